package jp.maru.mrd;

/**
 * Stand-in for the ad-icon service's content of one icon. No ad server is reachable here, so
 * no content ever arrives from a loader; the plug-in only passes it on.
 */
public class IconContent {
}
