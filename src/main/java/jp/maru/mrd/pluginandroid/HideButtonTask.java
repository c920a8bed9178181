/*
 * UI-thread step posted by DelayedHideButtonTask after content arrives: it hides the cell's
 * overlay button and stops it from taking clicks.
 */
package jp.maru.mrd.pluginandroid;

import android.widget.Button;

/**
 * IconクラスでiconLoaderDidReceiveContent()が呼ばれたときのボタン処理<br />
 * Icon class 中 iconLoaderDidReceiveContent() 当该方法被执行时的按钮处理
 */
class HideButtonTask implements Runnable{
	private final Button button;
	
	HideButtonTask( DelayedHideButtonTask delayedTask, Button button) { this.button=button; }
	public void run() 
	{
		button.setVisibility(Button.INVISIBLE);
		button.setClickable( false );
	}
}
