package cn.lanrotro.mda;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import cn.lanrotro.mda.entity.Luckin;
import cn.lanrotro.mda.entity.Target;
import cn.lanrotro.mda.utils.ClueFactory;
import cn.lanrotro.mda.utils.DataProvider;
import cn.lanrotro.mda.utils.DialogFactory;
import cn.lanrotro.mda.utils.GameClient;
import cn.lanrotro.mda.utils.TargetFactory;
import cn.lanrotro.mda.utils.WordFactory;

/** Drives InGameView for the tools, boxes, scrolling, pause and losing tests. */
class Play {
	static InGameView view;

	/** A fresh process with a saved profile: data parsed as the splash does, statics cleared. */
	static Context fresh(int set) {
		stop();
		Context c = RuntimeEnvironment.getApplication();
		GameClient.screenWidth = 800;
		GameClient.screenHeight = 480;
		GameData.clues = ClueFactory.getInstance().parse(c);
		GameData.clueSize = GameData.clues.size();
		GameData.targets = TargetFactory.getInstance().parse(c);
		GameData.wordClues = WordFactory.getInstance().parse(c);
		GameData.dialogs = DialogFactory.getInstance().parse(c, GameData.dialogPath[0]);
		GameData.mapClues.clear();
		GameData.mcChallengeLeft.clear();
		GameData.luckins = new Luckin[3];
		InGameView.targets = new Target[3][3];
		InGameView.isCallPause = InGameView.newGame = InGameView.failFromIngame = false;
		InGameView.isCallFastpay = false;
		InGameView.lv4LockNum = 16;
		InGameView.lv14TargetId = 0;
		User.set = set;
		DataProvider.saveString(c, "name", "小明");
		DataProvider.saveInt(c, "set", set);
		return c;
	}

	/** DialogActivity prepares the set; its taps open InGameActivity, whose surface is created. */
	static ActivityController<InGameActivity> enter() {
		return enter(Robolectric.buildActivity(DialogActivity.class).setup().get());
	}

	static ActivityController<InGameActivity> enter(DialogActivity d) {
		View bg = d.findViewById(R.id.bg);
		for (int i = 0; i < 300 && bg.getVisibility() != View.VISIBLE; i++) {
			Host.run(20);
		}
		bg.performClick();
		for (int i = 0; i < 30 && shadowOf(d).peekNextStartedActivity() == null; i++) {
			d.findViewById(R.id.dialogLayout).performClick();
		}
		return open(d);
	}

	/** Builds the InGameActivity that from started and starts its render thread. */
	static ActivityController<InGameActivity> open(Activity from) {
		Intent intent = Host.waitForStart(from, 5000);
		assertEquals(InGameActivity.class.getName(), intent.getComponent().getClassName());
		ActivityController<InGameActivity> c = Robolectric.buildActivity(InGameActivity.class, intent).setup();
		view = c.get().igv;
		ScreenSurface.of(view).create();
		return c;
	}

	static boolean waitMode(int mode, long ms) {
		long end = System.currentTimeMillis() + ms;
		while (InGameView.cmode != mode && System.currentTimeMillis() < end) {
			Host.sleep(20);
		}
		return InGameView.cmode == mode;
	}

	static void frames(int n) {
		try {
			ScreenSurface.of(view).waitFrames(n, 5000);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	static void touch(int action, int x, int y) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
	}

	static void tap(int x, int y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	/** A horizontal drag in 20 px steps. */
	static void drag(int x0, int x1, int y) {
		touch(MotionEvent.ACTION_DOWN, x0, y);
		int step = x1 > x0 ? 20 : -20;
		for (int x = x0 + step; step > 0 ? x <= x1 : x >= x1; x += step) {
			touch(MotionEvent.ACTION_MOVE, x, y);
		}
		touch(MotionEvent.ACTION_UP, x1, y);
	}

	/** Writes the last frame to target/screens/name.png. */
	static Bitmap shoot(String name) {
		frames(2);
		Bitmap b = ScreenSurface.of(view).frame();
		new File("target/screens").mkdirs();
		try (FileOutputStream out = new FileOutputStream("target/screens/" + name + ".png")) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return b;
	}

	/** Enters the set again until a lucky box is living, as a player retries. */
	static ActivityController<InGameActivity> enterWithBox() {
		for (int i = 0; i < 12; i++) {
			ActivityController<InGameActivity> c = enter();
			for (Luckin l : GameData.luckins) {
				if (l != null && l.living) {
					return c;
				}
			}
			stop();
		}
		throw new AssertionError("no lucky box in 12 tries");
	}

	/** The board as a string: clues with their pictures, targets, boxes. */
	static String board(java.util.List<cn.lanrotro.mda.entity.MapClue> clues) {
		StringBuilder b = new StringBuilder();
		for (cn.lanrotro.mda.entity.MapClue m : clues) {
			b.append(m.id).append('/').append(m.posX).append('/').append(m.posY).append('/').append(m.type)
					.append('/').append(m.lock && User.set == 4).append('/').append(m.imgX).append('/')
					.append(m.imgY).append('/').append(m.width).append('/').append(m.height).append(' ');
		}
		for (Target[] r : User.set % 10 == 4 ? new Target[0][] : InGameView.targets) {
			for (Target t : r) {
				b.append(t == null ? null : t.name + "x" + t.num + t.isExist + t.index).append(' ');
			}
		}
		java.util.TreeSet<String> boxes = new java.util.TreeSet<>();
		for (Luckin l : GameData.luckins) {
			boxes.add(l != null && l.living ? l.posX + "," + l.posY + "@" + clues.get(l.mapId).posX : "-");
		}
		return b.append(boxes).toString();
	}

	static void stop() {
		if (view != null) {
			view.isRunning = false;
			Host.sleep(120);
			view = null;
		}
	}
}
