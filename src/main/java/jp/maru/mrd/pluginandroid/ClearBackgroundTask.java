/*
 * UI-thread step posted by DelayedClearBackgroundTask after a failed icon load when error2 asks
 * for no alternative image: it makes the cell's background transparent.
 */
package jp.maru.mrd.pluginandroid;

import android.graphics.Color;

/**
 * IconクラスでiconLoaderDidFailToLoad()が呼ばれたときの無効、または削除されたIconの背景変更処理<br />
 * Icon class 中 iconLoaderDidFailToLoad() 当该方法被执行时，对无效或已被删除的Icon进行背景画像更改的处理。
 */
class ClearBackgroundTask implements Runnable{
	private final PluginActivity.IconCellPro cell;
	
	ClearBackgroundTask( DelayedClearBackgroundTask delayedTask, 
		PluginActivity.IconCellPro cell){ this.cell=cell; }
	
	public void run() 
	{
		cell.setBackgroundColor(Color.TRANSPARENT);
	}
}
