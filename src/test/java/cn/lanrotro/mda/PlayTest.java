/*
 * Plays sets through to a win, as a player would, with the Play helpers and the Sounds shadow that
 * logs each sound id played. targetClue finds a plain clue that a slot of the current round still
 * wants, and wrongClue finds a reachable clue that no slot wants. The tests check rewards, the
 * miss penalty, how many slots each round opens, the time reward, exp level-up and the result
 * panel. halt after each test stops the render thread.
 */
package cn.lanrotro.mda;

import static cn.lanrotro.mda.Play.*;
import static org.junit.Assert.*;

import android.content.Context;
import android.view.MotionEvent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import cn.lanrotro.mda.entity.Luckin;
import cn.lanrotro.mda.entity.MapClue;
import cn.lanrotro.mda.entity.Target;
import cn.lanrotro.mda.utils.DataProvider;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {ScreenSurface.class, Play.Sounds.class})
public class PlayTest {

	@After
	public void stop() {
		halt();
	}

	/** A plain clue on the map that one of the round's open slots looks for. */
	static MapClue targetClue() {
		// Gives the first plain (type 0), sized clue whose id is in the targetList of an open slot
		// of the current round that still has a count left. The test fails if there is none.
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
			// Skips clues off the 5 to 795 strip or fully under boxes, so a tap can reach them
			// without moving the map.
			if (mc.type != 0 || mc.width == 0 || mc.posX < 5 || mc.posX + mc.width > 795 || spot(mc) == null) continue;
			for (Target t : InGameView.targets[InGameView.round])
				for (Target.TargetId id : t.targetList)
					if (id.tid == mc.id) continue outer;
			return mc;
		}
		return null;
	}

	@Test
	public void plainSetIsPlayedToWinThenTheNextSetOpens() {
		fresh(0, 0);
		enter();
		assertTrue(java.util.Arrays.asList(GameData.tip).contains(view.layout.getText().toString()));
		start();
		shoot("play_set0");
		Target first = InGameView.targets[0][0];
		int[] p = reach(targetClue());
		int coin = User.coin, exp = User.exp, num = first.num;
		tap(p[0], p[1]);
		// Sound 1 is the hit and sound 2 the miss. A hit also adds rewardCoin and one exp.
		assertEquals(1, last());
		assertEquals(num - 1, first.num);
		assertEquals(coin + User.rewardCoin, User.coin);
		assertEquals(exp + 1, User.exp);
		long time = view.totalTime;
		tapClue(wrongClue());
		assertEquals(2, last());
		assertEquals(1, User.miss);
		// A miss costs at least punishTime seconds of clock.
		assertTrue(view.totalTime <= time - User.punishTime * 1000);
		while (InGameView.round == 0) tapClue(targetClue());
		assertFalse(first.isExist);
		// After round 0, round 1 opens only its first slot.
		assertTrue(InGameView.targets[1][0].isExist && !InGameView.targets[1][1].isExist);
		while (InGameView.cmode == InGameView.INGAME) {
			p = reach(targetClue());
			coin = User.coin;
			tap(p[0], p[1]);
		}
		waitMode(InGameView.WIN);
		// The win adds more than rewardCoin, plus one coin per 10 s of totalTime, plus bouns.
		assertTrue(User.coin > coin + User.rewardCoin + view.totalTime / 10000 + User.bouns);
		shoot("play_win");
		tap(400, 240);
		assertTrue(view.showResult);
		shoot("play_result");
		// Goes on to the next set. Once the activity is destroyed, set 1 is stored and the next
		// dialog shows its label.
		tap(760, 260);
		ctl.pause().stop().destroy();
		assertEquals(1, DataProvider.getInt(ctl.get(), "set"));
		DialogActivity next = Host.follow(ctl.get(), DialogActivity.class, 0);
		assertEquals("第2关", ((android.widget.TextView) next.findViewById(R.id.txt_set)).getText().toString());
	}

	static int openSlots(Target[] r) {
		return (r[0].isExist ? 1 : 0) + (r[1].isExist ? 1 : 0) + (r[2].isExist ? 1 : 0);
	}

	// The change in totalTime over one tap, which is positive when the tap earns a time reward.
	static long tapTimed(MapClue mc) {
		long before = view.totalTime;
		tapClue(mc);
		return view.totalTime - before;
	}

	@Test
	public void setsFiveToEightOpenOneThenTwoThenThreeSlotsEachWithTimeReward() {
		fresh(0, 5);
		enter();
		start();
		Target[][] t = InGameView.targets;
		while (t[0][0].num > 1) tapClue(targetClue());
		// The last hit of a slot adds rewardTime seconds. The 500 ms slack covers the clock
		// running during the tap.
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
		// From the result panel, (60, 260) goes to the main menu with set 6 stored.
		tap(60, 260);
		assertEquals(6, DataProvider.getInt(ctl.get(), "set"));
		assertEquals(MainMenuActivity.class.getName(),
				Host.waitForStart(ctl.get(), 0).getComponent().getClassName());
	}

	@Test
	public void setsTenToThirteenOpenThreeSlotsARoundEachWithTimeReward() {
		fresh(0, 10);
		enter();
		start();
		Target[] r0 = InGameView.targets[0];
		assertTrue(r0[0].isExist && r0[1].isExist && r0[2].isExist);
		while (InGameView.round == 0) {
			int open = openSlots(r0);
			long d = tapTimed(targetClue());
			// Only a tap that closes a slot, dropping the open count, must add the time reward.
			if (openSlots(r0) < open) assertTrue(d > User.rewardTime * 1000 - 500);
		}
		assertFalse(r0[0].isExist || r0[1].isExist || r0[2].isExist);
		Target[] r1 = InGameView.targets[1];
		assertTrue(r1[0].isExist && r1[1].isExist && r1[2].isExist);
	}

	@Test
	public void expReachingTheNextLevelRaisesExpLvWithItsBadge() {
		Context c = fresh(0, 0);
		// One exp short of expLvs[2], so a single hit reaches level 3.
		DataProvider.saveInt(c, "exp", GameData.expLvs[2] - 1);
		DataProvider.saveInt(c, "expLv", 2);
		enter();
		start();
		tapClue(targetClue());
		assertEquals(3, User.expLv);
		assertEquals(3, DataProvider.getInt(ctl.get(), "expLv"));
		// Sound 12 plays on level-up. The badge popup stays open until (650, 150) is tapped.
		assertEquals(12, last());
		assertNotNull(view.img_achi);
		assertTrue(view.showExpLevelUp);
		shoot("play_expup");
		tap(650, 150);
		assertFalse(view.showExpLevelUp);
		tapClue(targetClue());
		// A second hit must not raise the level again.
		assertEquals(3, User.expLv);
	}

	@Test
	public void aWinAsABoxRewardPopsUpStillOpensTheResult() {
		DataProvider.saveInt(fresh(0, 0), "luckin", 30);
		Luckin box = enterWithBox();
		start();
		Target last = InGameView.targets[2][0];
		while (InGameView.round < 2 || last.num > 1) tapClue(targetClue());
		drag(400 - box.posX - 70);
		tap(box.posX + 10, box.posY + 10);
		int[] p = reach(targetClue());
		touch(MotionEvent.ACTION_DOWN, p[0], p[1]);
		// Holds the press until the box's reward popup is showing, so the winning tap lands while
		// it is up.
		for (int i = 0; i < 100 && view.showLuckinTick == 0; i++) Host.sleep(10);
		touch(MotionEvent.ACTION_UP, p[0], p[1]);
		waitMode(InGameView.WIN);
		tap(400, 240);
		assertTrue(view.showResult);
	}
}
