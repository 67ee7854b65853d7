package cn.lanrotro.mda;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.SoundPool;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSoundPool;

import cn.lanrotro.mda.entity.Luckin;
import cn.lanrotro.mda.entity.MapClue;
import cn.lanrotro.mda.utils.DataProvider;

/** Drives InGameView as a player does: enters a set, touches, drags and shoots the screen. */
class Play {

	/** The host's sound pool: numbers sounds in load order (the game's indexes) and logs plays. */
	@Implements(SoundPool.class)
	public static class Sounds extends ShadowSoundPool {
		static final List<Integer> played = new CopyOnWriteArrayList<>();
		private int loaded;

		@Implementation
		protected int load(AssetFileDescriptor afd, int priority) {
			return ++loaded;
		}

		@Implementation(minSdk = 34)
		@Override
		protected int _play(int id, float l, float r, int p, int loop, float rate, int piid) {
			played.add(id);
			return 1;
		}
	}

	static ActivityController<InGameActivity> ctl;
	static InGameView view;
	static ScreenSurface.Display screen;

	/** A fresh process with a saved profile at level and set: statics cleared, data parsed as the splash does. */
	static Context fresh(int level, int set) {
		halt();
		DataTest.reset();
		DataTest.load();
		Context c = RuntimeEnvironment.getApplication();
		GameData.clueSize = GameData.clues.size();
		InGameView.lv4LockNum = 16;
		InGameView.lv14TargetId = 0;
		User.name = "小明";
		User.level = level;
		User.set = set;
		DataProvider.saveString(c, "name", User.name);
		DataProvider.saveInt(c, "level", level);
		DataProvider.saveInt(c, "set", set);
		return c;
	}

	/** DialogActivity prepares the set; its taps open InGameActivity. */
	static ActivityController<InGameActivity> enter() {
		return through(Robolectric.buildActivity(DialogActivity.class).setup().get());
	}

	/** Waits for the dialog's map, taps through the lines and builds the InGameActivity it starts. */
	static ActivityController<InGameActivity> through(DialogActivity d) {
		View bg = d.findViewById(R.id.bg);
		for (int i = 0; i < 300 && bg.getVisibility() != View.VISIBLE; i++) Host.run(20);
		bg.performClick();
		for (int i = 0; i < 30 && shadowOf(d).peekNextStartedActivity() == null; i++)
			d.findViewById(R.id.dialogLayout).performClick();
		return open(d);
	}

	/** Builds the InGameActivity that from started. */
	static ActivityController<InGameActivity> open(Activity from) {
		Intent intent = Host.waitForStart(from, 5000);
		assertEquals(InGameActivity.class.getName(), intent.getComponent().getClassName());
		return show(Robolectric.buildActivity(InGameActivity.class, intent).setup());
	}

	static ActivityController<InGameActivity> show(ActivityController<InGameActivity> c) {
		ctl = c;
		view = c.get().igv;
		screen = ScreenSurface.of(view);
		Sounds.played.clear();
		return c;
	}

	/** Creates the surface, which starts the render thread, and waits for play. */
	static InGameView start() {
		screen.create();
		waitMode(InGameView.INGAME);
		return view;
	}

	/** Enters the set again until a lucky box is living, as a player retries; gives the last living box. */
	static Luckin enterWithBox() {
		for (int i = 0; i < 12; i++) {
			enter();
			Luckin box = null;
			for (Luckin l : GameData.luckins) box = l != null && l.living ? l : box;
			if (box != null) return box;
			halt();
		}
		throw new AssertionError("no lucky box in 12 tries");
	}

	static void halt() {
		if (view != null && view.drawThread != null) view.surfaceDestroyed(screen); // as the system does, only after surfaceCreated
		view = null;
		Host.sleep(120);
	}

	static boolean waitMode(int mode, long ms) {
		long end = System.currentTimeMillis() + ms;
		while (InGameView.cmode != mode && System.currentTimeMillis() < end) Host.sleep(20);
		return InGameView.cmode == mode;
	}

	static void waitMode(int mode) {
		waitMode(mode, 10000);
		assertEquals(mode, InGameView.cmode);
	}

	static void frames(int n) {
		try {
			screen.waitFrames(n, 5000);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	static void touch(int action, int x, int y) {
		long t = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
		view.dispatchTouchEvent(e);
		e.recycle();
	}

	static void tap(int x, int y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	static void tapAt(MapClue mc) {
		tap(mc.posX + mc.width / 2, mc.posY + mc.height / 2);
	}

	/** A horizontal drag from x0 to x1 in 20 px steps. */
	static void drag(int x0, int x1, int y) {
		touch(MotionEvent.ACTION_DOWN, x0, y);
		int step = x1 > x0 ? 20 : -20;
		for (int x = x0 + step; step > 0 ? x <= x1 : x >= x1; x += step) touch(MotionEvent.ACTION_MOVE, x, y);
		touch(MotionEvent.ACTION_UP, x1, y);
	}

	/** Drags the map by dx (in whole steps) from a point no box covers. */
	static void drag(int dx) {
		int x = 300, y = 110;
		while (onBox(x, y))
			if ((x += 100) > 500) {
				x = 300;
				y += 90;
			}
		drag(x, x + dx / 20 * 20, y);
	}

	static boolean onBox(int x, int y) {
		for (Luckin l : GameData.luckins)
			if (l != null && l.living && x > l.posX - 2 && x < l.posX + 142 && y > l.posY - 2 && y < l.posY + 102)
				return true;
		return false;
	}

	/** A point of the clue that no box covers, or null. */
	static int[] spot(MapClue mc) {
		for (int[] p : new int[][] {{2, 2}, {1, 1}, {3, 3}, {1, 3}, {3, 1}, {2, 1}, {2, 3}, {1, 2}, {3, 2}}) {
			int x = mc.posX + mc.width * p[0] / 4, y = mc.posY + mc.height * p[1] / 4;
			if (!onBox(x, y)) return new int[] {x, y};
		}
		return null;
	}

	/** Drags the map until the clue is on screen and opens a box over it; gives where to tap it. */
	static int[] reach(MapClue mc) {
		for (int k = 0; k < 40 && (mc.posX < 5 || mc.posX + mc.width > 795); k++) drag(400 - mc.posX - mc.width / 2);
		for (Luckin l : GameData.luckins)
			if (spot(mc) == null && l.living) {
				tap(l.posX + 10, l.posY + 10);
				for (int i = 0; i < 150 && l.living; i++) Host.sleep(20);
				for (int i = 0; i < 100 && (i < 4 || view.showLuckinTick > 0); i++) Host.sleep(20);
				while (view.troubleMoving > 0) touch(MotionEvent.ACTION_MOVE, 400, 240);
			}
		return spot(mc);
	}

	static void tapClue(MapClue mc) {
		int[] p = reach(mc);
		tap(p[0], p[1]);
	}

	/** The 32 cards of set 4's two grids. */
	static List<MapClue> grid() {
		return GameData.mcChallengeLeft.subList(0, 32);
	}

	static MapClue twin(MapClue a) {
		for (MapClue b : grid())
			if (b != a && b.id == a.id) return b;
		return null;
	}

	/** Matches set 4's open pairs one by one, at most n of them. */
	static void match(int n) {
		for (MapClue a : grid())
			if (n > 0 && !a.lock) {
				tapAt(a);
				tapAt(twin(a));
				n--;
			}
	}

	/** The last sound played (with the Sounds shadow). */
	static int last() {
		return Sounds.played.get(Sounds.played.size() - 1);
	}

	/** Writes the next frame but one to target/screens/name.png. */
	static void shoot(String name) {
		frames(2);
		new File("target/screens").mkdirs();
		try (FileOutputStream out = new FileOutputStream("target/screens/" + name + ".png")) {
			screen.frame().compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
