/*
 * Builds the common identity, app and device fields sent with SDK requests in four shapes, and
 * parses XML responses into HttpData with nested HttpApp entries. The shapes are a URL-encoded
 * name/value list tagged with an action, a JSON object, a HashMap, and a list that mirrors the map
 * and adds carrier codes. Every builder reads the same stored values from ComPreference, and the
 * advertising id and opt flag from ComID. The stored account, media and key settings therefore
 * need to be in place before a request is built. The class keeps no state of its own, so one
 * instance can serve any number of calls.
 */
package net.dravivan.cloud.sdk;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;

import java.io.IOException;
import java.io.StringReader;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import net.dravivan.cloud.sdk.entity.HttpApp;
import net.dravivan.cloud.sdk.entity.HttpData;
import net.dravivan.cloud.sdk.resources.Texts;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * parameter generation
 */
final class ComParameter {

	public ComParameter() {}

	/**
	 * create request parameters
	 * @return request parameters
	 */
	ArrayList<NameValuePair> createHttpParams(final Context context, final String act) {
		// Pairs are kept in the order they are added. The media key, carrier codes, locale and
		// build strings are URL-encoded here, while ids and versions are passed as stored.
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();

		String mk = ComPreference.getMediaKey(context);
		// An empty media key is only logged, with the package name appended; building continues
		// and the empty value is still added.
		if (TextUtils.isEmpty(mk)) {
			Log.e("appC", new Texts().get.トースト_appC_media_key_なし() + " (" + context.getPackageName() + ")");
		}
		params.add(new BasicNameValuePair("mk", URLEncoder.encode(mk)));
		params.add(new BasicNameValuePair("mpkg", context.getPackageName()));
		params.add(new BasicNameValuePair("act", act));

		params.add(new BasicNameValuePair("service", "appC"));
		params.add(new BasicNameValuePair("platform", "0"));
		params.add(new BasicNameValuePair("account_id", ComPreference.getAccountId(context)));
		params.add(new BasicNameValuePair("media_id", ComPreference.getMediaId(context)));
		params.add(new BasicNameValuePair("media_apps_id", ComPreference.getMediaAppsId(context)));

		params.add(new BasicNameValuePair("app_version", ComPreference.getAppVersion(context)));

		Configuration conf = context.getResources().getConfiguration();
		// The same ad id is used for ad_id and passed to isAdIdChange, so the change flag is
		// computed from exactly the value being sent.
		String ad_id = ComID.getAdId();
		// mcc and mnc are the integer codes from the current resource configuration turned into
		// text. For example, an mcc of 310 becomes "310", and 0 becomes "0" when no code is
		// defined.
		String mcc = String.valueOf(conf.mcc); 
		String mnc = String.valueOf(conf.mnc);

		params.add(new BasicNameValuePair("ad_id", ad_id));
		params.add(new BasicNameValuePair("ad_ch_flg", ComPreference.isAdIdChange(context, ad_id) ? "1" : "0"));
		params.add(new BasicNameValuePair("opt_flg", ComID.getOptFlg() ? "1" : "0"));
		params.add(new BasicNameValuePair("mcc", URLEncoder.encode(mcc != null ? mcc : "")));
		params.add(new BasicNameValuePair("mnc", URLEncoder.encode(mnc != null ? mnc : "")));
		
		// The locale here is the JVM default, formatted like en_US, unlike the other builders,
		// which take the locale stored in ComPreference.
		String locale = Locale.getDefault().toString();
		params.add(new BasicNameValuePair("locale", URLEncoder.encode(locale != null ? locale : "")));
		
		params.add(new BasicNameValuePair("model", URLEncoder.encode(Build.MODEL)));
		params.add(new BasicNameValuePair("fwv", URLEncoder.encode(Build.VERSION.RELEASE)));
		params.add(new BasicNameValuePair("apl", URLEncoder.encode(Build.VERSION.SDK)));
		// sdkv carries the fixed SDK tag, while the JSON, map and second list builders send the
		// bare version number under version.
		params.add(new BasicNameValuePair("sdkv", "appc_cloud_2.4.0"));
		params.add(new BasicNameValuePair("mvn", ComPreference.getAppVersionName(context)));
		params.add(new BasicNameValuePair("mvc", String.valueOf(ComPreference.getAppVersionCode(context))));
		params.add(new BasicNameValuePair("user_id", ComPreference.getUserId(context)));
		params.add(new BasicNameValuePair("app_version", ComPreference.getAppVersion(context)));
		
		return params;
	}

	/**
	 * create request
	 */
	JSONObject createHttpParamJSON(final Context context) {
		// Any exception from the reads or puts makes the whole result null rather than a partly
		// filled object, so callers must check for null.
		JSONObject params = null;
		try {
			params = new JSONObject();
			params.put("account_id", ComPreference.getAccountId(context));
			params.put("media_id", ComPreference.getMediaId(context));
			params.put("media_apps_id", ComPreference.getMediaAppsId(context));
			params.put("media_key", ComPreference.getMediaKey(context));
			params.put("package", context.getPackageName());
			params.put("user_id", ComPreference.getUserId(context));
			
			String ad_id = ComID.getAdId();
			params.put("ad_id", ad_id);
			params.put("ad_ch_flg", ComPreference.isAdIdChange(context, ad_id) ? "1" : "0");
			params.put("opt_flg", ComID.getOptFlg() ? "1" : "0");
			
			params.put("platform", "0");
			params.put("version", "2.4.0");
			params.put("app_version_name", ComPreference.getAppVersionName(context));
			params.put("app_version_code", String.valueOf(ComPreference.getAppVersionCode(context)));
			params.put("app_version", ComPreference.getAppVersion(context));
			
			params.put("locale", ComPreference.getLocale(context));
		} catch (Exception e) {
			params = null;
		}
		return params;
	}

	/**
	 * create request
	 */
	HashMap<String, String> createHttpParamMap(final Context context) {
		// Holds the same keys and values as the JSON builder, but with no try block, so it returns
		// a map whenever the reads succeed.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("account_id", ComPreference.getAccountId(context));
		params.put("media_id", ComPreference.getMediaId(context));
		params.put("media_apps_id", ComPreference.getMediaAppsId(context));
		params.put("media_key", ComPreference.getMediaKey(context));
		params.put("package", context.getPackageName());
		params.put("user_id", ComPreference.getUserId(context));

		String ad_id = ComID.getAdId();
		params.put("ad_id", ad_id);
		params.put("ad_ch_flg", ComPreference.isAdIdChange(context, ad_id) ? "1" : "0");
		params.put("opt_flg", ComID.getOptFlg() ? "1" : "0");
		
		params.put("platform", "0");
		params.put("version", "2.4.0");
		params.put("app_version_name", ComPreference.getAppVersionName(context));
		params.put("app_version_code", String.valueOf(ComPreference.getAppVersionCode(context)));
		params.put("app_version", ComPreference.getAppVersion(context));
		

		params.put("locale", ComPreference.getLocale(context));
		
		return params;
	}

	/**
	 * create request
	 */
	ArrayList<NameValuePair> createHttpParamList(final Context context) {
		// Carries the map's fields in a fixed order, then appends URL-encoded mcc and mnc from the
		// configuration, which the map and JSON forms leave out.
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("account_id", ComPreference.getAccountId(context)));
		params.add(new BasicNameValuePair("media_id", ComPreference.getMediaId(context)));
		params.add(new BasicNameValuePair("media_apps_id", ComPreference.getMediaAppsId(context)));
		params.add(new BasicNameValuePair("media_key", ComPreference.getMediaKey(context)));
		params.add(new BasicNameValuePair("package", context.getPackageName()));
		params.add(new BasicNameValuePair("user_id", ComPreference.getUserId(context)));

		String ad_id = ComID.getAdId();
		params.add(new BasicNameValuePair("ad_id", ad_id));
		params.add(new BasicNameValuePair("ad_ch_flg", ComPreference.isAdIdChange(context, ad_id) ? "1" : "0"));
		params.add(new BasicNameValuePair("opt_flg", ComID.getOptFlg() ? "1" : "0"));
		
		params.add(new BasicNameValuePair("platform", "0"));
		params.add(new BasicNameValuePair("version", "2.4.0"));
		params.add(new BasicNameValuePair("app_version_name", ComPreference.getAppVersionName(context)));
		params.add(new BasicNameValuePair("app_version_code", String.valueOf(ComPreference.getAppVersionCode(context))));
		params.add(new BasicNameValuePair("app_version", ComPreference.getAppVersion(context)));
		

		params.add(new BasicNameValuePair("locale", ComPreference.getLocale(context)));
		
		Configuration conf = context.getResources().getConfiguration();
		String mcc = String.valueOf(conf.mcc);
		String mnc = String.valueOf(conf.mnc);
		
		params.add(new BasicNameValuePair("mcc", URLEncoder.encode(mcc != null ? mcc : "")));
		params.add(new BasicNameValuePair("mnc", URLEncoder.encode(mnc != null ? mnc : "")));

		return params;
	}

	/**
	 * parsing xml
	 */
	HttpData parseXml(final String xml) throws IOException, XmlPullParserException {
		// A null or empty string yields an empty HttpData, not null.
		HttpData data = new HttpData();
		if (TextUtils.isEmpty(xml)) {
			return data;
		}

		// app holds the entry being filled between an app start tag and its end tag, and isApp
		// routes text to it instead of to the top-level data.
		HttpApp app = null;
		boolean isApp = false;

		// tag keeps the name of the most recent start or end tag, so each text node is stored
		// under that name; for <count>3</count> the text 3 is set under count.
		String tag = null;
		String value = null;

		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new StringReader(xml));
			int eventType = parser.getEventType();

			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					tag = parser.getName();
					// A nested app start tag replaces the entry in progress without adding it to
					// data.
					if (tag.equals("app")) {
						isApp = true;
						app = new HttpApp();
						
					}
					break;

				case XmlPullParser.END_TAG:
					tag = parser.getName();
					if (tag.equals("app")) {
						isApp = false;
						// An entry is added to data only when its closing tag is seen, so an app
						// still open when parsing ends is not added.
						data.addApp(app);
						app = null;
					}
					break;

				case XmlPullParser.TEXT:
					value = parser.getText();
					if (value != null) {
						// Whitespace-only text, such as indentation between tags, is skipped so it
						// never overwrites a stored value.
						if (value.trim().equals("")) {
							break;
						}
						if (!isApp) {
							data.setValue(tag, value);
						}
						else {
							app.setValue(tag, value);
						}
					}
					break;
				}
				// A parse error ends the loop and is caught below without rethrowing, so the
				// caller gets whatever was collected up to that point.
				eventType = parser.next();
			}

		} catch (Exception e) {
		}
		return data;
	}
}
