/*
 * Tests losing set 5 of level 2, with the clock saved as 2 and a chosen count of reborns in
 * "tool_3_num". timeUp waits until the game reaches LOSE on its own. lose then adds one tap to
 * open the loss panel, and the tests tap its buttons by screen position. They check the mode, User
 * statics, saved values and the activity each tap starts. Play keeps the render thread and view in
 * statics, so each test must halt them afterwards.
 */
package cn.lanrotro.mda;

import static cn.lanrotro.mda.InGameView.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import cn.lanrotro.mda.utils.DataProvider;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ScreenSurface.class)
public class LoseTest {
	/**
	 * Set by timeUp from Play.fresh, so the tests can read saved values back.
	 */
	Context c;

	@After
	public void stop() {
		// Destroys the surface if a draw thread runs and clears Play.view, so the next test does
		// not start with this game's thread.
		Play.halt();
	}

	/** Plays set 5 of level 2 with a 2 s clock until it is lost, then opens the loss panel. */
	private ActivityController<InGameActivity> lose(int reborns) {
		ActivityController<InGameActivity> game = timeUp(reborns);
		// Per theFirstTapOnTheTimeUpScreenOnlyOpensTheLossPanel, a first tap on the time-up screen
		// only shows the result panel.
		Play.tap(400, 100);
		return game;
	}

	/** Plays set 5 of level 2 with a 2 s clock until it is lost. */
	private ActivityController<InGameActivity> timeUp(int reborns) {
		c = Play.fresh(2, 5);
		DataProvider.saveInt(c, "gameTime", 2);
		DataProvider.saveInt(c, "tool_3_num", reborns);
		ActivityController<InGameActivity> game = Play.enter();
		// Creating the surface starts the clock. With 2 s to play and no taps, LOSE should come
		// well within the 15 s wait.
		Play.screen.create();
		assertTrue(Play.waitMode(LOSE, 15000));
		// After a loss the saved board info must be the empty string.
		assertEquals("", DataProvider.getString(c, "allMcInfo"));
		Play.shoot("timeup");
		return game;
	}

	private String started(ActivityController<InGameActivity> game) {
		// Consumes the next started intent and gives its short name, e.g. ".MallActivity". It
		// throws if nothing was started.
		return shadowOf(game.get()).getNextStartedActivity().getComponent().getShortClassName();
	}

	@Test
	public void timeUpLosesAndRebornRestartsTheSet() {
		ActivityController<InGameActivity> game = lose(1);
		Play.shoot("lose");
		// Asserts that (60, 270) opens the caution prompt and (540, 390) goes back to LOSE without
		// leaving.
		Play.tap(60, 270);
		assertEquals(CAUTION, cmode);
		Play.shoot("caution");
		Play.tap(540, 390);
		assertEquals(LOSE, cmode);
		// With one reborn this tap spends it, taking tool_3_num from 1 to 0. With none, the same
		// spot opens the store.
		Play.tap(700, 270);
		assertEquals(0, User.tool_3_num);
		Play.halt();
		Play.through(Host.follow(game.get(), DialogActivity.class, 0));
		Play.start();
		// The reborn leads through DialogActivity to a new game of the same set.
		assertEquals(5, User.set);
	}

	@Test
	public void theFirstTapOnTheTimeUpScreenOnlyOpensTheLossPanel() {
		ActivityController<InGameActivity> game = timeUp(0);
		Play.tap(40, 380);
		assertTrue(Play.view.showResult);
		assertNull(shadowOf(game.get()).getNextStartedActivity());
	}

	@Test
	public void lossButtonsOpenTheStoreAndFastPay() {
		ActivityController<InGameActivity> game = lose(0);
		Play.tap(700, 270);
		assertEquals(".MallActivity", started(game));
		Play.tap(40, 380);
		assertEquals(".MallActivity", started(game));
		Play.tap(750, 380);
		assertEquals(".FastPayActivity", started(game));
	}

	/**
	 * The tool counts are changed just before the OK tap. The expected "0 0 3 5 5 1" shows tool_0
	 * going from 1 to 3 and tool_2 staying at 5, with level and set both 0.
	 */
	@Test
	public void cautionOkRestartsFromTheFirstSetAtTheMainMenu() {
		ActivityController<InGameActivity> game = lose(0);
		User.tool_0_num = 1;
		User.tool_2_num = 5;
		Play.tap(60, 270);
		Play.tap(300, 390);
		assertEquals("0 0 3 5 5 1", User.level + " " + User.set + " " + User.tool_0_num + " "
				+ User.tool_1_num + " " + User.tool_2_num + " " + User.tool_3_num);
		assertEquals(0, DataProvider.getInt(c, "level") + DataProvider.getInt(c, "set"));
		assertEquals(".MainMenuActivity", started(game));
	}
}
