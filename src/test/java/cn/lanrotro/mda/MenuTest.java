/*
 * Tests the main menu, settings and help screens in Robolectric, one Activity at a time. reset
 * puts the User statics, the task list and GameData.hasGameData back before each test. The helpers
 * click a view and read which activity it started, or compare an ImageView's bitmap with an asset.
 * Settings tests check the queued MainService task ids and the persisted flags after the activity
 * is destroyed.
 */
package cn.lanrotro.mda;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cn.lanrotro.mda.utils.DataProvider;
import cn.lanrotro.mda.utils.ImageUtils;
import cn.lanrotro.mda.utils.MainService;
import cn.lanrotro.mda.utils.Task;

/** Jobs 1 (main menu), 5 (settings) and 6 (help). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MenuTest {

	@Before
	public void reset() {
		// The tests show that an empty name leads to the add-user screen, and a set name leads to
		// the user and game screens.
		User.name = "";
		User.coin = 500;
		User.bgMusicOn = true;
		User.soundEffectOn = true;
		// Clears queued tasks, so tasks() sees only those the test's own clicks add.
		MainService.allTask.clear();
		GameData.hasGameData = false;
	}

	static MainMenuActivity menu() {
		return Robolectric.buildActivity(MainMenuActivity.class).setup().get();
	}

	static String tapOpens(Activity a, int id) {
		a.findViewById(id).performClick();
		Intent i = shadowOf(a).getNextStartedActivity();
		// Takes everything up to the last dot off, so ".SettingActivity" gives "SettingActivity".
		// Gives null when the click started nothing.
		return i == null ? null : i.getComponent().getShortClassName().replaceAll(".*\\.", "");
	}

	static boolean shows(Activity a, int id, String asset) {
		ImageView v = (ImageView) a.findViewById(id);
		// Assumes the view holds a BitmapDrawable. sameAs is true only for equal size, config and
		// pixels.
		return ((BitmapDrawable) v.getDrawable()).getBitmap()
				.sameAs(ImageUtils.getImageFromAssetsFile(asset, a.getAssets()));
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static List<Integer> tasks() {
		List<Integer> ids = new ArrayList<Integer>();
		for (Task t : MainService.allTask) ids.add(t.getTaskID());
		return ids;
	}

	@Test
	public void newPlayerMenuOpensEachScreen() {
		MainMenuActivity m = menu();
		Host.shoot(m, "menu_newplayer");
		assertEquals("AddUserActivity", tapOpens(m, R.id.menu_user));
		assertEquals("AddUserActivity", tapOpens(m, R.id.img_go));
		assertEquals("MallActivity", tapOpens(m, R.id.menu_store));
		assertEquals("HelpActivity", tapOpens(m, R.id.menu_help));
		assertEquals("SettingActivity", tapOpens(m, R.id.menu_setting));
		// The menu finishes itself once these screens have been opened.
		assertTrue(m.isFinishing());
	}

	@Test
	public void loginFollowsTheNameAlsoAfterComingBack() {
		ActivityController<MainMenuActivity> c = Robolectric.buildActivity(MainMenuActivity.class).setup();
		User.name = "小明";
		// pause and resume let the menu pick up the changed name. Without them the taps would
		// follow the old name.
		c.pause().resume();
		assertEquals("UserActivity", tapOpens(c.get(), R.id.menu_user));
		assertEquals("ChooseGameActivity", tapOpens(c.get(), R.id.img_go));
		User.name = "";
		c.pause().resume();
		assertEquals("AddUserActivity", tapOpens(c.get(), R.id.img_go));
	}

	private static void touch(View v, int action) {
		long t = SystemClock.uptimeMillis();
		// One event at (100, 360) on the decor view. DOWN should show the beating head and UP
		// should show the plain head.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 100, 360, 0));
	}

	@Test
	public void headChangesEveryThreeTapsAndTheTwelfthToasts() {
		User.name = "小明";
		MainMenuActivity m = menu();
		View screen = m.getWindow().getDecorView();
		for (int tap = 1; tap <= 12; tap++) {
			touch(screen, MotionEvent.ACTION_DOWN);
			assertEquals(View.VISIBLE, m.findViewById(R.id.img_head_beat).getVisibility());
			assertEquals(View.GONE, m.findViewById(R.id.img_head).getVisibility());
			touch(screen, MotionEvent.ACTION_UP);
			assertEquals(View.VISIBLE, m.findViewById(R.id.img_head).getVisibility());
			// The picture index is min(tap / 3, 4). Taps 1 and 2 show head0, taps 3 to 5 head1,
			// and tap 12 reaches head4.
			assertTrue("tap " + tap, shows(m, R.id.img_head, "menu/head" + Math.min(tap / 3, 4) + ".png"));
			// shownToastCount is cumulative, so it stays 0 for taps 1 to 11 and is exactly 1 after
			// tap 12.
			assertEquals(tap == 12 ? 1 : 0, ShadowToast.shownToastCount());
		}
		String toast = ShadowToast.getTextOfLatestToast();
		// A "Lucky" toast must add the number between 获得 and 枚 to the 500 coins, so a toast with
		// 获得20枚 requires 520. Any other toast must leave the coins at 500.
		if (toast.startsWith("Lucky"))
			assertEquals(500 + Integer.parseInt(toast.replaceAll("^.*获得(\\d+)枚.*$", "$1")), User.coin);
		else
			assertTrue(toast, toast.contains("暴打猪头") && User.coin == 500);
	}

	@Test
	public void backShowsTheExitDialogAndCancelStays() {
		MainMenuActivity m = menu();
		assertTrue(m.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(d.isShowing());
		assertEquals("做一下眼保健操？", shadowOf(d).getMessage().toString());
		d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Lets queued main-thread work run, so the dismissal can take effect before it is checked.
		Host.run(0);
		assertFalse(d.isShowing());
		assertFalse(m.isFinishing());
	}

	@Test
	public void settingsFlipSoundsAndTheNextStartReadsThem() {
		MainMenuActivity m = menu();
		m.findViewById(R.id.menu_setting).performClick();
		ActivityController<SettingActivity> c = Robolectric.buildActivity(SettingActivity.class,
				Host.waitForStart(m, 0)).setup();
		SettingActivity s = c.get();
		// Clears the tasks queued during setup, so only the two toggles' tasks 8 and 9 are left.
		MainService.allTask.clear();
		s.findViewById(R.id.bg_music).performClick();
		s.findViewById(R.id.sound_effect).performClick();
		Host.shoot(s, "settings_off");
		assertFalse(User.bgMusicOn || User.soundEffectOn);
		assertEquals("[8, 9]", tasks().toString());
		assertEquals("背景音乐：关", text(s, R.id.txt_music));
		assertEquals("音效：关", text(s, R.id.txt_effect));
		assertTrue(shows(s, R.id.bg_music, "UI/bg_music_off.png"));
		assertTrue(shows(s, R.id.sound_effect, "UI/sound_effect_off.png"));
		assertEquals("MainMenuActivity", tapOpens(s, R.id.btn_back));
		c.pause().stop().destroy();
		// Turns the statics back on so that getGamaData has to restore the off state from storage.
		// That shows the destroy saved it.
		User.bgMusicOn = User.soundEffectOn = true;
		DataProvider.getGamaData(s.getApplicationContext());
		assertFalse(User.bgMusicOn || User.soundEffectOn);
	}

	@Test
	public void settingsShowSavedStateAndTurnBackOn() {
		User.bgMusicOn = User.soundEffectOn = false;
		ActivityController<SettingActivity> c = Robolectric.buildActivity(SettingActivity.class).setup();
		SettingActivity s = c.get();
		assertTrue(shows(s, R.id.bg_music, "UI/bg_music_off.png"));
		assertEquals("音效：关", text(s, R.id.txt_effect));
		s.findViewById(R.id.bg_music).performClick();
		s.findViewById(R.id.sound_effect).performClick();
		assertTrue(User.bgMusicOn && User.soundEffectOn);
		// Turning both back on queues tasks 0 and 1, against 8 and 9 for turning them off.
		assertEquals("[0, 1]", tasks().toString());
		assertEquals("背景音乐：开", text(s, R.id.txt_music));
		assertTrue(shows(s, R.id.sound_effect, "UI/sound_effect_on.png"));
		assertTrue(s.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(MainMenuActivity.class.getName(),
				shadowOf(s).getNextStartedActivity().getComponent().getClassName());
		c.pause().stop().destroy();
		// After destroy, both flags must be stored as on.
		assertTrue(DataProvider.getBoolean(s, "bgMusicOn") && DataProvider.getBoolean(s, "soundEffectOn"));
	}

	@Test
	public void helpPagesThroughAndCloses() {
		MainMenuActivity m = menu();
		m.findViewById(R.id.menu_help).performClick();
		HelpActivity h = Host.follow(m, HelpActivity.class, 0);
		View overlay = h.findViewById(R.id.show_layout);
		h.findViewById(R.id.img_help).performClick();
		assertEquals(View.VISIBLE, overlay.getVisibility());
		assertTrue(shows(h, R.id.show_img, "help/help0.png"));
		// Lets the overlay settle before the screenshot.
		Host.run(50);
		Host.shoot(h, "help0");
		for (int page = 1; page <= 2; page++) {
			h.findViewById(R.id.show_img).performClick();
			assertTrue(shows(h, R.id.show_img, "help/help" + page + ".png"));
		}
		// The third tap after help2 closes the overlay instead of going to a fourth page.
		h.findViewById(R.id.show_img).performClick();
		assertEquals(View.GONE, overlay.getVisibility());
		assertEquals("MainMenuActivity", tapOpens(h, R.id.btn_back));
	}

	@Test
	public void aboutPagesAndBackdropResets() {
		HelpActivity h = Robolectric.buildActivity(HelpActivity.class).setup().get();
		View overlay = h.findViewById(R.id.show_layout);
		h.findViewById(R.id.img_about).performClick();
		assertTrue(shows(h, R.id.show_img, "help/about_0.png"));
		h.findViewById(R.id.show_img).performClick();
		assertTrue(shows(h, R.id.show_img, "help/about_1.png"));
		h.findViewById(R.id.show_img).performClick();
		assertEquals(View.GONE, overlay.getVisibility());
		h.findViewById(R.id.img_help).performClick();
		h.findViewById(R.id.show_img).performClick();
		// Tapping the backdrop closes the overlay midway, on help1.
		overlay.performClick();
		assertEquals(View.GONE, overlay.getVisibility());
		h.findViewById(R.id.img_help).performClick();
		assertEquals(View.VISIBLE, overlay.getVisibility());
		h.findViewById(R.id.show_img).performClick();
		// Reopened after that backdrop tap, help shows help0 first and so help1 after one tap; it
		// does not carry on from help1.
		assertTrue(shows(h, R.id.show_img, "help/help1.png"));
		assertTrue(h.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(h.isFinishing());
	}
}
