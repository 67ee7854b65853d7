/*
 * Tests the in-game pause menu and bringing a half-played set back. Each way back is tried: the
 * activity rebuilt in the same process, statics cleared as in a fresh process, or saving and
 * entering again through the main menu and game choice. A tap at (780, 30) pauses, and quick-buy
 * buttons sit in a row at y 130. board() turns clues, round targets and living boxes into one
 * string, so the state before and after can be compared as text. Play.halt after each test stops
 * the render thread held in Play's statics.
 */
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

import cn.lanrotro.mda.entity.Luckin;
import cn.lanrotro.mda.entity.Target;
import cn.lanrotro.mda.utils.DataProvider;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ScreenSurface.class)
public class PauseTest {

	@After
	public void stop() {
		Play.halt();
	}

	@Test
	public void pauseMenuBuysTogglesReturnsAndLeaves() {
		Context c = Play.fresh(0, 0);
		DataProvider.saveInt(c, "coin", 1000);
		ActivityController<InGameActivity> game = Play.enter();
		Play.start();
		Play.tap(780, 30);
		assertEquals(PAUSE, cmode);
		// Pausing must have written the board info to storage.
		assertNotEquals("", DataProvider.getString(c, "allMcInfo"));
		Play.shoot("pause");
		// Buying with all four buttons uses exactly the 1000 coins and gives tools 6 6 6 2.
		buy(180, 330, 480, 630);
		assertEquals(0, User.coin);
		assertEquals("6 6 6 2", tools());
		Play.tap(250, 270);
		// These two taps turn off background music and sound effects.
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
		DataProvider.saveInt(Play.fresh(0, 0), "coin", 150);
		ActivityController<InGameActivity> game = Play.enter();
		Play.start();
		// Destroying the activity mid-play must leave the game paused.
		game.pause().stop().destroy();
		assertEquals(PAUSE, cmode);
		String saved = board(GameData.mapClues);
		Play.halt();
		// Rebuilt without an intent, as the system does after the activity was lost. The surface
		// is created but the game should stay paused.
		Play.show(Robolectric.buildActivity(InGameActivity.class).setup());
		Play.screen.create();
		Play.frames(3);
		assertEquals(PAUSE, cmode);
		assertEquals(saved, board(GameData.mapClues));
		// With 150 coins the same buttons, 630 before 480, leave 50 coins and tools 5 5 6 1.
		buy(180, 330, 630, 480);
		assertEquals(50, User.coin);
		assertEquals("5 5 6 1", tools());
		Play.tap(230, 370);
		assertEquals(INGAME, cmode);
	}

	@Test
	public void gameScreenRecreatedInAFreshProcessPlaysTheSavedBoard() {
		Play.fresh(0, 0);
		ActivityController<InGameActivity> game = Play.enter();
		Play.start();
		game.pause().stop().destroy();
		String saved = board(GameData.mapClues);
		Play.halt();
		// Clears statics as a new process would, so the board can only come back from storage.
		DataTest.reset();
		Play.show(Robolectric.buildActivity(InGameActivity.class).setup());
		Play.start();
		Play.shoot("fresh-process");
		assertEquals(saved, board(GameData.mapClues));
	}

	@Test
	public void savedPlainSetComesBackAfterRestart() {
		Play.fresh(0, 0);
		Play.enterWithBox();
		ActivityController<InGameActivity> game = Play.ctl;
		Play.start();
		// Moves the map first, so a restored board also has to carry the scrolled positions.
		Play.drag(400, 200, 240);
		String saved = saveAndComeBack(0, game);
		Play.start();
		assertEquals(saved, board(GameData.mapClues));
	}

	@Test
	public void savedSet4ComesBackWithItsGridAndPlays() {
		Play.fresh(0, 4);
		ActivityController<InGameActivity> game = Play.enter();
		Play.start();
		Play.match(1);
		String saved = saveAndComeBack(4, game);
		Play.start();
		assertEquals(saved, board(GameData.mcChallengeLeft));
		// Play.fresh sets the lock count to 16, and one match before saving makes it 15. The count
		// must survive the restore and go on falling with the next match.
		assertEquals(15, lv4LockNum);
		Play.shoot("set4-resumed");
		Play.match(1);
		assertEquals(14, lv4LockNum);
	}

	@Test
	public void savedSet9ComesBackWithItsWordsAndCountsAFind() {
		Play.fresh(0, 9);
		ActivityController<InGameActivity> game = Play.enter();
		Play.start();
		String saved = saveAndComeBack(9, game);
		Play.start();
		assertEquals(saved, board(GameData.mapClues));
		Play.tapClue(SetKindsTest.wordClue(true));
		assertEquals(1, User.find);
	}

	@Test
	public void savedSet14ComesBackWithItsKindAndCountsAFind() {
		Play.fresh(0, 14);
		ActivityController<InGameActivity> game = Play.enter();
		// Re-enters up to 6 more times until a target kind is chosen (lv14TargetId not 0).
		for (int i = 0; i < 6 && lv14TargetId == 0; i++) {
			Play.halt();
			game = Play.enter();
		}
		Play.start();
		String kind = lv14TargetId + lv14TargetName;
		String saved = saveAndComeBack(14, game);
		Play.start();
		// Appending the target id and name also checks that the chosen kind survives the restore.
		assertEquals(saved + kind, board(GameData.mapClues) + lv14TargetId + lv14TargetName);
		for (cn.lanrotro.mda.entity.MapClue m : GameData.mapClues) {
			// Taps only type 9 clues lying between x 0 and 700, and stops once one find is
			// counted.
			if (m.type == 9 && m.posX > 0 && m.posX + m.width < 700 && User.find == 0) {
				Play.tapAt(m);
			}
		}
		assertEquals(1, User.find);
		long t = Play.view.totalTime;
		Play.frames(10);
		// After the find, the clock must still be running down.
		assertTrue(Play.view.totalTime < t);
	}

	/** Taps the pause menu's quick-buy buttons at these x, in order. */
	private static void buy(int... xs) {
		// The quick-buy buttons share y 130.
		for (int x : xs) Play.tap(x, 130);
	}

	private static String tools() {
		return User.tool_0_num + " " + User.tool_1_num + " " + User.tool_2_num + " " + User.tool_3_num;
	}

	/** The board as a string: clues with their pictures, targets, boxes. */
	private static String board(java.util.List<cn.lanrotro.mda.entity.MapClue> clues) {
		StringBuilder b = new StringBuilder();
		for (cn.lanrotro.mda.entity.MapClue m : clues) {
			b.append(m.id).append('/').append(m.posX).append('/').append(m.posY).append('/').append(m.type)
					.append('/').append(m.lock && User.set == 4).append('/').append(m.imgX).append('/')
					.append(m.imgY).append('/').append(m.width).append('/').append(m.height).append(' ');
		}
		// Set 4, and any set whose number ends in 4, has no round targets to compare.
		for (Target[] r : User.set % 10 == 4 ? new Target[0][] : InGameView.targets) {
			for (Target t : r) {
				b.append(t == null ? null : t.name + "x" + t.num + t.isExist + t.index).append(' ');
			}
		}
		java.util.TreeSet<String> boxes = new java.util.TreeSet<>();
		for (Luckin l : GameData.luckins) {
			// A TreeSet sorts the boxes, so their order in the array does not matter. Empty or
			// dead boxes all fold into one "-". Each living box includes the x of the clue it
			// belongs to.
			boxes.add(l != null && l.living ? l.posX + "," + l.posY + "@" + clues.get(l.mapId).posX : "-");
		}
		return b.append(boxes).toString();
	}

	/** Saves from the pause menu, restarts the process and comes back by main menu, go, newspaper. */
	private String saveAndComeBack(int set, ActivityController<InGameActivity> game) {
		Play.tap(780, 30);
		// Recorded while paused, before leaving, from the list that the set plays on.
		String saved = board(set == 4 ? GameData.mcChallengeLeft : GameData.mapClues);
		int time = User.gameTimeLeft;
		Play.tap(550, 370);
		Host.follow(game.get(), MainMenuActivity.class, 0);
		game.pause().stop().destroy();
		// Clears the statics but saves the profile again at the same set, so only stored data can
		// bring the board back.
		Play.fresh(0, set);
		MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
		menu.findViewById(R.id.img_go).performClick();
		ChooseGameActivity choose = Host.follow(menu, ChooseGameActivity.class, 0);
		choose.findViewById(R.id.imgBg).performClick();
		Play.open(choose);
		// The time left must already match when the new game opens.
		assertEquals(time, User.gameTimeLeft); // restored before the clock runs on
		return saved;
	}
}
