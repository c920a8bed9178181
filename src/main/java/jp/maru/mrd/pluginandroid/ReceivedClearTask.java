/*
 * UI-thread step posted by DelayedReceivedClearTask once content arrives: it makes the cell's
 * background transparent, removing any image background set earlier.
 */
package jp.maru.mrd.pluginandroid;

import android.graphics.Color;

/**
 * IconクラスでiconLoaderDidReceiveContent()が呼ばれたときの背景変更処理<br />
 * Icon class 中 iconLoaderDidReceiveContent() 当该方法被执行时，进行背景更改的处理。
 */
class ReceivedClearTask implements Runnable{
	private final PluginActivity.IconCellPro cell;
	
	ReceivedClearTask( DelayedReceivedClearTask delayedTask, 
		PluginActivity.IconCellPro cell){ this.cell=cell; }
	
	public void run() 
	{
		cell.setBackgroundColor(Color.TRANSPARENT);
	}
}
