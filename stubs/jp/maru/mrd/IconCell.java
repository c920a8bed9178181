package jp.maru.mrd;

import android.content.Context;
import android.graphics.Paint.Align;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the ad-icon service's cell, the view that shows one icon. No ad server is
 * reachable here, so no icon or title is ever drawn: the cell only registers with a loader, and
 * the title and icon settings it is given are accepted and not kept.
 */
public class IconCell extends View implements IconHandler<Integer> {
	private IconLoader<Integer> loader;

	public IconCell(Context context) {
		super(context);
	}

	public IconCell(Context context, AttributeSet attr) {
		super(context, attr);
	}

	public void addToIconLoader(IconLoader<Integer> loader) {
		removeFromIconLoader();
		this.loader = loader;
		loader.handlers.put(this, loader.handlers.size());
	}

	public void removeFromIconLoader() {
		if (loader != null) {
			loader.handlers.remove(this);
			loader = null;
		}
	}

	@Override
	public void iconLoaderClearContent(IconLoader<Integer> loader, Integer id) {
	}

	@Override
	public void iconLoaderDidFailToLoad(IconLoader<Integer> loader, Integer id) {
	}

	@Override
	public void iconLoaderDidReceiveContent(IconLoader<Integer> loader, Integer id, IconContent content) {
	}

	public void setTitleTextSize(float titleTextSize) {
	}

	public void setTitleColor(int titleColor) {
	}

	public void setTitleShadowColor(int titleShadowColor) {
	}

	public void setShouldDrawTitle(boolean shouldDrawTitle) {
	}

	public void setShouldDrawAnimation(boolean shouldDrawAnimation) {
	}

	public void setShouldDrawShadow(boolean shouldDrawShadow) {
	}

	public void setIconBounds(Rect iconBounds) {
	}

	public void setTitlePosition(int x, int y) {
	}

	public void setTitleTextAlign(Align titleTextAlign) {
	}
}
