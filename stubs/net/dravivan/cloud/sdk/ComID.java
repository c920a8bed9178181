package net.dravivan.cloud.sdk;

/**
 * Stand-in for the advertising-ID service. No such service is here, so there is no ad ID and
 * no opt-out.
 */
final class ComID {
	static String getAdId() {
		return "";
	}

	static boolean getOptFlg() {
		return false;
	}
}
