/*
 * Reads the SDK's settings from the private "appC" preferences file, plus the host app's version
 * and locale, for the request builders in this package. Each getter opens the preferences anew, so
 * the class caches nothing. isAdIdChange is the only writer: it stores the latest ad ID so that
 * the next call compares against it. Absent settings come back as "", and a failed package lookup
 * as "" or 0.
 */
package net.dravivan.cloud.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * preference access: the app's stored settings and package information
 */
final class ComPreference {

	private static SharedPreferences get(final Context context) {
		return context.getSharedPreferences("appC", Context.MODE_PRIVATE);
	}

	// Unset values are "", never null, since callers encode and send them as they are.
	private static String getString(final Context context, final String key) {
		return get(context).getString(key, "");
	}

	static String getMediaKey(final Context context) {
		return getString(context, "media_key");
	}

	static String getAccountId(final Context context) {
		return getString(context, "account_id");
	}

	static String getMediaId(final Context context) {
		return getString(context, "media_id");
	}

	static String getMediaAppsId(final Context context) {
		return getString(context, "media_apps_id");
	}

	static String getAppVersion(final Context context) {
		return getString(context, "app_version");
	}

	static String getUserId(final Context context) {
		return getString(context, "user_id");
	}

	private static PackageInfo getPackageInfo(final Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			// Null lets both version getters fall back to "" and 0 instead of throwing.
			return null;
		}
	}

	static String getAppVersionName(final Context context) {
		PackageInfo info = getPackageInfo(context);
		return info != null && info.versionName != null ? info.versionName : "";
	}

	@SuppressWarnings("deprecation")
	static int getAppVersionCode(final Context context) {
		PackageInfo info = getPackageInfo(context);
		// versionCode is deprecated in favour of getLongVersionCode, hence the suppression.
		return info != null ? info.versionCode : 0;
	}

	@SuppressWarnings("deprecation")
	static String getLocale(final Context context) {
		return context.getResources().getConfiguration().locale.toString();
	}

	/**
	 * whether the ad ID differs from the one stored by the previous call; stores the new one
	 */
	static boolean isAdIdChange(final Context context, final String adId) {
		// This is read before the write below, so the comparison is with the ID from the previous
		// call.
		String stored = getString(context, "ad_id");
		get(context).edit().putString("ad_id", adId).commit();
		// A null ID compares as "", so null when nothing is stored reports no change.
		return !stored.equals(adId == null ? "" : adId);
	}
}
