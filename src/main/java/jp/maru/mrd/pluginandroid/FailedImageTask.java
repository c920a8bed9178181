/*
 * UI-thread step posted by DelayedFailedImageTask: it gives the cell the shared load-failed image,
 * decoded once from assets by PluginActivity.initAdIcon, as its background.
 */
package jp.maru.mrd.pluginandroid;

/**
 * IconクラスでiconLoaderDidFailToLoad()が呼ばれたときの無効、または削除されたIconの背景変更処理<br />
 * Icon class 中 iconLoaderDidFailToLoad() 当该方法被执行时，对无效或已被删除的Icon进行背景画像更改的处理。
 */
class FailedImageTask implements Runnable{
	private final PluginActivity.IconCellPro cell;
	
	FailedImageTask( DelayedFailedImageTask delayedTask, 
		PluginActivity.IconCellPro cell){ this.cell=cell; }
	@SuppressWarnings("deprecation")
	public void run() 
	{
		cell.setBackgroundDrawable(PluginActivity._adLoadFailedImage);
    }
}
