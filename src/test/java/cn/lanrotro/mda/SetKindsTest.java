/*
 * Plays the special sets through the real game view: set 4 matches pairs across two grids, set 9
 * clears listed words three a round, and set 14 finds one kind six times. Further tests follow
 * what happens after the last set of a level and after level 5. The statically imported Play
 * helpers drive the controller and view, ScreenSurface gives the SurfaceView a bitmap to draw
 * into, Play.Sounds stands in for sound, and halt() runs after every test.
 */
package cn.lanrotro.mda;

import static cn.lanrotro.mda.Play.*;
import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import android.content.Intent;

import cn.lanrotro.mda.entity.MapClue;
import cn.lanrotro.mda.entity.Target;
import cn.lanrotro.mda.utils.DataProvider;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {ScreenSurface.class, Play.Sounds.class})
public class SetKindsTest {

	@After
	public void stop() {
		halt();
	}

	@Test
	public void set4PairsInTwoGridsAreMatchedToWin() {
		fresh(0, 4);
		enter();
		start();
		shoot("set4");
		// The first 16 clues lie in the left half (centre x under 400) and the rest in the right,
		// and every clue has a twin.
		for (int i = 0; i < 32; i++) {
			MapClue mc = grid().get(i);
			assertEquals(i < 16, mc.posX + mc.width / 2 < 400);
			assertNotNull(twin(mc));
		}
		// other is a clue that is not a's twin: clue 1, or clue 2 when clue 1 shares a's id.
		MapClue a = grid().get(0), other = grid().get(0).id == grid().get(1).id ? grid().get(2) : grid().get(1);
		tapAt(a);
		assertTrue(view.drawHintTick > 0);
		// A second tap on the same clue clears the hint the first tap started.
		tapAt(a);
		assertTrue(view.drawHintTick <= 0);
		long time = view.totalTime;
		tapAt(a);
		tapAt(other);
		// A wrong pair counts a miss, takes at least punishTime seconds off totalTime and locks
		// neither clue.
		assertEquals(2, last());
		assertEquals(1, User.miss);
		assertTrue(view.totalTime <= time - User.punishTime * 1000);
		assertFalse(a.lock || other.lock);
		tapAt(a);
		tapAt(twin(a));
		assertEquals(1, last());
		assertTrue(a.lock && twin(a).lock);
		// a and its twin make 1 pair, 14 more make 15 with the game still running, and the 16th
		// wins.
		match(14);
		assertEquals(InGameView.INGAME, InGameView.cmode);
		match(1);
		waitMode(InGameView.WIN);
	}

	@Test
	public void aNewSet4GameNeedsAll16PairsAfterAnUnfinishedOne() {
		// A stored gameTime of 43 is used for this run, which is waited out to LOSE. The new game
		// opened from the loss must still match all 15 + 1 pairs to win.
		DataProvider.saveInt(fresh(0, 4), "gameTime", 43);
		enter();
		start();
		match(1);
		waitMode(InGameView.LOSE);
		tap(400, 100);
		tap(790, 260);
		Intent again = Host.waitForStart(ctl.get(), 0);
		halt();
		through(Robolectric.buildActivity(DialogActivity.class, again).setup().get());
		start();
		match(15);
		assertEquals(InGameView.INGAME, InGameView.cmode);
		match(1);
		waitMode(InGameView.WIN);
	}

	// Returns the first clue whose id is (wanted) or is not (not wanted) the wordId of a target
	// still existing in the current round, or null if there is none.
	static MapClue wordClue(boolean wanted) {
		for (MapClue mc : GameData.mapClues) {
			boolean w = false;
			for (Target t : InGameView.targets[InGameView.round])
				w |= t.isExist && t.wordId == mc.id;
			if (w == wanted) return mc;
		}
		return null;
	}

	@Test
	public void set9WordsAreClearedThreeARoundToWin() {
		fresh(0, 9);
		enter();
		start();
		shoot("set9");
		Target[] r0 = InGameView.targets[0];
		for (Target t : r0) assertTrue(t.isExist && t.name.length() > 0);
		// Tapping a word that is not listed counts a miss.
		tapClue(wordClue(false));
		assertEquals(1, User.miss);
		MapClue mc = wordClue(true);
		tapClue(mc);
		assertEquals(1, last());
		assertEquals(1, User.find);
		while (InGameView.round == 0) tapClue(wordClue(true));
		assertTrue(InGameView.targets[1][0].isExist && InGameView.targets[1][2].isExist);
		while (InGameView.cmode == InGameView.INGAME) tapClue(wordClue(true));
		waitMode(InGameView.WIN);
		assertEquals(9, User.find);
	}

	static MapClue kindClue(int type) {
		for (MapClue mc : GameData.mapClues)
			if (mc.type == type && mc.width > 0 && (type == 9 || mc.posX > 5 && mc.posX + mc.width < 795)) return mc;
		return null;
	}

	// A type 0 tap counts a miss, six type 9 finds win, and the two taps leave the win screen for
	// NOTICE mode.
	static void winSet14() {
		tapClue(kindClue(0));
		assertEquals(1, User.miss);
		while (User.find < 6) tapClue(kindClue(9));
		waitMode(InGameView.WIN);
		tap(400, 240);
		tap(760, 260);
		waitMode(InGameView.NOTICE);
	}

	@Test
	public void set14KindIsFoundSixTimesThenTheNextLevelOpens() {
		fresh(0, 14);
		enter();
		start();
		shoot("set14");
		assertFalse(InGameView.lv14TargetName.isEmpty());
		int coin = User.coin;
		winSet14();
		assertEquals(1, User.level);
		assertEquals(0, User.set);
		assertEquals(1, DataProvider.getInt(ctl.get(), "level"));
		assertEquals(0, DataProvider.getInt(ctl.get(), "set"));
		shoot("set14_notice");
		coin = User.coin;
		tap(760, 260);
		assertEquals(coin + 200, User.coin);
		assertTrue(ChooseGameActivity.renewDialog);
		ctl.pause().stop().destroy();
		assertEquals(1, DataProvider.getInt(ctl.get(), "level"));
		assertEquals(coin + 200, DataProvider.getInt(ctl.get(), "coin"));
		Host.shoot(Host.follow(ctl.get(), ChooseGameActivity.class, 0), "set14_choose");
	}

	@Test
	public void afterLevel5TheSeasonEndsAndRestartsFromLevel0() {
		fresh(5, 14);
		enter();
		start();
		winSet14();
		assertTrue(DataProvider.getBoolean(ctl.get(), "season1pass"));
		tap(400, 240);
		waitMode(InGameView.END);
		shoot("set14_end");
		tap(400, 240);
		assertEquals(0, DataProvider.getInt(ctl.get(), "level"));
		assertEquals(0, DataProvider.getInt(ctl.get(), "set"));
		Host.follow(ctl.get(), SplashActivity.class, 0);
	}

	@Test
	public void leavingOnTheSeasonNoticeStartsLevel0Set0Next() {
		fresh(5, 14);
		enter();
		start();
		winSet14();
		ctl.pause().stop().destroy();
		halt();
		DataTest.reset();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// Waits up to 200 steps of 20 ms for taskFinishCount to reach 5 before tapping the splash.
		for (int i = 0; i < 200 && splash.taskFinishCount < 5; i++) Host.run(20);
		splash.findViewById(R.id.splashLayout).performClick();
		MainMenuActivity menu = Host.follow(splash, MainMenuActivity.class, 0);
		menu.findViewById(R.id.img_go).performClick();
		ChooseGameActivity choose = Host.follow(menu, ChooseGameActivity.class, 0);
		choose.findViewById(R.id.imgBg).performClick();
		through(Host.follow(choose, DialogActivity.class, 0));
		start();
		shoot("season_restart");
		assertEquals(0, User.level);
		assertEquals(0, User.set);
		int found = User.find;
		tapClue(PlayTest.targetClue());
		assertEquals(found + 1, User.find);
	}
}
