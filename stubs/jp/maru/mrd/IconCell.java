package jp.maru.mrd;

import android.content.Context;
import android.graphics.Paint.Align;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the ad-icon service's cell, the view that shows one icon. No ad server is
 * reachable here, so it keeps the settings it is given and the content it is told of, and draws
 * nothing itself.
 */
public class IconCell extends View implements IconHandler<Integer> {
	private IconLoader<Integer> loader;
	private IconContent content;
	private float titleTextSize;
	private int titleColor;
	private int titleShadowColor;
	private boolean shouldDrawTitle;
	private boolean shouldDrawAnimation;
	private boolean shouldDrawShadow;
	private Rect iconBounds;
	private int titlePositionX;
	private int titlePositionY;
	private Align titleTextAlign;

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
		content = null;
		invalidate();
	}

	@Override
	public void iconLoaderDidFailToLoad(IconLoader<Integer> loader, Integer id) {
		content = null;
		invalidate();
	}

	@Override
	public void iconLoaderDidReceiveContent(IconLoader<Integer> loader, Integer id, IconContent content) {
		this.content = content;
		invalidate();
	}

	public void setTitleTextSize(float titleTextSize) {
		this.titleTextSize = titleTextSize;
	}

	public void setTitleColor(int titleColor) {
		this.titleColor = titleColor;
	}

	public void setTitleShadowColor(int titleShadowColor) {
		this.titleShadowColor = titleShadowColor;
	}

	public void setShouldDrawTitle(boolean shouldDrawTitle) {
		this.shouldDrawTitle = shouldDrawTitle;
	}

	public void setShouldDrawAnimation(boolean shouldDrawAnimation) {
		this.shouldDrawAnimation = shouldDrawAnimation;
	}

	public void setShouldDrawShadow(boolean shouldDrawShadow) {
		this.shouldDrawShadow = shouldDrawShadow;
	}

	public void setIconBounds(Rect iconBounds) {
		this.iconBounds = iconBounds;
	}

	public void setTitlePosition(int x, int y) {
		titlePositionX = x;
		titlePositionY = y;
	}

	public void setTitleTextAlign(Align titleTextAlign) {
		this.titleTextAlign = titleTextAlign;
	}
}
