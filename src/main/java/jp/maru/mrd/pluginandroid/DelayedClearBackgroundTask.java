/*
 * Worker-thread step started by IconCellPro.iconLoaderDidFailToLoad when error2 is not
 * "DisplayAnAlternativeImage": it sleeps about 10 ms, then posts a ClearBackgroundTask for the
 * cell to the UI thread.
 */
package jp.maru.mrd.pluginandroid;

/**
 * IconクラスでiconLoaderDidFailToLoad()が呼ばれたときの無効、または削除されたIconの背景変更処理<br />
 * Icon class 中 iconLoaderDidFailToLoad() 当该方法被执行时，对无效或已被删除的Icon进行背景画像更改的处理。
 */
class DelayedClearBackgroundTask implements Runnable{
	private final PluginActivity.IconCellPro cell;
	DelayedClearBackgroundTask( PluginActivity.IconCellPro caller , PluginActivity.IconCellPro cell){ this.cell=cell; }
	public void run() 
	   {
		try{ Thread.sleep(10); }
        catch (InterruptedException e) { }
         PluginActivity.m_instance.runOnUiThread(new ClearBackgroundTask(this,cell));
         
    }
}
