package jp.maru.mrd.astawall;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Stand-in for the ad wall activity. No ad server is reachable here, so it only shows the media
 * code it was started with (extra "id").
 */
public class MrdAstaWallActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setText("Asta Wall: " + getIntent().getStringExtra("id"));
		setContentView(text);
	}
}
