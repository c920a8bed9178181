/*
 * Worker-thread step started by IconCellPro.iconLoaderDidReceiveContent: it sleeps about 10 ms,
 * then posts a ReceivedClearTask for the cell to the UI thread; an interrupt only shortens the
 * wait.
 */
package jp.maru.mrd.pluginandroid;

/**
 * IconクラスでiconLoaderDidReceiveContent()が呼ばれたときの背景変更処理<br />
 * Icon class 中 iconLoaderDidReceiveContent() 当该方法被执行时，进行背景更改的处理。
 */
class DelayedReceivedClearTask implements Runnable{
	private final PluginActivity.IconCellPro cell;
	DelayedReceivedClearTask( PluginActivity.IconCellPro caller , PluginActivity.IconCellPro cell){ this.cell=cell; }
	public void run() 
	{
		try{ Thread.sleep(10); }
        catch (InterruptedException e) { }
         PluginActivity.m_instance.runOnUiThread(new ReceivedClearTask(this,cell));
         
	}
}
