/*
 * Tests MainService, which takes numbered tasks from the static allTask queue and plays looping
 * music on bgmPlayer or one-shot effects on voicePlayer. Setup makes each data source report a
 * length so the shadow players can start, and it maps each sound asset's start offset to its name
 * so source() can tell which file a player holds. run(task) queues a task and waits until the
 * service has drained the queue; the tests then read each player's shadow state.
 */
package cn.lanrotro.mda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.AssetManager;
import android.media.MediaPlayer;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.util.DataSource;

import cn.lanrotro.mda.utils.MainService;

/** Job 9: the sound service runs the queued tasks. */
@RunWith(RobolectricTestRunner.class)
public class ServiceTest {
	MainService service;
	Map<String, String> sounds = new HashMap<>();

	@Before
	public void setUp() throws Exception {
		// Every source reports 1000 ms and no preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		// A descriptor's data source becomes its start offset as text; the sounds map is keyed by
		// the same text, so each asset can be identified from a player.
		DataSource.setFileDescriptorTransform((fd, offset) -> "" + offset);
		AssetManager am = RuntimeEnvironment.getApplication().getAssets();
		for (String s : new String[] {"start", "gamebg0", "gamebg1", "gamebg2", "eff/click",
				"eff/got", "eff/switch"}) {
			sounds.put("" + am.openFd("sound/" + s + ".mp3").getStartOffset(), s);
		}
		MainService.allTask.clear();
		// Leftover tasks or statuses from an earlier test would otherwise change which branch the
		// service takes.
		MainService.bgmPlayerStatus = MainService.voicePlayerStatus = 0;
		User.bgMusicOn = User.soundEffectOn = true;
	}

	@After
	public void tearDown() {
		// Only tests that built a service have one to destroy.
		if (service != null) {
			service.onDestroy();
		}
	}

	@Test
	public void splashStartsTheServiceWhichPlaysTheMenuMusic() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		service = Host.startService(splash, MainService.class);
		run(0);
		assertEquals(State.STARTED, state(MainService.bgmPlayer));
		assertTrue(MainService.bgmPlayer.isLooping());
		assertEquals("start", source(MainService.bgmPlayer));
	}

	@Test
	public void musicTasksPlayPauseResumeAndStop() {
		service = Robolectric.buildService(MainService.class).create().get();
		String[] track = {"gamebg0", "gamebg1", "gamebg2"};
		// Tasks 3, 4 and 5 play gamebg0, gamebg1 and gamebg2 looping. Task 0 while game music
		// plays keeps gamebg2. Task 11 pauses and sets status 2, 7 resumes, 8 stops, a later 7
		// does not restart, and 0 then switches to start.
		for (int t = 3; t <= 5; t++) {
			run(t);
			assertEquals(track[t - 3], source(MainService.bgmPlayer));
			assertEquals(State.STARTED, state(MainService.bgmPlayer));
			assertTrue(MainService.bgmPlayer.isLooping());
		}
		run(0);
		assertEquals("gamebg2", source(MainService.bgmPlayer));
		run(11);
		assertEquals(State.PAUSED, state(MainService.bgmPlayer));
		assertEquals(2, MainService.bgmPlayerStatus);
		run(7);
		assertEquals(State.STARTED, state(MainService.bgmPlayer));
		run(8);
		assertEquals(State.STOPPED, state(MainService.bgmPlayer));
		run(7);
		assertEquals(State.STOPPED, state(MainService.bgmPlayer));
		run(0);
		assertEquals("start", source(MainService.bgmPlayer));
		assertEquals(State.STARTED, state(MainService.bgmPlayer));
		// With music off, task 3 stops the player and task 0 does not start it again.
		User.bgMusicOn = false;
		run(3);
		assertEquals(State.STOPPED, state(MainService.bgmPlayer));
		run(0);
		assertEquals(State.STOPPED, state(MainService.bgmPlayer));
	}

	@Test
	public void voiceTasksPlayOnceAndStopWithTheirTasks() {
		service = Robolectric.buildService(MainService.class).create().get();
		String[] voice = {"eff/click", "eff/got", "eff/switch"};
		int[] task = {1, 2, 6};
		// Tasks 1, 2 and 6 play click, got and switch once each. Task 9 stops only the effect, 10
		// stops both players, and with effects off tasks 2 and 6 leave the effect player stopped.
		for (int i = 0; i < 3; i++) {
			run(task[i]);
			assertEquals(voice[i], source(MainService.voicePlayer));
			assertEquals(State.STARTED, state(MainService.voicePlayer));
			assertFalse(MainService.voicePlayer.isLooping());
		}
		run(0);
		run(9);
		assertEquals(State.STOPPED, state(MainService.voicePlayer));
		assertEquals(State.STARTED, state(MainService.bgmPlayer));
		run(1);
		run(10);
		assertEquals(State.STOPPED, state(MainService.voicePlayer));
		assertEquals(State.STOPPED, state(MainService.bgmPlayer));
		User.soundEffectOn = false;
		run(2);
		assertEquals(State.STOPPED, state(MainService.voicePlayer));
		User.soundEffectOn = true;
		run(2);
		User.soundEffectOn = false;
		run(6);
		assertEquals(State.STOPPED, state(MainService.voicePlayer));
	}

	/**
	 * Fails if the queue is not empty within 5 seconds, which means the service never took the
	 * task.
	 */
	private void run(int task) {
		MainService.newTask(task);
		long end = System.currentTimeMillis() + 5000;
		while (!MainService.allTask.isEmpty() && System.currentTimeMillis() < end) {
			Host.sleep(20);
		}
		assertTrue("task " + task + " not run", MainService.allTask.isEmpty());
	}

	private static State state(MediaPlayer p) {
		return shadowOf(p).getState();
	}

	/**
	 * Returns null when the player's source matches none of the assets in sounds.
	 */
	private String source(MediaPlayer p) {
		for (Map.Entry<String, String> e : sounds.entrySet()) {
			if (DataSource.toDataSource(e.getKey()).equals(shadowOf(p).getDataSource())) {
				return e.getValue();
			}
		}
		return null;
	}
}
