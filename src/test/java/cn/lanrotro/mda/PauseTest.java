package cn.lanrotro.mda;

import static cn.lanrotro.mda.InGameView.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import cn.lanrotro.mda.utils.DataProvider;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ScreenSurface.class)
public class PauseTest {

	@After
	public void stop() {
		Play.stop();
	}

	@Test
	public void pauseMenuBuysTogglesReturnsAndLeaves() {
		Context c = Play.fresh(0);
		DataProvider.saveInt(c, "coin", 1000);
		ActivityController<InGameActivity> game = Play.enter();
		assertTrue(Play.waitMode(INGAME, 10000));
		Play.tap(780, 30);
		assertEquals(PAUSE, cmode);
		assertNotEquals("", DataProvider.getString(c, "allMcInfo"));
		Play.shoot("pause");
		Play.tap(180, 130);
		Play.tap(330, 130);
		Play.tap(480, 130);
		Play.tap(630, 130);
		assertEquals(0, User.coin);
		assertEquals("6 6 6 2", User.tool_0_num + " " + User.tool_1_num + " " + User.tool_2_num + " " + User.tool_3_num);
		Play.tap(250, 270);
		Play.tap(560, 270);
		assertFalse(User.bgMusicOn || User.soundEffectOn);
		Play.tap(230, 370);
		assertEquals(INGAME, cmode);
		Play.tap(780, 30);
		Play.tap(550, 370);
		assertEquals(MainMenuActivity.class.getName(),
				shadowOf(game.get()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void leftMidPlayItComesBackPausedAndQuickBuyNeedsTheCoins() {
		DataProvider.saveInt(Play.fresh(0), "coin", 150);
		ActivityController<InGameActivity> game = Play.enter();
		assertTrue(Play.waitMode(INGAME, 10000));
		game.pause().stop().destroy();
		assertEquals(PAUSE, cmode);
		String saved = Play.board(GameData.mapClues);
		Play.stop();
		Play.view = Robolectric.buildActivity(InGameActivity.class).setup().get().igv;
		ScreenSurface.of(Play.view).create();
		Play.frames(3);
		assertEquals(PAUSE, cmode);
		assertEquals(saved, Play.board(GameData.mapClues));
		Play.tap(180, 130);
		Play.tap(330, 130);
		Play.tap(630, 130);
		Play.tap(480, 130);
		assertEquals(50, User.coin);
		assertEquals("5 5 6 1", User.tool_0_num + " " + User.tool_1_num + " " + User.tool_2_num + " " + User.tool_3_num);
		Play.tap(230, 370);
		assertEquals(INGAME, cmode);
	}

	@Test
	public void savedPlainSetComesBackAfterRestart() {
		Play.fresh(0);
		ActivityController<InGameActivity> game = Play.enterWithBox();
		assertTrue(Play.waitMode(INGAME, 10000));
		Play.drag(400, 200, 240);
		String saved = saveAndComeBack(0, game);
		assertTrue(Play.waitMode(INGAME, 10000));
		assertEquals(saved, Play.board(GameData.mapClues) + User.gameTimeLeft);
	}

	@Test
	public void savedSet4ComesBackWithItsGridAndPlays() {
		Play.fresh(4);
		ActivityController<InGameActivity> game = Play.enter();
		assertTrue(Play.waitMode(INGAME, 10000));
		pair();
		String saved = saveAndComeBack(4, game);
		assertTrue(Play.waitMode(INGAME, 10000));
		assertEquals(saved, Play.board(GameData.mcChallengeLeft) + User.gameTimeLeft);
		assertEquals(15, lv4LockNum);
		Play.shoot("set4-resumed");
		pair();
		assertEquals(14, lv4LockNum);
	}

	@Test
	public void savedSet14ComesBackWithItsKindAndCountsAFind() {
		Play.fresh(14);
		ActivityController<InGameActivity> game = Play.enter();
		for (int i = 0; i < 6 && lv14TargetId == 0; i++) {
			Play.stop();
			game = Play.enter();
		}
		assertTrue(Play.waitMode(INGAME, 10000));
		String kind = lv14TargetId + lv14TargetName;
		String saved = saveAndComeBack(14, game);
		assertTrue(Play.waitMode(INGAME, 10000));
		assertEquals(saved + kind, Play.board(GameData.mapClues) + User.gameTimeLeft + lv14TargetId + lv14TargetName);
		for (cn.lanrotro.mda.entity.MapClue m : GameData.mapClues) {
			if (m.type == 9 && m.posX > 0 && m.posX + m.width < 700 && User.find == 0) {
				Play.tap(m.posX + m.width / 2, m.posY + m.height / 2);
			}
		}
		assertEquals(1, User.find);
		long t = Play.view.totalTime;
		Play.frames(10);
		assertTrue(Play.view.totalTime < t);
	}

	/** Taps the first open clue of set 4 and then its twin. */
	private void pair() {
		java.util.List<cn.lanrotro.mda.entity.MapClue> g = GameData.mcChallengeLeft;
		for (cn.lanrotro.mda.entity.MapClue a : g) {
			for (cn.lanrotro.mda.entity.MapClue b : g) {
				if (a != b && !a.lock && !b.lock && a.id == b.id) {
					Play.tap(a.posX + a.width / 2, a.posY + a.height / 2);
					Play.tap(b.posX + b.width / 2, b.posY + b.height / 2);
					return;
				}
			}
		}
	}

	/** Saves from the pause menu, restarts the process and comes back by main menu, go, newspaper. */
	private String saveAndComeBack(int set, ActivityController<InGameActivity> game) {
		Play.tap(780, 30);
		String saved = Play.board(set == 4 ? GameData.mcChallengeLeft : GameData.mapClues) + User.gameTimeLeft;
		Play.tap(550, 370);
		Host.follow(game.get(), MainMenuActivity.class, 0);
		game.pause().stop().destroy();
		Play.fresh(set);
		MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
		menu.findViewById(R.id.img_go).performClick();
		ChooseGameActivity choose = Host.follow(menu, ChooseGameActivity.class, 0);
		choose.findViewById(R.id.imgBg).performClick();
		Play.open(choose);
		return saved;
	}
}
