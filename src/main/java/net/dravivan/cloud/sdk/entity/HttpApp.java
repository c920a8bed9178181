/*
 * Holds one parsed app entry as tag-to-text pairs; a repeated tag replaces its value, and an
 * unknown tag reads as null.
 */
package net.dravivan.cloud.sdk.entity;

import java.util.HashMap;

/**
 * one app of a server answer
 */
public class HttpApp {

	private final HashMap<String, String> values = new HashMap<String, String>();

	public void setValue(String tag, String value) {
		values.put(tag, value);
	}

	public String getValue(String tag) {
		return values.get(tag);
	}
}
