/*
 * Robolectric tests for the screens around a game: the dialog before a set, loading, quick-pay
 * after a loss, the win and fail screens, and the pre-game screen. A rule from DataTest.statics
 * wraps each test to prepare the shared static game state. Each test builds the real activity,
 * clicks its views, then checks the next started activity by short class name together with the
 * User fields, GameData and DataProvider values. Timed screens are checked by advancing Host.run
 * and reading what has or has not started.
 */
package cn.lanrotro.mda;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import cn.lanrotro.mda.utils.DataProvider;
import cn.lanrotro.mda.utils.LevelSetFactory;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreensTest {

	@Rule
	public final ExternalResource statics = DataTest.statics(true);

	/**
	 * Pops the next started intent, so each call consumes it. Returns a short name such as
	 * ".InGameActivity", or null when nothing was started.
	 */
	private static String started(Activity a) {
		Intent i = shadowOf(a).getNextStartedActivity();
		return i == null ? null : i.getComponent().getShortClassName();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static boolean shown(Activity a, int id) {
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	private static boolean hasPicture(Activity a, int id) {
		return ((ImageView) a.findViewById(id)).getDrawable() != null;
	}

	@Test
	public void dialogTypesPlaceShowsMapAndPlaysTheSetsLines() {
		User.set = 4;
		DialogActivity d = Robolectric.buildActivity(DialogActivity.class).setup().get();
		assertEquals("第5关", text(d, R.id.txt_set));
		Host.run(2500);
		assertTrue(shown(d, R.id.bg));
		assertTrue(Arrays.asList(GameData.map).contains(text(d, R.id.txt_loc)));
		Host.shoot(d, "dialog_map");
		d.findViewById(R.id.bg).performClick();
		assertTrue(shown(d, R.id.dialogLayout));
		// expect holds each line's pos followed by its word; it has room for two lines, so section
		// 4 must have exactly two or the loop fails.
		String[] expect = new String[2];
		int k = 0;
		for (cn.lanrotro.mda.entity.Dialog line : GameData.dialogs)
			if (line.section == 4) expect[k++] = line.pos + line.word;
		View box = d.findViewById(R.id.dialogLayout);
		for (int i = 0; i < 2; i++) {
			boolean left = expect[i].startsWith("left");
			// endsWith checks the shown word without having to strip the pos prefix.
			assertTrue(expect[i].endsWith(text(d, R.id.wordView)));
			assertEquals(left, shown(d, R.id.imgLeft));
			assertEquals(!left, shown(d, R.id.imgRight));
			if (i == 0) {
				Host.run(50);
				Host.shoot(d, "dialog_line");
			}
			assertNull(started(d));
			box.performClick();
		}
		assertEquals(".InGameActivity", started(d));
	}

	@Test
	public void dialogWithoutLinesGoesStraightToTheGame() {
		// With no lines at all, a tap on the place screen goes straight to the game.
		GameData.dialogs.clear();
		DialogActivity d = Robolectric.buildActivity(DialogActivity.class).setup().get();
		d.findViewById(R.id.locationLayout).performClick();
		assertEquals(".InGameActivity", started(d));
	}

	@Test
	public void dialogStopsTypingThePlaceWhenDestroyed() {
		ActivityController<DialogActivity> c = Robolectric.buildActivity(DialogActivity.class).setup();
		// Waits up to 100 steps of 20 ms for typing to start and the background to show before
		// destroying the activity.
		for (int i = 0; i < 100 && (c.get().tick == 0 || !shown(c.get(), R.id.bg)); i++) Host.run(20);
		c.pause().stop().destroy();
		Host.run(100);
		Host.sleep(300);
		// An idle main looper after destroy means no typing callback is still being posted.
		assertTrue("the place is still being typed", shadowOf(Looper.getMainLooper()).isIdle());
	}

	@Test
	public void loadingOpensChooseGameAfterThreeSeconds() {
		// t0 lets the wait subtract the time spent building the activity and taking the
		// screenshot, so the check lands just before the three-second mark.
		long t0 = System.currentTimeMillis();
		LoadingActivity l = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		Host.shoot(l, "loading");
		Host.run(2500 - (System.currentTimeMillis() - t0));
		assertNull(started(l));
		// ChooseGameActivity must then start within a further 1500 ms.
		Host.follow(l, ChooseGameActivity.class, 1500);
	}

	@Test
	public void loadingWithASavedGameOpensTheGame() {
		GameData.hasGameData = true;
		LoadingActivity l = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		assertEquals(InGameActivity.class.getName(), Host.waitForStart(l, 4000).getComponent().getClassName());
	}

	@Test
	public void loadingLeftWithinThreeSecondsOpensNothingUntilItIsBack() {
		ActivityController<LoadingActivity> c = Robolectric.buildActivity(LoadingActivity.class).setup();
		LoadingActivity l = c.get();
		Host.run(1000);
		// 1000 ms plus 2500 ms passes the three-second mark, yet nothing starts while stopped.
		// After restart and resume, the switch is expected within 3500 ms.
		c.pause().stop();
		Host.run(2500);
		assertNull(started(l));
		c.restart().resume();
		Host.follow(l, ChooseGameActivity.class, 3500);
	}

	private FastPayActivity fastPay() {
		// FastPayActivity is opened after an InGameActivity has been set up.
		Robolectric.buildActivity(InGameActivity.class).setup();
		return Robolectric.buildActivity(FastPayActivity.class).setup().get();
	}

	@Test
	public void fastPayOrdersUnpaidThenBackSpendsARebornAndShowsTheLoss() {
		FastPayActivity f = fastPay();
		User.tool_3_num = 1;
		User.coin = 100;
		Host.shoot(f, "fastpay");
		// Tapping pay changes neither coins nor tool_3 and hides txtlayout.
		f.findViewById(R.id.pay).performClick();
		assertFalse(shown(f, R.id.txtlayout));
		assertEquals(100, User.coin);
		assertEquals(1, User.tool_3_num);
		// Back with one rebirth spends it (1 to 0) and returns to the game in LOSE mode.
		f.findViewById(R.id.btn_back).performClick();
		assertEquals(0, User.tool_3_num);
		Host.follow(f, InGameActivity.class, 0);
		assertEquals(InGameView.LOSE, InGameView.cmode);
		assertEquals(0, User.tool_3_num);
	}

	@Test
	public void fastPayBackWithoutARebornResetsTheRun() {
		FastPayActivity f = fastPay();
		Context c = f.getApplicationContext();
		// With no rebirth left, back wipes the run: both saved strings are emptied, level and set
		// go to 0, tools 0 to 2 are refilled to 3 and tool 3 to 1, hasGameData is cleared and
		// isCallFastpay is set.
		DataProvider.saveString(c, "allMcInfo", "1/2/3/0");
		DataProvider.saveString(c, "allMcLeft", "1/2/3/false");
		GameData.hasGameData = true;
		User.level = 3;
		User.set = 7;
		User.tool_0_num = User.tool_1_num = User.tool_2_num = User.tool_3_num = 0;
		f.findViewById(R.id.btn_back).performClick();
		assertEquals(".InGameActivity", started(f));
		assertEquals(Arrays.asList(0, 0, 3, 3, 3, 1), Arrays.asList(User.level, User.set,
				User.tool_0_num, User.tool_1_num, User.tool_2_num, User.tool_3_num));
		assertEquals("", DataProvider.getString(c, "allMcInfo") + DataProvider.getString(c, "allMcLeft"));
		assertEquals(0, DataProvider.getInt(c, "level") + DataProvider.getInt(c, "set"));
		assertFalse(GameData.hasGameData);
		assertTrue(InGameView.isCallFastpay);
	}

	@Test
	public void successShowsResultsAdvancesTheSetAndOpensTheNextDialog() {
		User.set = 3;
		GameSuccessActivity s = Robolectric.buildActivity(GameSuccessActivity.class).setup().get();
		Host.shoot(s, "gamesuccess");
		assertEquals(GameData.dialogTitle, text(s, R.id.txtlevelname));
		assertTrue(hasPicture(s, R.id.star1) && hasPicture(s, R.id.star3) && hasPicture(s, R.id.bg));
		assertEquals(4, User.set);
		s.findViewById(R.id.bg).performClick();
		assertEquals(".DialogActivity", started(s));
	}

	@Test
	public void successAfterSet13MovesToTheNextLevelsNewspaper() {
		// After set 13 the win moves to set 0 of level 1, and a tap opens ChooseGameActivity
		// instead of a dialog.
		User.set = 13;
		GameSuccessActivity s = Robolectric.buildActivity(GameSuccessActivity.class).setup().get();
		assertEquals(0, User.set);
		assertEquals(1, User.level);
		s.findViewById(R.id.bg).performClick();
		assertEquals(".ChooseGameActivity", started(s));
	}

	/**
	 * Loads the clue file for the set's kind (words for 9, the kind file for 14, level 3
	 * otherwise) and fills mcChallengeLeft with 32 empty clues before the fail screen is created.
	 */
	private GameFailActivity fail(int set) throws Exception {
		User.set = set;
		Context c = RuntimeEnvironment.getApplication();
		String path = set == 9 ? "clue/word.xml" : set == 14 ? "levelset/14_2.xml" : "levelset/level_3.xml";
		GameData.mapClues = LevelSetFactory.getInstance().parse(c, c.getAssets().open(path));
		for (int i = 0; i < 32; i++) GameData.mcChallengeLeft.add(new cn.lanrotro.mda.entity.MapClue());
		return Robolectric.buildActivity(GameFailActivity.class).setup().get();
	}

	@Test
	public void failShowsTheHeadAndContinueRebuildsTheSet() throws Exception {
		// Continue rebuilds the plain set, which DataTest.checkPlain verifies; mall and back open
		// their screens. A new fail screen is built for each button.
		User.level = 1;
		DataTest.load();
		GameFailActivity f = fail(0);
		Host.shoot(f, "gamefail");
		assertTrue(hasPicture(f, R.id.img_head));
		assertEquals(GameData.dialogLable, text(f, R.id.txt_head));
		f.findViewById(R.id.img_continue).performClick();
		assertEquals(".InGameActivity", started(f));
		DataTest.checkPlain();
		f = fail(0);
		f.findViewById(R.id.img_mall).performClick();
		assertEquals(".MallActivity", started(f));
		f = fail(0);
		f.findViewById(R.id.img_back).performClick();
		assertEquals(".MainMenuActivity", started(f));
	}

	@Test
	public void failContinueRebuildsEachSpecialSet() throws Exception {
		// Sets 4, 9 and 14 each rebuild their own way on continue, and each is checked by the
		// matching DataTest method.
		fail(4).findViewById(R.id.img_continue).performClick();
		DataTest.checkPairs();
		fail(9).findViewById(R.id.img_continue).performClick();
		DataTest.checkWords();
		fail(14).findViewById(R.id.img_continue).performClick();
		DataTest.checkKind();
	}

	@Test
	public void preGameLoadsTheMapAndBoxesThenATapOpensTheGame() {
		PreGameActivity p = Robolectric.buildActivity(PreGameActivity.class).setup().get();
		// Waits up to 200 steps of 20 ms for isFinish.
		for (int i = 0; i < 200 && !p.isFinish; i++) Host.run(20);
		assertTrue(p.isFinish);
		Host.shoot(p, "pregame");
		assertTrue(hasPicture(p, R.id.title) && hasPicture(p, R.id.img_ready));
		// Each type 5 clue must match the next luckins entry by map id and x position, in the same
		// order, and there must be at least one such clue.
		assertTrue(GameData.targets.size() >= 85);
		int boxes = 0;
		for (cn.lanrotro.mda.entity.MapClue mc : GameData.mapClues)
			if (mc.type == 5) {
				assertEquals(mc.mapId, GameData.luckins[boxes].mapId);
				assertEquals(mc.posX, GameData.luckins[boxes++].posX);
			}
		assertTrue(boxes > 0);
		p.loadingLayout.performClick();
		assertEquals(".InGameActivity", started(p));
	}
}
