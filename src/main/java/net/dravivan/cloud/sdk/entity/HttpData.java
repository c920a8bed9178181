/*
 * Holds a parsed answer: top-level tags map to their text, and each app element becomes an HttpApp
 * kept in arrival order.
 */
package net.dravivan.cloud.sdk.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * a server answer: its top-level values and its apps
 */
public class HttpData {

	private final HashMap<String, String> values = new HashMap<String, String>();
	private final ArrayList<HttpApp> apps = new ArrayList<HttpApp>();

	public void setValue(String tag, String value) {
		values.put(tag, value);
	}

	public String getValue(String tag) {
		return values.get(tag);
	}

	public void addApp(HttpApp app) {
		apps.add(app);
	}

	public List<HttpApp> getApps() {
		// Returns the live list, so changes made through it alter this answer.
		return apps;
	}
}
