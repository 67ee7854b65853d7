package cn.lanrotro.mda;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.SoundPool;
import android.view.MotionEvent;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSoundPool;

import cn.lanrotro.mda.entity.Luckin;
import cn.lanrotro.mda.entity.MapClue;
import cn.lanrotro.mda.entity.Target;
import cn.lanrotro.mda.utils.ClueFactory;
import cn.lanrotro.mda.utils.DataProvider;
import cn.lanrotro.mda.utils.DialogFactory;
import cn.lanrotro.mda.utils.GameClient;
import cn.lanrotro.mda.utils.TargetFactory;
import cn.lanrotro.mda.utils.WordFactory;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {ScreenSurface.class, PlayTest.Sounds.class})
public class PlayTest {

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

	/** Saves level and set as the game does, then comes through DialogActivity to the set. */
	static InGameActivity enter(int level, int set) {
		Context c = RuntimeEnvironment.getApplication();
		GameClient.screenWidth = c.getResources().getDisplayMetrics().widthPixels;
		GameClient.screenHeight = c.getResources().getDisplayMetrics().heightPixels;
		if (GameData.clues.isEmpty()) GameData.clues = ClueFactory.getInstance().parse(c);
		GameData.clueSize = GameData.clues.size();
		if (GameData.targets.isEmpty()) GameData.targets = TargetFactory.getInstance().parse(c);
		if (GameData.wordClues.isEmpty()) GameData.wordClues = WordFactory.getInstance().parse(c);
		if (GameData.dialogs.isEmpty()) GameData.dialogs = DialogFactory.getInstance().parse(c, GameData.dialogPath[0]);
		InGameView.isCallPause = InGameView.isCallFastpay = InGameView.failFromIngame = false;
		User.level = level;
		User.set = set;
		DataProvider.saveGamaData(c);
		return through(Robolectric.buildActivity(DialogActivity.class).setup().get());
	}

	/** Waits for the dialog's map, taps through the lines and builds the InGameActivity it starts. */
	static InGameActivity through(DialogActivity d) {
		View bg = d.findViewById(R.id.bg);
		for (int i = 0; i < 100 && bg.getVisibility() != View.VISIBLE; i++) Host.run(50);
		bg.performClick();
		for (int i = 0; i < 30 && shadowOf(d).peekNextStartedActivity() == null; i++)
			d.findViewById(R.id.dialogLayout).performClick();
		Intent intent = Host.waitForStart(d, 0);
		assertEquals(InGameActivity.class.getName(), intent.getComponent().getClassName());
		ctl = Robolectric.buildActivity(InGameActivity.class, intent).setup();
		view = ctl.get().igv;
		screen = ScreenSurface.of(view);
		Sounds.played.clear();
		return ctl.get();
	}

	static void start() {
		screen.create();
		waitMode(InGameView.INGAME);
	}

	@Before
	public void fresh() {
		DataProvider.getGamaData(RuntimeEnvironment.getApplication());
	}

	@After
	public void stop() {
		halt();
	}

	static void halt() {
		if (view != null) view.surfaceDestroyed(screen);
		view = null;
		Host.sleep(120);
	}

	static void waitMode(int mode) {
		for (int i = 0; i < 250 && InGameView.cmode != mode; i++) Host.sleep(20);
		assertEquals(mode, InGameView.cmode);
	}

	static void touch(int action, int x, int y) {
		MotionEvent e = MotionEvent.obtain(0, 0, action, x, y, 0);
		view.onTouchEvent(e);
		e.recycle();
	}

	static void tap(int x, int y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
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

	static void drag(int dx) {
		int x = 300, y = 110;
		while (onBox(x, y))
			if ((x += 100) > 500) {
				x = 300;
				y += 90;
			}
		touch(MotionEvent.ACTION_DOWN, x, y);
		for (int s = 0; s < Math.abs(dx) / 20; s++) touch(MotionEvent.ACTION_MOVE, x += Integer.signum(dx) * 20, y);
		touch(MotionEvent.ACTION_UP, x, y);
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

	/** A plain clue on the map that one of the round's open slots looks for. */
	static MapClue targetClue() {
		for (MapClue mc : GameData.mapClues)
			for (Target t : InGameView.targets[InGameView.round])
				if (mc.type == 0 && mc.width > 0 && t.isExist && t.num > 0)
					for (Target.TargetId id : t.targetList)
						if (id.tid == mc.id) return mc;
		fail("no target on the map");
		return null;
	}

	/** A plain clue no open slot looks for, on screen. */
	static MapClue wrongClue() {
		outer:
		for (MapClue mc : GameData.mapClues) {
			if (mc.type != 0 || mc.width == 0 || mc.posX < 5 || mc.posX + mc.width > 795 || spot(mc) == null) continue;
			for (Target t : InGameView.targets[InGameView.round])
				for (Target.TargetId id : t.targetList)
					if (id.tid == mc.id) continue outer;
			return mc;
		}
		return null;
	}

	static void shot(String name) {
		try (FileOutputStream out = new FileOutputStream("target/screens/" + name + ".png")) {
			screen.waitFrames(2, 1000);
			screen.frame().compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	static int last() {
		return Sounds.played.get(Sounds.played.size() - 1);
	}

	@Test
	public void plainSetIsPlayedToWinThenTheNextSetOpens() {
		enter(0, 0);
		assertTrue(java.util.Arrays.asList(GameData.tip).contains(view.layout.getText().toString()));
		start();
		shot("play_set0");
		Target first = InGameView.targets[0][0];
		int[] p = reach(targetClue());
		int coin = User.coin, exp = User.exp, num = first.num;
		tap(p[0], p[1]);
		assertEquals(1, last());
		assertEquals(num - 1, first.num);
		assertEquals(coin + User.rewardCoin, User.coin);
		assertEquals(exp + 1, User.exp);
		long time = view.totalTime;
		tapClue(wrongClue());
		assertEquals(2, last());
		assertEquals(1, User.miss);
		assertTrue(view.totalTime <= time - User.punishTime * 1000);
		while (InGameView.round == 0) tapClue(targetClue());
		assertFalse(first.isExist);
		assertTrue(InGameView.targets[1][0].isExist && !InGameView.targets[1][1].isExist);
		while (InGameView.cmode == InGameView.INGAME) {
			p = reach(targetClue());
			coin = User.coin;
			tap(p[0], p[1]);
		}
		waitMode(InGameView.WIN);
		assertTrue(User.coin > coin + User.rewardCoin + view.totalTime / 10000 + User.bouns);
		shot("play_win");
		tap(400, 240);
		assertTrue(view.showResult);
		shot("play_result");
		tap(760, 260);
		ctl.pause().stop().destroy();
		assertEquals(1, DataProvider.getInt(ctl.get(), "set"));
		DialogActivity next = Host.follow(ctl.get(), DialogActivity.class, 0);
		assertEquals("第2关", ((android.widget.TextView) next.findViewById(R.id.txt_set)).getText().toString());
	}

	static int open(Target[] r) {
		return (r[0].isExist ? 1 : 0) + (r[1].isExist ? 1 : 0) + (r[2].isExist ? 1 : 0);
	}

	static long tapTimed(MapClue mc) {
		long before = view.totalTime;
		tapClue(mc);
		return view.totalTime - before;
	}

	@Test
	public void setsFiveToEightOpenOneThenTwoThenThreeSlotsEachWithTimeReward() {
		enter(0, 5);
		start();
		Target[][] t = InGameView.targets;
		while (t[0][0].num > 1) tapClue(targetClue());
		assertTrue(tapTimed(targetClue()) > User.rewardTime * 1000 - 500);
		assertEquals(1, InGameView.round);
		assertTrue(t[1][0].isExist && t[1][1].isExist && !t[1][2].isExist);
		while (t[1][0].isExist && t[1][1].isExist) tapClue(targetClue());
		assertEquals(1, InGameView.round);
		while (InGameView.round == 1) tapClue(targetClue());
		assertTrue(t[2][0].isExist && t[2][1].isExist && t[2][2].isExist);
		while (t[2][0].isExist && t[2][1].isExist && t[2][2].isExist) tapClue(targetClue());
		assertEquals(InGameView.INGAME, InGameView.cmode);
		while (InGameView.cmode == InGameView.INGAME) tapClue(targetClue());
		waitMode(InGameView.WIN);
		tap(400, 240);
		tap(60, 260);
		assertEquals(6, DataProvider.getInt(ctl.get(), "set"));
		assertEquals(MainMenuActivity.class.getName(),
				Host.waitForStart(ctl.get(), 0).getComponent().getClassName());
	}

	@Test
	public void setsTenToThirteenOpenThreeSlotsARoundEachWithTimeReward() {
		enter(0, 10);
		start();
		Target[] r0 = InGameView.targets[0];
		assertTrue(r0[0].isExist && r0[1].isExist && r0[2].isExist);
		while (InGameView.round == 0) {
			int open = open(r0);
			long d = tapTimed(targetClue());
			if (open(r0) < open) assertTrue(d > User.rewardTime * 1000 - 500);
		}
		assertFalse(r0[0].isExist || r0[1].isExist || r0[2].isExist);
		Target[] r1 = InGameView.targets[1];
		assertTrue(r1[0].isExist && r1[1].isExist && r1[2].isExist);
	}

	@Test
	public void expReachingTheNextLevelRaisesExpLvWithItsBadge() {
		User.exp = GameData.expLvs[2] - 1;
		User.expLv = 2;
		enter(0, 0);
		start();
		tapClue(targetClue());
		assertEquals(3, User.expLv);
		assertEquals(3, DataProvider.getInt(ctl.get(), "expLv"));
		assertEquals(12, last());
		assertNotNull(view.img_achi);
		assertTrue(view.showExpLevelUp);
		shot("play_expup");
		tap(650, 150);
		assertFalse(view.showExpLevelUp);
		tapClue(targetClue());
		assertEquals(3, User.expLv);
	}

	@Test
	public void aWinAsABoxRewardPopsUpStillOpensTheResult() {
		User.luckin = 30;
		Luckin box = null;
		for (int i = 0; i < 10 && box == null; i++) {
			halt();
			enter(0, 0);
			start();
			for (Luckin l : GameData.luckins) box = l.living ? l : box;
		}
		Target last = InGameView.targets[2][0];
		while (InGameView.round < 2 || last.num > 1) tapClue(targetClue());
		drag(400 - box.posX - 70);
		tap(box.posX + 10, box.posY + 10);
		int[] p = reach(targetClue());
		touch(MotionEvent.ACTION_DOWN, p[0], p[1]);
		for (int i = 0; i < 100 && view.showLuckinTick == 0; i++) Host.sleep(10);
		touch(MotionEvent.ACTION_UP, p[0], p[1]);
		waitMode(InGameView.WIN);
		tap(400, 240);
		assertTrue(view.showResult);
	}
}
