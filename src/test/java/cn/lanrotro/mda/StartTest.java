/*
 * Drives the app from its launcher activity through the splash screen to the main menu with
 * Robolectric and the Host helpers, saving a screenshot of each screen. It also checks that the
 * splash screen stops ticking once its activity is destroyed.
 */
package cn.lanrotro.mda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import cn.lanrotro.mda.q8.app.StartActivity;
import cn.lanrotro.mda.utils.MainService;

/**
 * The start: launches the launcher activity as the host would, follows the screens it opens and
 * writes a screenshot of each to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

	@Test
	public void launcherReachesSplashThenMainMenu() {
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		SplashActivity splash = Host.follow(start, SplashActivity.class, 0);
		// The service is started by hand and destroyed in the finally block, so it is shut down
		// even when an assertion fails.
		MainService service = Host.startService(splash, MainService.class);
		try {
			Host.run(1000);
			Host.shoot(splash, "splash");
			// Allows the splash screen up to 20000 ms to open the main menu.
			MainMenuActivity menu = Host.follow(splash, MainMenuActivity.class, 20000);
			Host.run(200);
			Host.shoot(menu, "mainmenu");
			// Reaching the menu must leave GameData.clues non-empty.
			assertTrue(GameData.clues.size() > 0);
		} finally {
			service.onDestroy();
		}
	}

	@Test
	public void splashLeftByATapStopsTicking() {
		ActivityController<SplashActivity> c = Robolectric.buildActivity(SplashActivity.class).setup();
		SplashActivity splash = c.get();
		// Waits in 50 ms steps, at most 100 times (5 s in all), until the splash has finished five
		// tasks.
		for (int i = 0; i < 100 && splash.taskFinishCount < 5; i++)
			Host.run(50);
		Host.run(600);
		splash.findViewById(R.id.splashLayout).performClick();
		Host.waitForStart(splash, 0);
		assertTrue(splash.tick > 0);
		// After destroy, run(0) lets queued work settle, and tick must then stay unchanged through
		// a further 500 ms.
		c.pause().stop().destroy();
		Host.run(0);
		int tick = splash.tick;
		Host.run(500);
		assertEquals(tick, splash.tick);
	}
}
