package net.dravivan.cloud.sdk.resources;

/**
 * messages shown or logged by the SDK
 */
public class Texts {

	/**
	 * Get holds no state, so every instance returns the same text.
	 */
	public final Get get = new Get();

	public static class Get {
		public String トースト_appC_media_key_なし() {
			return "appC media_key is not set";
		}
	}
}
