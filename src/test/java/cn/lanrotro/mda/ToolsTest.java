/*
 * Checks the in-game tools through taps on their buttons: the eye marks a target with a hint box,
 * the clock adds time, and the vacuum clears troubleMoving and reduceTick. It also covers tool
 * cooldown and the pause menu that opens when a tool has run out. Each test enters a game with
 * CDTick saved as 10 and halts it afterwards. The static helpers find the clue under a point and
 * decide whether it belongs to an existing target of the current round.
 */
package cn.lanrotro.mda;

import static cn.lanrotro.mda.InGameView.*;
import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import cn.lanrotro.mda.entity.MapClue;
import cn.lanrotro.mda.entity.Target;
import cn.lanrotro.mda.utils.DataProvider;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ScreenSurface.class)
public class ToolsTest {
	/**
	 * The game view of the round started in enter().
	 */
	InGameView v;

	@Before
	public void enter() {
		// CDTick is saved as 10 before entering, so the cooldown test knows how many frames to
		// wait.
		DataProvider.saveInt(Play.fresh(0, 0), "CDTick", 10);
		Play.enter();
		v = Play.start();
	}

	@After
	public void stop() {
		Play.halt();
	}

	@Test
	public void eyeHintsClockAddsVacuumCleans() {
		// The eye button is at (560, 30), the clock at (640, 30) and the vacuum at (700, 30). Each
		// use takes one from its tool count.
		Play.tap(560, 30);
		assertEquals(4, User.tool_0_num);
		assertTrue(v.drawHintTick > 0);
		assertTrue(v.drawHintX >= 0 && v.drawHintX <= 705);
		// The hint box's centre lies 60 px right and down from its corner and must land on a
		// target clue.
		assertTrue(isTarget(clueAt(v.drawHintX + 60, v.drawHintY + 60)));
		Play.shoot("tool-eye");
		long t = v.totalTime;
		Play.tap(640, 30);
		assertEquals(4, User.tool_1_num);
		// The clock adds more than 29000 to totalTime.
		assertTrue(v.totalTime - t > 29000);
		v.troubleMoving = 300;
		v.reduceTick = 300;
		Play.tap(700, 30);
		assertEquals(4, User.tool_2_num);
		assertEquals(0, v.troubleMoving + v.reduceTick);
	}

	@Test
	public void eyeHintsWhenABoxSlotIsEmpty() {
		GameData.luckins[2] = null;
		Play.tap(560, 30);
		assertTrue(v.drawHintTick > 0);
		assertTrue(isTarget(clueAt(v.drawHintX + 60, v.drawHintY + 60)));
	}

	@Test
	public void eyeScrollsTheMapToAnOffScreenTarget() {
		MapClue first = firstTarget();
		// The game is restarted up to 8 times until the first target starts at posX 400 or less,
		// so the drag moves it off screen.
		for (int i = 0; i < 8 && first.posX > 400; i++) {
			Play.halt();
			Play.enter();
			v = Play.start();
			first = firstTarget();
		}
		Play.drag(400, -1600, 240);
		int x0 = GameData.mapClues.get(0).posX;
		int box = GameData.luckins[0].posX;
		Play.tap(560, 30);
		int moved = GameData.mapClues.get(0).posX - x0;
		assertTrue(moved > 0);
		assertEquals(0, v.drawHintX);
		// The eye scrolls the map so the target is centred at x = 60 and the hint is drawn at x =
		// 0. Box 0 moves along only while it is living.
		assertEquals(60, first.posX + first.width / 2);
		assertEquals(box + (GameData.luckins[0].living ? moved : 0), GameData.luckins[0].posX);
	}

	static MapClue firstTarget() {
		for (MapClue m : GameData.mapClues) {
			if (isTarget(m)) {
				return m;
			}
		}
		return null;
	}

	@Test
	public void toolsCoolDownAndOpenThePauseMenuWhenNoneLeft() {
		Play.tap(640, 30);
		// A second tap during the cooldown uses nothing; after 12 frames the clock works again.
		Play.tap(640, 30);
		assertEquals(4, User.tool_1_num);
		Play.frames(12);
		Play.tap(640, 30);
		assertEquals(3, User.tool_1_num);
		User.tool_2_num = 0;
		// With no vacuums or eyes left, tapping that tool opens the pause menu.
		Play.tap(700, 30);
		assertEquals(PAUSE, cmode);
		Play.tap(230, 370);
		User.tool_0_num = 0;
		Play.tap(560, 30);
		assertEquals(PAUSE, cmode);
	}

	static MapClue clueAt(int x, int y) {
		for (MapClue m : GameData.mapClues) {
			if (m.isTouched(x, y)) {
				return m;
			}
		}
		return null;
	}

	static boolean isTarget(MapClue m) {
		for (Target t : InGameView.targets[InGameView.round]) {
			// A null clue or a target whose isExist is false never matches, so either case returns
			// false.
			for (int j = 0; m != null && t.isExist && j < t.targetList.size(); j++) {
				if (t.targetList.get(j).tid == m.id) {
					return true;
				}
			}
		}
		return false;
	}
}
