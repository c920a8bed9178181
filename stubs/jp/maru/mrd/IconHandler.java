package jp.maru.mrd;

/**
 * Stand-in for the ad-icon service's callback interface: what an icon loader tells each
 * registered cell.
 */
public interface IconHandler<T> {
	void iconLoaderClearContent(IconLoader<T> loader, T id);

	void iconLoaderDidFailToLoad(IconLoader<T> loader, T id);

	void iconLoaderDidReceiveContent(IconLoader<T> loader, T id, IconContent content);
}
