/*
 * Worker-thread step started on a failed load when error2 is "DisplayAnAlternativeImage": it
 * sleeps about 10 ms, then posts a FailedImageTask to the UI thread, where views may be changed.
 */
package jp.maru.mrd.pluginandroid;

/**
 * IconクラスでiconLoaderDidFailToLoad()が呼ばれたときの無効、または削除されたIconの背景変更処理<br />
 * Icon class 中 iconLoaderDidFailToLoad() 当该方法被执行时，对无效或已被删除的Icon进行背景画像更改的处理。
 */
class DelayedFailedImageTask implements Runnable{
	private final PluginActivity.IconCellPro cell;
	DelayedFailedImageTask( PluginActivity.IconCellPro caller , PluginActivity.IconCellPro cell){ this.cell=cell; }
	public void run() 
	   {
		try{ Thread.sleep(10); }
        catch (InterruptedException e) { }
         PluginActivity.m_instance.runOnUiThread(new FailedImageTask(this,cell));
         
    }
}
