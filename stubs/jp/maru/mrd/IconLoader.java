package jp.maru.mrd;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the ad-icon service's loader. No ad server is reachable here, so each load
 * (start, and refresh while loading) answers every registered cell with iconLoaderDidFailToLoad,
 * and no timer refreshes on its own.
 */
public class IconLoader<T> {
	final Map<IconHandler<T>, T> handlers = new LinkedHashMap<IconHandler<T>, T>();
	private boolean loading;

	public IconLoader(String mediaCode, Context context) {
	}

	public void startLoading() {
		loading = true;
		load();
	}

	public void stopLoading() {
		loading = false;
	}

	public void refresh() {
		if (loading) {
			load();
		}
	}

	public void setRefreshInterval(int refreshInterval) {
	}

	private void load() {
		for (Map.Entry<IconHandler<T>, T> handler : handlers.entrySet()) {
			handler.getKey().iconLoaderDidFailToLoad(this, handler.getValue());
		}
	}
}
