/*
 * Plays a running game that has a lucky box on the map and checks how the box opens and what it
 * holds, how the mask and slow troubles act on swipes, and how dragging moves and clamps the map.
 * enter saves a reduceTick of 20 before the view starts, then places the box and runs two frames.
 * The tests read the shared Luckin, User and GameData statics directly.
 */
package cn.lanrotro.mda;

import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import cn.lanrotro.mda.entity.Luckin;
import cn.lanrotro.mda.entity.MapClue;
import cn.lanrotro.mda.utils.DataProvider;

/** Lucky boxes and scrolling. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ScreenSurface.class)
public class BoardTest {
	InGameView v;
	Luckin box;

	@Before
	public void enter() {
		DataProvider.saveInt(Play.fresh(0, 0), "reduceTick", 20);
		box = Play.enterWithBox();
		v = Play.start();
		Play.frames(2); // the first frames of play set the full drag speed
	}

	@After
	public void stop() {
		Play.halt();
	}

	@Test
	public void tappedBoxOpensIntoAClueAndItsContentHolds() {
		int coin = User.coin, tools = tools();
		long time = v.totalTime;
		tapBox();
		assertTrue(box.onClick);
		opened();
		MapClue slot = GameData.mapClues.get(box.mapId);
		assertTrue(slot.type == 0 && slot.width > 0 && slot.posX == box.posX);
		Play.shoot("box-" + v.luckType);
		// The content is rolled, so the check depends on luckType: type 3, for instance, must add
		// more than 8000 to totalTime, and type 2 exactly ten coins.
		switch (v.luckType) {
		case 0: assertEquals(User.troubleMoving, v.troubleMoving); break;
		case 1: assertTrue(v.reduceLevel == 1 && v.reduceTick > 0); break;
		case 2: assertEquals(coin + 10, User.coin); break;
		case 3: assertTrue(v.totalTime > time + 8000); break;
		default: assertEquals(tools + 1, tools());
		}
	}

	@Test
	public void luckinShiftsTheRollAwayFromTroubles() {
		// With luckin at 30, none of 40 rolls gives type 0 or 1; with luckin at 0, 80 rolls reach
		// every type from 0 to 3.
		boolean[] seen = rolls(30, 40);
		assertFalse(seen[0] || seen[1]);
		seen = rolls(0, 80);
		assertTrue(seen[0] && seen[1] && seen[2] && seen[3]);
	}

	@Test
	public void maskTakesSwipesAndSlowSlowsDragging() {
		force(0);
		assertEquals(300, v.troubleMoving);
		MapClue target = ToolsTest.firstTarget();
		int x0 = GameData.mapClues.get(0).posX;
		// While the mask is up, a tap on a target counts as neither a find nor a miss.
		Play.tap(target.posX + target.width / 2, target.posY + target.height / 2);
		assertEquals(0, User.find + User.miss);
		// A 5980-pixel swipe takes the mask from 300 to 1 without moving the map, one step per 20
		// pixels; the next 20 pixels clear it.
		Play.drag(400, 400 - 20 * 299, 240);
		assertEquals(1, v.troubleMoving);
		assertEquals(x0, GameData.mapClues.get(0).posX);
		Play.drag(400, 380, 240);
		assertEquals(0, v.troubleMoving);
		// Under slow, an 80-pixel drag moves the map only 8. After 25 frames, more than the
		// reduceTick of 20, it moves the full 80 again.
		force(1);
		Play.drag(400, 320, 240);
		assertEquals(x0 - 8, GameData.mapClues.get(0).posX);
		Play.frames(25);
		Play.drag(400, 320, 240);
		assertEquals(x0 - 88, GameData.mapClues.get(0).posX);
	}

	@Test
	public void dragMovesMapBoxesHintAndWrongMarkTogether() {
		Play.tap(560, 30);
		MapClue wrong = null;
		// Keeps the last non-target clue that lies on screen in the upper part, so the tap below
		// counts as a miss.
		for (MapClue m : GameData.mapClues) {
			wrong = !ToolsTest.isTarget(m) && m.posX > 0 && m.posX < 700 && m.posY < 300 ? m : wrong;
		}
		Play.tap(wrong.posX + wrong.width / 2, wrong.posY + wrong.height / 2);
		assertEquals(1, User.miss);
		String before = positions(0);
		Play.drag(400, 300, 240);
		assertEquals(before, positions(100));
	}

	@Test
	public void dragStopsAtTheEndsAndOnlyInTheMiddleBand() {
		MapClue last = GameData.mapClues.get(GameData.mapClues.size() - 1);
		// Far drags stop the first clue at x 100 and the last clue's right edge at 700. Drags at y
		// 90 and 390 lie outside the band that scrolls.
		Play.drag(400, 2000, 240);
		assertEquals(100, GameData.mapClues.get(0).posX);
		Play.drag(400, -2000, 240);
		assertEquals(700, last.posX + last.width);
		Play.drag(400, 600, 90);
		Play.drag(400, 600, 390);
		assertEquals(700, last.posX + last.width);
	}

	private String positions(int shift) {
		StringBuilder b = new StringBuilder();
		for (MapClue m : GameData.mapClues) {
			b.append(m.posX + shift).append(' ');
		}
		for (Luckin l : GameData.luckins) {
			b.append(l.posX + shift).append(' ');
		}
		return b.append(v.drawHintX + shift).append(' ').append(v.drawWrongX + shift).toString();
	}

	/**
	 * Clears onClick and tick before each tap so the box can open again, and marks each rolled
	 * type; seen has eight slots, so any type up to 7 fits.
	 */
	private boolean[] rolls(int luckin, int n) {
		User.luckin = luckin;
		boolean[] seen = new boolean[8];
		for (int i = 0; i < n; i++) {
			box.onClick = false;
			box.tick = 0;
			tapBox();
			seen[box.type] = true;
		}
		box.onClick = false;
		return seen;
	}

	private void force(int type) {
		box.living = true;
		box.tick = 0;
		box.type = type;
		box.onClick = true;
		opened();
	}

	private void opened() {
		for (int i = 0; i < 100 && box.living; i++) {
			Host.sleep(20);
		}
		assertFalse(box.living);
	}

	/**
	 * Scans a 5-pixel grid inside the 140x100 box for a point with no clue, so the tap lands on
	 * the box alone; the test fails if no point is free.
	 */
	private void tapBox() {
		for (int x = box.posX + 5; x < box.posX + 140; x += 5) {
			for (int y = box.posY + 5; y < box.posY + 100; y += 5) {
				if (ToolsTest.clueAt(x, y) == null) {
					Play.tap(x, y);
					return;
				}
			}
		}
		fail("no free point on the box");
	}

	private static int tools() {
		return User.tool_0_num + User.tool_1_num + User.tool_2_num + User.tool_3_num;
	}
}
