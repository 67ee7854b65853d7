/*
 * Checks the screen reached from the main menu: the newspaper that leads on to the dialog or the
 * game, the gallery's locked items and preview, and the drawer's wallpaper and share buttons. The
 * rule resets the statics and parses the data as the splash does, and setUp leaves role 0
 * unbought. Wall records the wallpaper bitmap in a static for the drawer test to read.
 */
package cn.lanrotro.mda;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;

import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Gallery;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ChooseGameTest.Wall.class)
public class ChooseGameTest {

	/** The host's wallpaper (android-all 35 here lacks a class WallpaperManager's shadow needs). */
	@Implements(WallpaperManager.class)
	public static class Wall {
		/**
		 * Holds the last bitmap given to setBitmap; nothing resets it between tests.
		 */
		static Bitmap set;

		@Implementation
		protected void setBitmap(Bitmap b) {
			set = b;
		}
	}

	@Rule
	public final ExternalResource statics = DataTest.statics(true);

	@Before
	public void setUp() {
		User.role0_bought = false;
	}

	/**
	 * Takes the next started intent off the queue and returns its short class name, such as
	 * ".InGameActivity", or null when nothing was started.
	 */
	private static String started(ChooseGameActivity a) {
		Intent i = shadowOf(a).getNextStartedActivity();
		return i == null ? null : i.getComponent().getShortClassName();
	}

	private static ChooseGameActivity open() {
		return Robolectric.buildActivity(ChooseGameActivity.class).setup().get();
	}

	@Test
	public void goFromMainMenuShowsNewspaperWhoseTapOpensDialog() {
		User.name = "玩家";
		MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
		menu.findViewById(R.id.img_go).performClick();
		ChooseGameActivity choose = Host.follow(menu, ChooseGameActivity.class, 0);
		// Runs the looper for 100 ms so the newspaper is drawn before the screenshot and the width
		// check.
		Host.run(100);
		Host.shoot(choose, "choosegame");
		ImageView news = choose.findViewById(R.id.imgBg);
		assertEquals(800, ((BitmapDrawable) news.getDrawable()).getBitmap().getWidth());
		news.performClick();
		Host.follow(choose, DialogActivity.class, 0);
	}

	@Test
	public void savedOrFailedGameResumesInGame() {
		// Either a saved game or a failure coming back from play sends the newspaper tap to
		// InGameActivity.
		GameData.hasGameData = true;
		ChooseGameActivity a = open();
		a.findViewById(R.id.imgBg).performClick();
		assertEquals(".InGameActivity", started(a));
		GameData.hasGameData = false;
		InGameView.failFromIngame = true;
		a = open();
		a.findViewById(R.id.imgBg).performClick();
		assertEquals(".InGameActivity", started(a));
	}

	@Test
	public void renewedDialogsAreReadBeforeTheNewspaperAnswers() {
		User.level = 2;
		GameData.dialogTitle = null;
		ChooseGameActivity.renewDialog = true;
		ChooseGameActivity a = open();
		// Waits until the activity clears renewDialog, for up to 100 rounds of 20 ms; only after
		// that is the title set and the tap leads to DialogActivity.
		for (int i = 0; i < 100 && ChooseGameActivity.renewDialog; i++) Host.run(20);
		assertFalse(ChooseGameActivity.renewDialog);
		assertTrue(GameData.dialogTitle.contains("3"));
		a.findViewById(R.id.imgBg).performClick();
		assertEquals(".DialogActivity", started(a));
	}

	@Test
	public void galleryGuardsLockedItemsAndPreviewsOpenOnes() {
		User.level = 1;
		ChooseGameActivity a = open();
		a.findViewById(R.id.img_arrow_news).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.heads).getVisibility());
		Gallery g = a.findViewById(R.id.gallery);
		Host.run(100);
		Host.shoot(a, "choosegame_gallery");
		// At level 1, item 2 is a locked level and item 6 a locked role, and each answers with its
		// own toast. Once role 0 is bought, item 6 opens the preview, as does the open level at
		// item 1. A tap on the preview or Back hides it without starting anything.
		g.performItemClick(null, 2, 2);
		assertEquals("本关还未解锁", ShadowToast.getTextOfLatestToast());
		g.performItemClick(null, 6, 6);
		assertEquals("未解锁此角色", ShadowToast.getTextOfLatestToast());
		View preview = a.findViewById(R.id.imgDesktop);
		assertEquals(View.GONE, preview.getVisibility());
		User.role0_bought = true;
		g.performItemClick(null, 6, 6);
		assertEquals(View.VISIBLE, preview.getVisibility());
		preview.performClick();
		assertEquals(View.GONE, preview.getVisibility());
		g.performItemClick(null, 1, 1);
		assertEquals(View.VISIBLE, preview.getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.img_wx).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.btn_setting).getVisibility());
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(View.GONE, preview.getVisibility());
		assertNull(started(a));
	}

	@Test
	public void drawerSetsWallpaperAndSharesAScreenshot() {
		ChooseGameActivity a = open();
		// With no matching app installed under Robolectric, this button only shows a toast.
		a.findViewById(R.id.img_wx).performClick();
		assertEquals("还未安装微信", ShadowToast.getTextOfLatestToast());
		a.findViewById(R.id.img_arrow_news).performClick();
		View drawer = a.findViewById(R.id.right_drawer);
		// btn_setting toggles the drawer: the first press shows it and the second hides it.
		a.findViewById(R.id.btn_setting).performClick();
		assertEquals(View.VISIBLE, drawer.getVisibility());
		a.findViewById(R.id.btn_setting).performClick();
		assertEquals(View.GONE, drawer.getVisibility());
		a.findViewById(R.id.btn_setting).performClick();
		a.findViewById(R.id.btn_desktop).performClick();
		// The wallpaper receives the 800-pixel-wide screen picture that Wall recorded.
		assertEquals(800, Wall.set.getWidth());

		// Two apps answer image sends, but the chooser targets only org.chat and has no extra
		// initial intents, so the bluetooth entry is left out.
		Intent send = new Intent(Intent.ACTION_SEND).setType("image/*");
		for (String pkg : new String[] {"com.android.bluetooth", "org.chat"}) {
			ResolveInfo ri = new ResolveInfo();
			ri.activityInfo = new ActivityInfo();
			ri.activityInfo.packageName = pkg;
			ri.activityInfo.name = pkg + ".Share";
			shadowOf(a.getPackageManager()).addResolveInfoForIntent(send, ri);
		}
		a.findViewById(R.id.btn_share).performClick();
		assertEquals(View.GONE, drawer.getVisibility());
		Intent chooser = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent target = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("org.chat", target.getPackage());
		assertEquals(0, chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS).length);
		// The shared screenshot is a non-empty file under external storage, reached through the
		// path of the stream Uri.
		File shot = new File(((android.net.Uri) target.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		assertTrue(shot.length() > 0);
		assertTrue(shot.getPath().startsWith(Environment.getExternalStorageDirectory().getPath()));
	}
}
