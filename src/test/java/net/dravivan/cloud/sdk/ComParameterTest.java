/*
 * Checks ComParameter's request builders and XML parser against values seeded into the "appC"
 * preferences of the Robolectric app, and also checks ComPreference's ad ID change flag. Each
 * builder's output is turned into a name-to-value map so that fields can be checked by name.
 * Package and version expectations are those the test app reports through PackageManager.
 */
package net.dravivan.cloud.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.dravivan.cloud.sdk.entity.HttpData;

import org.apache.http.NameValuePair;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ComParameterTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private final ComParameter parameter = new ComParameter();

	private void store(String mediaKey) {
		context.getSharedPreferences("appC", Context.MODE_PRIVATE).edit().putString("media_key", mediaKey)
				.putString("account_id", "A1").putString("media_id", "M1").putString("media_apps_id", "MA1")
				.putString("app_version", "3").putString("user_id", "U1").commit();
	}

	/**
	 * A repeated name keeps its last value.
	 */
	private static Map<String, String> map(List<NameValuePair> params) {
		Map<String, String> map = new HashMap<String, String>();
		for (NameValuePair pair : params) {
			map.put(pair.getName(), pair.getValue());
		}
		return map;
	}

	@Test
	public void createHttpParamsCarriesStoredAndDeviceValues() {
		store("key/1 2");
		Map<String, String> params = map(parameter.createHttpParams(context, "show"));
		// The media key arrives URL-encoded: "/" becomes %2F and a space becomes +.
		assertEquals("key%2F1+2", params.get("mk"));
		assertEquals("jp.maru.mrd.pluginandroid", params.get("mpkg"));
		assertEquals("show", params.get("act"));
		assertEquals("appC", params.get("service"));
		assertEquals("0", params.get("platform"));
		// Stored settings pass through unchanged, under the same names as in preferences.
		assertEquals("A1 M1 MA1 3 U1", params.get("account_id") + " " + params.get("media_id") + " "
				+ params.get("media_apps_id") + " " + params.get("app_version") + " " + params.get("user_id"));
		assertEquals("appc_cloud_2.4.0", params.get("sdkv"));
		// mvn and mvc match the package's version name and code, not the stored app_version.
		assertEquals("1.0", params.get("mvn"));
		assertEquals("1", params.get("mvc"));
		assertEquals("0", params.get("mcc"));
		assertEquals("0", params.get("mnc"));
		assertEquals(Locale.getDefault().toString(), params.get("locale"));
		assertEquals(android.os.Build.MODEL, params.get("model"));
	}

	@Test
	public void createHttpParamsWithoutMediaKeyLogsIt() {
		ShadowLog.clear();
		Map<String, String> params = map(parameter.createHttpParams(context, "show"));
		// With nothing stored the key is sent as "", and a message naming the package is logged
		// under "appC".
		assertEquals("", params.get("mk"));
		assertTrue(ShadowLog.getLogsForTag("appC").get(0).msg.endsWith(" (jp.maru.mrd.pluginandroid)"));
	}

	@Test
	public void jsonMapAndListCarryStoredValues() throws Exception {
		store("KEY");
		JSONObject json = parameter.createHttpParamJSON(context);
		Map<String, String> map = parameter.createHttpParamMap(context);
		Map<String, String> list = map(parameter.createHttpParamList(context));
		// The map and list forms must agree on every shared field.
		for (Map<String, String> params : List.of(map, list)) {
			assertEquals("KEY", params.get("media_key"));
			assertEquals("A1 M1 MA1 U1", params.get("account_id") + " " + params.get("media_id") + " "
					+ params.get("media_apps_id") + " " + params.get("user_id"));
			assertEquals("jp.maru.mrd.pluginandroid", params.get("package"));
			assertEquals("2.4.0", params.get("version"));
			// Name and code come from the package, while app_version is the stored "3".
			assertEquals("1.0 1 3", params.get("app_version_name") + " " + params.get("app_version_code") + " "
					+ params.get("app_version"));
			assertEquals(context.getResources().getConfiguration().locale.toString(), params.get("locale"));
		}
		assertEquals("KEY", json.getString("media_key"));
		assertEquals("2.4.0", json.getString("version"));
		assertEquals("1.0", json.getString("app_version_name"));
		// mcc and mnc appear only in the list form.
		assertFalse(json.has("mcc"));
		assertNull(map.get("mcc"));
		assertEquals("0", list.get("mcc"));
		assertEquals("0", list.get("mnc"));
	}

	@Test
	public void adIdChangeIsFlaggedOnceItDiffers() {
		// Nothing stored yet reads as "", so an empty ID is no change; AD-1 then differs exactly
		// once.
		assertFalse(ComPreference.isAdIdChange(context, ""));
		assertTrue(ComPreference.isAdIdChange(context, "AD-1"));
		assertFalse(ComPreference.isAdIdChange(context, "AD-1"));
		// The builders send the service's ad ID (none here), which now differs from AD-1.
		assertEquals("1", parameter.createHttpParamMap(context).get("ad_ch_flg"));
		assertEquals("0", parameter.createHttpParamMap(context).get("ad_ch_flg"));
	}

	@Test
	public void parseXmlFillsDataAndApps() throws Exception {
		HttpData data = parameter.parseXml("<res>\n  <status>ok</status>\n  <app><id>1</id><name>One</name></app>\n"
				+ "  <app><id>2</id></app>\n</res>");
		// Only top-level leaf tags land in data; the root tag and tags inside app elements do not.
		assertEquals("ok", data.getValue("status"));
		assertEquals(2, data.getApps().size());
		assertEquals("1", data.getApps().get(0).getValue("id"));
		assertEquals("One", data.getApps().get(0).getValue("name"));
		assertEquals("2", data.getApps().get(1).getValue("id"));
		// An app lacking a tag returns null for it rather than taking another app's value.
		assertNull(data.getApps().get(1).getValue("name"));
		assertNull(data.getValue("id"));
		assertNull(data.getValue("res"));

		// Null or empty input yields an empty HttpData instead of an exception.
		assertTrue(parameter.parseXml(null).getApps().isEmpty());
		assertNull(parameter.parseXml("").getValue("status"));

		// On malformed XML, values read before the error are kept.
		HttpData broken = parameter.parseXml("<res><status>ok</status><app><id>3</id></app><oops></res>");
		assertEquals("ok", broken.getValue("status"));
		assertEquals("3", broken.getApps().get(0).getValue("id"));
	}
}
