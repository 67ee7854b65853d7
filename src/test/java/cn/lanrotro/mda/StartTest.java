package cn.lanrotro.mda;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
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
		MainService service = Host.startService(splash, MainService.class);
		try {
			Host.run(1000);
			Host.shoot(splash, "splash");
			MainMenuActivity menu = Host.follow(splash, MainMenuActivity.class, 20000);
			Host.run(200);
			Host.shoot(menu, "mainmenu");
			assertTrue(GameData.clues.size() > 0);
		} finally {
			service.onDestroy();
		}
	}
}
