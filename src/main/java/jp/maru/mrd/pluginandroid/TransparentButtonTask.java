/*
 * UI-thread step posted by DelayedTransparentButtonTask when error3 is "Transparency": it makes
 * the overlay button visible but keeps it unclickable.
 */
package jp.maru.mrd.pluginandroid;

import android.widget.Button;

/**
 * IconクラスでiconLoaderDidFailToLoad()が呼ばれたときの無効、または削除されたIconのボタン処理<br />
 * 在Icon class 中 iconLoaderDidFailToLoad() 当该方法被执行时，对无效或已被删除的Icon的按钮处理。
 */
class TransparentButtonTask implements Runnable{
	private final Button button;
	
	TransparentButtonTask( DelayedTransparentButtonTask delayedTask, Button button) { this.button=button; }
	
	public void run() 
	{
		button.setVisibility(Button.VISIBLE);
		button.setClickable( false );
	}
}
