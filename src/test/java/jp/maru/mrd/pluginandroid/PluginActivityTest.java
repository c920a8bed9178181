/*
 * Drives PluginActivity through its static entry points under Robolectric and checks the views it
 * builds by reading its private static fields with reflection. startHost empties those fields and
 * launches a fresh activity before each test. Loader answers and view updates arrive as tasks
 * posted to the main looper. Tests therefore call waitFor, which idles the looper, before
 * asserting on them.
 */
package jp.maru.mrd.pluginandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import jp.maru.mrd.IconCell;
import jp.maru.mrd.IconContent;
import jp.maru.mrd.IconLoader;
import jp.maru.mrd.astawall.MrdAstaWallActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowViewConfiguration;

@RunWith(RobolectricTestRunner.class)
public class PluginActivityTest {
	// 22 strings an icon: origin, offset, 50x50, title style, title position, icon rect, align, error1-3.
	static final String LEFT_TOP_IMAGES_OPEN_URL = "LEFT,TOP,10,20,50,50,10,-1,0,true,false,true,0,0,0,0,50,50,CENTER,"
			+ "DisplayAnAlternativeImage,DisplayAnAlternativeImage,OpenAUrl";
	/**
	 * Negative offsets count from the far edges: on 320x470 the margins are 320-60=260 and
	 * 470-60=410.
	 */
	static final String RIGHT_BOTTOM_CLEAR_TRANSPARENT = "RIGHT,BOTTOM,-60,-60,50,50,10,-1,0,true,false,true,0,0,0,0,50,50,CENTER,"
			+ "None,None,Transparency";
	static final String CENTER_MIDDLE_CLEAR_NONE = "CENTER,MIDDLE,0,0,50,50,10,-1,0,true,false,true,0,0,0,0,50,50,CENTER,"
			+ "None,None,None";

	private ActivityController<PluginActivity> controller;
	private PluginActivity activity;

	@Before
	public void startHost() throws Exception {
		// The plug-in keeps its views in static fields for the life of the process; each test is a
		// new process start here.
		for (String name : new String[] { "_vGrp", "_iconCell", "_button" }) {
			Field f = PluginActivity.class.getDeclaredField(name);
			f.setAccessible(true);
			// Arrays are emptied in place so the field keeps the same array and its length; other
			// fields become null.
			if (f.get(null) instanceof Object[]) {
				Arrays.fill((Object[]) f.get(null), null);
			} else {
				f.set(null, null);
			}
		}
		controller = Robolectric.buildActivity(PluginActivity.class).setup();
		activity = controller.get();
	}

	@SuppressWarnings("unchecked")
	static <T> T field(String name) throws Exception {
		Field f = PluginActivity.class.getDeclaredField(name);
		f.setAccessible(true);
		return (T) f.get(null);
	}

	static void initIcons(String... icons) {
		// The icons are joined and re-split into one flat list of 22 strings per icon, so two
		// icons give 44.
		PluginActivity.initAdIcon(new String[] { "MEDIA", "60" }, String.join(",", icons).split(","));
	}

	/**
	 * Polls for up to about 2000 ms, idling the main looper every 5 ms so posted tasks run. On
	 * timeout it returns quietly and the assertions after it fail.
	 */
	static void waitFor(BooleanSupplier shown) throws InterruptedException {
		long end = System.currentTimeMillis() + 2000;
		while (!shown.getAsBoolean() && System.currentTimeMillis() < end) {
			Thread.sleep(5);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	static int color(Drawable background) {
		// Anything that is not a ColorDrawable is taken as a bitmap and its top-left pixel is
		// read; any other drawable type throws ClassCastException.
		return background instanceof ColorDrawable ? ((ColorDrawable) background).getColor()
				: ((BitmapDrawable) background).getBitmap().getPixel(0, 0);
	}

	static void assertMargins(View view, int left, int top) {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
		// Compared as one string so a failure shows position and size together; every view here is
		// expected at 50x50.
		assertEquals(left + "," + top + " 50x50", params.leftMargin + "," + params.topMargin + " " + params.width + "x" + params.height);
	}

	void rotate(String qualifier) {
		RuntimeEnvironment.setQualifiers(qualifier);
		// The configuration copied after setQualifiers carries the new orientation and screen size
		// to the running activity.
		controller.configurationChange(new Configuration(activity.getResources().getConfiguration()));
	}

	@Test
	public void hostStartSetsInstance() {
		assertSame(activity, PluginActivity.instance());
	}

	@Test
	public void initAdIconLaysOutCellsAndHiddenButtons() throws Exception {
		initIcons(LEFT_TOP_IMAGES_OPEN_URL, RIGHT_BOTTOM_CLEAR_TRANSPARENT);
		IconCell[] cells = field("_iconCell");
		Button[] buttons = field("_button");
		// Default display 320x470 px, portrait.
		assertMargins(cells[0], 10, 20);
		assertMargins(buttons[0], 10, 20);
		assertMargins(cells[1], 260, 410);
		assertMargins(buttons[1], 260, 410);
		// These are read before the looper idles, so they are the starting backgrounds: gray for
		// the first icon, clear for the second.
		assertEquals(Color.rgb(158, 158, 158), color(cells[0].getBackground()));
		assertEquals(Color.TRANSPARENT, color(cells[1].getBackground()));
		for (Button button : new Button[] { buttons[0], buttons[1] }) {
			assertEquals(View.INVISIBLE, button.getVisibility());
			assertFalse(button.isClickable());
		}

		// A second call with the same icons must reuse the cells: the group still holds two
		// children, the same objects as before.
		initIcons(LEFT_TOP_IMAGES_OPEN_URL, RIGHT_BOTTOM_CLEAR_TRANSPARENT);
		ViewGroup group = field("_vGrp");
		assertEquals(2, group.getChildCount());
		assertSame(cells[0], group.getChildAt(0));
		assertSame(cells[1], group.getChildAt(1));
	}

	@Test
	public void failedLoadShowsImageOrClearAndButtonByError3() throws Exception {
		ShadowLog.clear();
		initIcons(LEFT_TOP_IMAGES_OPEN_URL, RIGHT_BOTTOM_CLEAR_TRANSPARENT, CENTER_MIDDLE_CLEAR_NONE);
		IconCell[] cells = field("_iconCell");
		Button[] buttons = field("_button");
		// Each cell's failure task posts on its own, so the wait covers the first cell's image,
		// its button and the second button.
		waitFor(() -> cells[0].getBackground() == PluginActivity._adLoadFailedImage
				&& buttons[0].isClickable() && buttons[1].getVisibility() == View.VISIBLE);

		assertEquals(Color.rgb(211, 47, 47), color(cells[0].getBackground()));
		assertEquals(View.VISIBLE, buttons[0].getVisibility());
		assertTrue(buttons[0].isClickable());
		// Transparency leaves the cell clear and the button shown but not clickable, while None
		// keeps the third button hidden.
		assertEquals(Color.TRANSPARENT, color(cells[1].getBackground()));
		assertEquals(View.VISIBLE, buttons[1].getVisibility());
		assertFalse(buttons[1].isClickable());
		assertEquals(View.INVISIBLE, buttons[2].getVisibility());
		assertFalse(buttons[2].isClickable());

		buttons[0].performClick();
		// The message bridge logs gameObject.method(message) under "Unity"; clearing the log first
		// makes this the first entry.
		assertEquals("AstaManager.OpenURL()", ShadowLog.getLogsForTag("Unity").get(0).msg);
	}

	@Test
	public void receivedContentClearsBackgroundAndHidesButton() throws Exception {
		initIcons(LEFT_TOP_IMAGES_OPEN_URL);
		IconCell[] cells = field("_iconCell");
		Button[] buttons = field("_button");
		waitFor(() -> buttons[0].isClickable());

		// Calls the cell's callback directly with the activity's own loader and id 0; an empty
		// IconContent is enough.
		cells[0].iconLoaderDidReceiveContent(field("_iconLoader"), 0, new IconContent());
		// The background stays a bitmap until the posted task runs, hence the ColorDrawable check
		// in the condition.
		waitFor(() -> !buttons[0].isClickable() && cells[0].getBackground() instanceof ColorDrawable);
		assertEquals(Color.TRANSPARENT, color(cells[0].getBackground()));
		assertEquals(View.INVISIBLE, buttons[0].getVisibility());
		assertFalse(buttons[0].isClickable());
	}

	@Test
	public void loadingControlReachesLoader() throws Exception {
		initIcons(LEFT_TOP_IMAGES_OPEN_URL);
		// A one-slot array lets the anonymous class keep a count, since captured locals must be
		// effectively final.
		int[] failures = { 0 };
		IconCell counter = new IconCell(activity) {
			@Override
			public void iconLoaderDidFailToLoad(IconLoader<Integer> loader, Integer id) {
				failures[0]++;
			}
		};
		// Registered with the activity's loader, which answers each load with
		// iconLoaderDidFailToLoad to every registered cell.
		counter.addToIconLoader(field("_iconLoader"));

		// While stopped, refresh loads nothing. Then startLoading loads once and refresh while
		// loading loads once more, 2 failures in all; setRefreshInterval adds none.
		PluginActivity.stopLoadingAdIcon();
		PluginActivity.refreshAdIcon();
		assertEquals(0, failures[0]);
		PluginActivity.startLoadingAdIcon();
		PluginActivity.setRefreshInterval(30);
		PluginActivity.refreshAdIcon();
		assertEquals(2, failures[0]);
	}

	@Test
	public void astaClearRemovesEveryCellAndButton() throws Exception {
		initIcons(LEFT_TOP_IMAGES_OPEN_URL, RIGHT_BOTTOM_CLEAR_TRANSPARENT);
		PluginActivity.astaClear();
		ViewGroup group = field("_vGrp");
		ViewGroup layout = field("_reLa");
		assertEquals(0, group.getChildCount());
		for (int i = 0; i < layout.getChildCount(); i++) {
			assertFalse(layout.getChildAt(i) instanceof Button);
		}
	}

	@Test
	public void rotationMovesCellsAndButtons() throws Exception {
		initIcons(LEFT_TOP_IMAGES_OPEN_URL, RIGHT_BOTTOM_CLEAR_TRANSPARENT);
		IconCell[] cells = field("_iconCell");
		Button[] buttons = field("_button");

		// Landscape swaps the display to 470x320, so the bottom-right icon moves to 470-60=410,
		// 320-60=260.
		rotate("+land");
		assertSame(activity, PluginActivity.instance());
		assertMargins(cells[1], 410, 260);
		assertMargins(buttons[1], 410, 260);

		rotate("+port");
		assertMargins(cells[1], 260, 410);
		assertMargins(buttons[1], 260, 410);
	}

	@Test
	@Config(qualifiers = "land")
	public void withoutMenuKeyLandscapeLayoutAndRotationUseTheScreen() throws Exception {
		// Starts in landscape with no permanent menu key.
		ShadowViewConfiguration.setHasPermanentMenuKey(false);
		initIcons(RIGHT_BOTTOM_CLEAR_TRANSPARENT);
		IconCell[] cells = field("_iconCell");
		Button[] buttons = field("_button");
		assertMargins(cells[0], 410, 260);

		rotate("+port");
		assertMargins(cells[0], 260, 410);
		assertMargins(buttons[0], 260, 410);
	}

	@Test
	public void wallMediationReachesLoaderWithCode() throws Exception {
		ShadowLog.clear();
		PluginActivity.initAstaWallMediation("WALL01");
		PluginActivity.showMediationWall();
		String name = PluginActivity.class.getName();
		// The loader logs under "WallMediation" with the code and the activity class name: the
		// start entry first, then the show entry.
		assertEquals("startLoading WALL01 for " + name, ShadowLog.getLogsForTag("WallMediation").get(0).msg);
		assertEquals("showWall WALL01 for " + name, ShadowLog.getLogsForTag("WallMediation").get(1).msg);
	}

	@Test
	public void astaWallStartsWallActivityWithCode() {
		PluginActivity.AstaWall("WALL02");
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(MrdAstaWallActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("WALL02", started.getStringExtra("id"));
	}

	@Test
	@Config(qualifiers = "xhdpi")
	public void screenHelpersFollowDensity() {
		assertEquals(2.0f, PluginActivity.getDensity(activity), 0);
		assertEquals(150f, PluginActivity.dpFromPx(300), 0);
		assertEquals(640, activity.getWidthScreen());
		// At xhdpi the density is 2, so 300 px is 150 dp and the 320x470 px default screen doubles
		// to 640x940.
		assertEquals(940, activity.getHeightScreen());
	}
}
