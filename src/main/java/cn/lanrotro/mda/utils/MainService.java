/*
 * Plays background music and sound effects from assets on a worker thread fed by a static task
 * queue. Callers use a static newTask to append a Task. The thread started in onCreate wakes every
 * 500 ms, handles at most the first queued task under the queue lock, and doTask then removes it.
 * Two MediaPlayers share the static status fields with the stop, pause and resume methods and with
 * the completion listener: one loops for music and one plays effects once. onDestroy ends the loop
 * and releases both players.
 */
package cn.lanrotro.mda.utils;

import android.app.Service;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.util.Log;

import cn.lanrotro.mda.User;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MainService extends Service implements Runnable {

	/**
	 * Both players use the same values (0 stop, 1 play, 2 pause), so the PLAYER_ and BGPLAYER_
	 * constants match.
	 */
	public static final int PLAYER_STATUS_STOP = 0;
	public static final int PLAYER_STATUS_PLAY = 1;
	public static final int BGPLAYER_STATUS_STOP = 0;
	public static final int BGPLAYER_STATUS_PLAY = 1;

	public static final int BGPLAYER_STATUS_PAUSE = 2;
	public static final int PLAYER_STATUS_PAUSE = 2;

	/**
	 * This holds the last opened asset across tasks; doTask closes it after each task.
	 */
	AssetFileDescriptor sound;

	public static MediaPlayer bgmPlayer;
	public static MediaPlayer voicePlayer;
	/**
	 * Tasks are handled in insertion order, one per loop pass, so a burst of N tasks takes about N
	 * half-second ticks to drain.
	 */
	public static ArrayList<Task> allTask = new ArrayList<Task>();

	public boolean isrun = true;

	public static int bgmPlayerStatus = PLAYER_STATUS_STOP;

	public static int voicePlayerStatus = PLAYER_STATUS_STOP;

	private static VoiceOnCompletionListener completionListener = null;

	// Tasks are added under the lock the worker thread holds while it takes and removes them.
	public static void newTask(Task task) {

		synchronized (allTask) {
			allTask.add(task);
		}

	}

	/**
	 * Builds a Task with no parameter map.
	 */
	public static void newTask(int TaskID) {
		synchronized (allTask) {
			allTask.add(new Task(TaskID, null));
		}
	}

	public static void newTask(int TaskID, int key, Map value) {
		synchronized (allTask) {
			allTask.add(new Task(TaskID, value));
		}
	}

	public static void newTask(int TaskID, Object key, Object value) {
		// Wraps the single key and value in a new map that becomes the task's parameters.
		Map param = new HashMap();
		param.put(key, value);
		synchronized (allTask) {
			allTask.add(new Task(TaskID, param));
		}
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	public void doTask(Task task) {
		AssetManager am = this.getResources().getAssets();
		try {
			// Menu music starts only when music is not already playing, so reopening the menu
			// keeps the current track. Game tracks and effects always restart their player.
			switch (task.getTaskID()) {
			case Task.TASK_MAINMENU_BGMUSIC:
				sound = am.openFd("sound/start.mp3");
				if (bgmPlayerStatus != BGPLAYER_STATUS_PLAY)
					playBGMusic(sound);
				break;
			case Task.TASK_CLICK_VOICE:
				sound = am.openFd("sound/eff/click.mp3");
				playVoice(sound);
				break;
			case Task.TASK_GOT_VOICE:
				sound = am.openFd("sound/eff/got.mp3");
				playVoice(sound);
				break;
			case Task.TASK_GAME_BGMUSIC0:
				sound = am.openFd("sound/gamebg0.mp3");
				playBGMusic(sound);
				break;
			case Task.TASK_GAME_BGMUSIC1:
				sound = am.openFd("sound/gamebg1.mp3");
				playBGMusic(sound);
				break;
			case Task.TASK_GAME_BGMUSIC2:
				sound = am.openFd("sound/gamebg2.mp3");
				playBGMusic(sound);
				break;
			case Task.TASK_SWITCH_VOICE:
				sound = am.openFd("sound/eff/switch.mp3");
				playVoice(sound);
				break;
			case Task.TASK_RESUME_BGM:
				resumeBGM();
				break;
			case Task.TASK_STOP_BGM:
				stopBgmPlayer();
				break;
			case Task.TASK_STOP_VOICE:
				stopVoicePlayer();
				break;
			case Task.TASK_STOP_ALL:
				stopBgmPlayer();
				stopVoicePlayer();
				break;
			case Task.TASK_PAUSE_BGM:
				pauseBGM();
				break;
			default:
				break;

			}
			// The players have read the sound in setDataSource, so it is closed here. Tasks that
			// open no sound close the last one again, which does nothing.
			if (sound != null)
				sound.close();
		} catch (Exception e) {
		}
		// This runs after the catch, so a task whose handling throws is still dropped and does not
		// block the queue. The caller holds the allTask lock, so newTask cannot add while the
		// removal runs.
		allTask.remove(task);
	}

	public void playBGMusic(AssetFileDescriptor sound) {
		// When User.bgMusicOn is off, the request only stops any current music.
		if (!User.bgMusicOn) {
			stopBgmPlayer();
			return;
		}
		try {
			// Stop and reset return the player to its idle state, which setDataSource needs. If a
			// later step throws, the status is left at stop.
			stopBgmPlayer();
			bgmPlayer.reset();
			bgmPlayer.setDataSource(sound.getFileDescriptor(),
					sound.getStartOffset(), sound.getLength());
			bgmPlayer.setLooping(true);
			bgmPlayer.prepare();
			bgmPlayer.start();
			bgmPlayerStatus = BGPLAYER_STATUS_PLAY;
			// The listener is attached after start; a looping player does not fire it at the end
			// of each loop.
			bgmPlayer.setOnCompletionListener(completionListener);
		} catch (IllegalArgumentException e) {
		} catch (IllegalStateException e) {
		} catch (IOException e) {
		}

	}

	public void playVoice(AssetFileDescriptor sound) {
		if (!User.soundEffectOn) {
			stopVoicePlayer();
			return;
		}
		try {
			stopVoicePlayer();
			voicePlayer.reset();
			voicePlayer.setDataSource(sound.getFileDescriptor(),
					sound.getStartOffset(), sound.getLength());
			// Effects play once, so completionListener resets voicePlayerStatus to stop when one
			// ends, and stopVoicePlayer then skips the stop call.
			voicePlayer.setLooping(false);
			voicePlayer.prepare();
			voicePlayer.start();
			voicePlayerStatus = PLAYER_STATUS_PLAY;
			voicePlayer.setOnCompletionListener(completionListener);
		} catch (IllegalArgumentException e) {
		} catch (IllegalStateException e) {
		} catch (IOException e) {
		}
	}

	/**
	 * Pause and resume act only from the matching status, so pausing a paused player or resuming a
	 * stopped one does nothing.
	 */
	public void pauseVoice() {
		if (voicePlayerStatus == PLAYER_STATUS_PLAY) {
			voicePlayer.pause();
			voicePlayerStatus = PLAYER_STATUS_PAUSE;
		}

	}

	public void resumeVoice() {
		if (voicePlayerStatus == PLAYER_STATUS_PAUSE) {
			voicePlayer.start();
			voicePlayerStatus = PLAYER_STATUS_PLAY;
		}

	}

	public void pauseBGM() {
		if (bgmPlayerStatus == BGPLAYER_STATUS_PLAY) {
			bgmPlayer.pause();
			bgmPlayerStatus = BGPLAYER_STATUS_PAUSE;
		}

	}

	public void resumeBGM() {
		if (bgmPlayerStatus == BGPLAYER_STATUS_PAUSE) {
			bgmPlayer.start();
			bgmPlayerStatus = BGPLAYER_STATUS_PLAY;
		}

	}

	/**
	 * The lock covers all of doTask, so newTask callers wait while a sound is being prepared. The
	 * sleep is outside the lock, so callers can add tasks between passes.
	 */
	public void run() {

		while (isrun) {
			synchronized (allTask) {
				if (allTask.size() > 0) {
					doTask(allTask.get(0));
				}
			}

			try {
				Thread.sleep(500);
			} catch (Exception e) {
			}
		}
	}

	@Override
	public void onCreate() {
		Log.d("lfw", "service create...");
		super.onCreate();
		isrun = true;
		// The players and the listener are created before the thread starts, because doTask uses
		// them directly.
		bgmPlayer = new MediaPlayer();
		voicePlayer = new MediaPlayer();
		completionListener = new VoiceOnCompletionListener();
		Thread t = new Thread(this);
		t.start();
	}

	public void stopBgmPlayer() {
		if (bgmPlayer != null && bgmPlayerStatus != BGPLAYER_STATUS_STOP) {
			bgmPlayer.stop();
			bgmPlayerStatus = BGPLAYER_STATUS_STOP;
		}
	}

	public void stopVoicePlayer() {
		if (voicePlayer != null && voicePlayerStatus != PLAYER_STATUS_STOP) {
			voicePlayer.stop();
			voicePlayerStatus = PLAYER_STATUS_STOP;
		}
	}

	@Override
	public void onDestroy() {
		Log.d("lfw", "service Destroy...");
		// The worker thread sees the cleared flag only after its current sleep. The players are
		// stopped before release, so their status fields read stop afterwards.
		isrun = false;
		super.onDestroy();
		if (bgmPlayer != null) {
			stopBgmPlayer();
			bgmPlayer.release();
		}
		if (voicePlayer != null) {
			stopVoicePlayer();
			voicePlayer.release();
		}

	}

	class VoiceOnCompletionListener implements MediaPlayer.OnCompletionListener {

		private int index;

		public void setIndex(int index) {
			this.index = index;
		}

		@Override
		public void onCompletion(MediaPlayer mp) {
			// One listener serves both players, so it tells them apart by identity.
			if (voicePlayer == mp)
				voicePlayerStatus = PLAYER_STATUS_STOP;
			if (bgmPlayer == mp)
				bgmPlayerStatus = BGPLAYER_STATUS_STOP;
		}
	}
}
