package jp.maru.mrd.pluginandroid;

import android.widget.Button;

/**
 * IconクラスでiconLoaderDidReceiveContent()が呼ばれたときのボタン処理<br />
 * Icon class 中 iconLoaderDidReceiveContent() 当该方法被执行时的按钮处理
 */
class DelayedHideButtonTask implements Runnable{
	private final Button button;
	/**
	 * The caller argument is ignored; only the button is kept.
	 */
	DelayedHideButtonTask( PluginActivity.IconCellPro caller, Button button) { this.button=button; }
	public void run() 
	{
		// Waits 10 ms, then posts to the UI thread; an interrupt only ends the wait early.
		try{ Thread.sleep(10); }
        catch (InterruptedException e) { }
         PluginActivity.m_instance.runOnUiThread(new HideButtonTask(this,button));
         
    }
}
