package jp.maru.mrd.pluginandroid;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The plug-in's start: the host launches PluginActivity, and this plays the Unity game's part by
 * laying out two ad icons, then prints what the screen holds once the posted UI tasks have run.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {
	@Test
	public void run() throws Exception {
		Robolectric.buildActivity(PluginActivity.class).setup();
		// 22 strings per icon, the same values as the LEFT_TOP and RIGHT_BOTTOM constants in
		// PluginActivityTest.
		PluginActivity.initAdIcon(new String[] { "MEDIA-CODE", "60" }, new String[] {
				"LEFT", "TOP", "10", "20", "50", "50", "10", "-1", "0", "true", "false", "true", "0", "0", "0", "0", "50", "50",
				"CENTER", "DisplayAnAlternativeImage", "DisplayAnAlternativeImage", "OpenAUrl",
				"RIGHT", "BOTTOM", "-60", "-60", "50", "50", "10", "-1", "0", "true", "false", "true", "0", "0", "0", "0", "50",
				"50", "CENTER", "None", "None", "Transparency" });
		// The stand-in loader finds no ad server, so each cell's failure tasks post after about 10 ms.
		Thread.sleep(200);
		// Runs the posted tasks on this thread; without it the printout shows the state before the
		// failures.
		shadowOf(Looper.getMainLooper()).idle();

		// android.R.id.content holds the views the activity set as its content.
		ViewGroup root = (ViewGroup) PluginActivity.instance().findViewById(android.R.id.content);
		print(root);
	}

	private static void print(View view) {
		// Only cells and buttons are printed; other groups are walked at any depth, and other leaf
		// views are skipped.
		if (view instanceof PluginActivity.IconCellPro || view instanceof Button) {
			RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) view.getLayoutParams();
			System.out.println((view instanceof Button ? "button" : "cell  ") + " at " + p.leftMargin + "," + p.topMargin
					+ " size " + p.width + "x" + p.height + " background " + describe(view.getBackground())
					+ (view.getVisibility() == View.VISIBLE ? " visible" : " hidden")
					+ (view.isClickable() ? " clickable" : " unclickable"));
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}

	private static String describe(Drawable background) {
		if (background instanceof ColorDrawable) {
			// Prints ARGB with its alpha, so transparent shows as #00000000.
			return String.format("#%08X", ((ColorDrawable) background).getColor());
		}
		if (background instanceof BitmapDrawable) {
			// Compared by identity with the shared failure image; any other bitmap counts as not
			// yet loaded.
			return background == PluginActivity._adLoadFailedImage ? "load-failed image" : "not-yet-loaded image";
		}
		return String.valueOf(background);
	}
}
