/*
 * Prints, rather than asserts, what ComParameter builds: request parameters for the "icon" action
 * from two seeded settings, then the status and apps parsed from a short XML answer.
 */
package net.dravivan.cloud.sdk;

import android.content.Context;

import net.dravivan.cloud.sdk.entity.HttpApp;
import net.dravivan.cloud.sdk.entity.HttpData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * ComParameter's example: builds request parameters from stored settings and parses a short
 * server answer.
 */
@RunWith(RobolectricTestRunner.class)
public class ComParameterExample {
	@Test
	public void run() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// The slash and space in the key show up URL-encoded in the printed mk.
		context.getSharedPreferences("appC", Context.MODE_PRIVATE).edit().putString("media_key", "my media/key")
				.putString("user_id", "user-1").commit();
		ComParameter parameter = new ComParameter();
		System.out.println("createHttpParams: " + parameter.createHttpParams(context, "icon"));

		// Each app element becomes its own HttpApp, printed in document order.
		HttpData data = parameter.parseXml("<result>\n  <status>0</status>\n"
				+ "  <app><id>101</id><title>First</title></app>\n  <app><id>102</id><title>Second</title></app>\n</result>");
		System.out.println("parseXml status: " + data.getValue("status"));
		for (HttpApp app : data.getApps()) {
			System.out.println("parseXml app: id " + app.getValue("id") + ", title " + app.getValue("title"));
		}
	}
}
