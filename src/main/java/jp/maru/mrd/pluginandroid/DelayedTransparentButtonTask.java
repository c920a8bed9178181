package jp.maru.mrd.pluginandroid;

import android.widget.Button;

/**
 * IconクラスでiconLoaderDidFailToLoad()が呼ばれたときの無効、または削除されたIconのボタン処理<br />
 * 在Icon class 中 iconLoaderDidFailToLoad() 当该方法被执行时，对无效或已被删除的Icon的按钮处理。
 */
class DelayedTransparentButtonTask implements Runnable{
	private final Button button;
	/**
	 * The caller argument is ignored; only the button is kept.
	 */
	DelayedTransparentButtonTask( PluginActivity.IconCellPro caller, Button button) { this.button=button; }
	public void run() 
	   {
		// Sleeps 10 ms off the UI thread, then posts the change; an interrupt just ends the wait
		// early.
		try{ Thread.sleep(10); }
        catch (InterruptedException e) { }
         PluginActivity.m_instance.runOnUiThread(new TransparentButtonTask(this,button));
         
    }
}
