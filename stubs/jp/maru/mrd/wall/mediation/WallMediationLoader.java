package jp.maru.mrd.wall.mediation;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the ad wall mediation library, which PluginActivity looks up by name. No ad
 * server is reachable here, so loading and showing the wall are only logged with the media code.
 */
public class WallMediationLoader {
	private final String mediaCode;

	public WallMediationLoader(String mediaCode) {
		this.mediaCode = mediaCode;
	}

	public void startLoading(Activity activity) {
		Log.i("WallMediation", "startLoading " + mediaCode + " for " + activity.getClass().getName());
	}

	public void showWall(Activity activity) {
		Log.i("WallMediation", "showWall " + mediaCode + " for " + activity.getClass().getName());
	}
}
