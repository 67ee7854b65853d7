/*
 * Checks the data files the splash parses and the boards DialogActivity builds from them, for a
 * plain set and for sets 4, 9 and 14. reset returns every static the tests touch to empty and sets
 * an 800x480 screen. statics wraps reset, plus load when asked, in a rule that runs before and
 * after each test, and ChooseGameTest uses it too. load reads the dialogs for User.level, so it
 * relies on reset's level 0 or a level set before it.
 */
package cn.lanrotro.mda;

import static org.junit.Assert.*;

import java.util.*;

import android.content.Context;
import android.view.View;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import cn.lanrotro.mda.entity.*;
import cn.lanrotro.mda.utils.*;

@RunWith(RobolectricTestRunner.class)
public class DataTest {

	static void reset() {
		GameData.clues = new ArrayList<>();
		GameData.targets = new ArrayList<>();
		GameData.dialogs = new ArrayList<>();
		GameData.todos = new ArrayList<>();
		GameData.wordClues = new ArrayList<>();
		GameData.mapClues = new ArrayList<>();
		GameData.mcChallengeLeft = new ArrayList<>();
		// Three empty box slots and a 3x3 grid of null targets, the shapes the checks below walk
		// through.
		GameData.luckins = new Luckin[3];
		GameData.hasGameData = false;
		InGameView.targets = new Target[3][3];
		InGameView.failFromIngame = false;
		InGameView.isCallPause = false;
		InGameView.isCallFastpay = false;
		InGameView.newGame = false;
		InGameView.lv14TargetName = "";
		InGameView.cmode = 0;
		ChooseGameActivity.renewDialog = false;
		GameClient.screenWidth = 800;
		GameClient.screenHeight = 480;
		GameClient.LOG = "";
		User.level = 0;
		User.set = 0;
		User.roleId = 0;
		User.name = "";
	}

	/** Loads the five data sets as the splash does (for screens reached after it). */
	static void load() {
		Context c = RuntimeEnvironment.getApplication();
		GameData.clues = ClueFactory.getInstance().parse(c);
		GameData.targets = TargetFactory.getInstance().parse(c);
		GameData.dialogs = DialogFactory.getInstance().parse(c, GameData.dialogPath[User.level]);
		GameData.todos = TodoFactory.getInstance().parse(c, -1);
		GameData.wordClues = WordFactory.getInstance().parse(c);
	}

	/** Clears the statics before and after each test; with load, also parses the data as the splash does. */
	static ExternalResource statics(boolean load) {
		return new ExternalResource() {
			@Override
			protected void before() {
				reset();
				if (load) load();
			}

			@Override
			protected void after() {
				reset();
			}
		};
	}

	@Rule
	public final ExternalResource statics = statics(false);

	@Test
	public void splashLoadsDataThatKeepsTheRules() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// Waits up to 200 rounds of 20 ms for all five loading tasks to report.
		for (int i = 0; i < 200 && splash.taskFinishCount < 5; i++) Host.run(20);
		assertEquals(5, splash.taskFinishCount);
		int n = GameData.clues.size();
		assertTrue(n >= 366);
		for (Clue c : GameData.clues) {
			assertTrue(c.width >= 40 && c.width <= 80 && c.height >= 40 && c.height <= 80);
			// Each clue picture is 40 to 80 pixels a side and fits inside a 1200x1140 sheet; n, at
			// least 366, bounds every id checked below.
			assertTrue(c.imgX + c.width <= 1200 && c.imgY + c.height <= 1140);
		}
		assertTrue(GameData.targets.size() >= 85);
		for (Target t : GameData.targets) {
			assertTrue(t.name.length() > 0 && t.name.length() <= 5 && t.targetList.size() > 0);
			for (Target.TargetId id : t.targetList) assertTrue(id.tid < n);
		}
		for (int[][] rows : new int[][][] {GameData.lv4_ids, GameData.lv14_ids})
			for (int[] row : rows) for (int id : row) assertTrue(id < n);
		for (int id : GameData.clueReplace) assertTrue(id < n);
		assertTrue(GameData.wordClues.size() >= 9);
		for (Clue w : GameData.wordClues) assertTrue(w.id < n && w.wordName.length() > 0);
		int[] ids = {10, 11, 12, 13, 14, 15, 16, 17, 101, 102, 103, 104, 105, 106, 107, 108, 30, 31, 40, 41, 42, 43};
		int[] prices = {200, 300, 400, 100, 1000, 1500, 2000, 500, 400, 500, 500, 400, 300, 200, 300, 200};
		List<Todo> todos = GameData.todos;
		assertTrue(todos.size() >= 26);
		for (int i = 0; i < 4; i++) assertEquals(0, todos.get(i).cate);
		for (int i = 0; i < ids.length; i++) {
			assertEquals(ids[i], todos.get(i + 4).id);
			if (i < prices.length) assertEquals(prices[i], todos.get(i + 4).price, 0);
		}
		for (Todo t : todos) assertNotNull(t.imgPath, ImageUtils.getImageFromAssetsFile(t.imgPath, splash.getAssets()));
		// Each of the six levels' dialog files sets the title and label and covers sets 0 to 14,
		// and every line is spoken from left or right.
		for (int lv = 0; lv < 6; lv++) {
			List<Dialog> ds = DialogFactory.getInstance().parse(splash, GameData.dialogPath[lv]);
			assertNotNull(GameData.dialogTitle);
			assertNotNull(GameData.dialogLable);
			Set<Integer> sections = new HashSet<>();
			for (Dialog d : ds) {
				sections.add(d.section);
				assertTrue(d.pos.equals("left") || d.pos.equals("right"));
			}
			for (int s = 0; s < 15; s++) assertTrue("level " + lv + " set " + s, sections.contains(s));
		}
	}

	@Test
	public void everyMapFileGivesEnoughSlotsOfKnownClues() throws Exception {
		Context c = RuntimeEnvironment.getApplication();
		for (int f = 0; f < 12; f++) {
			// Files 0 to 6 are level_0 to level_6 and files 7 to 11 are 14_0 to 14_4; f = 9, for
			// example, reads levelset/14_2.xml.
			String path = f < 7 ? "levelset/level_" + f + ".xml" : "levelset/14_" + (f - 7) + ".xml";
			List<MapClue> mcs = LevelSetFactory.getInstance().parse(c, c.getAssets().open(path));
			int boxes = 0, kind = 0, maxX = 0;
			for (MapClue mc : mcs) {
				assertTrue(mc.id < 366);
				boxes += mc.type == 5 ? 1 : 0;
				kind += mc.type == 9 ? 1 : 0;
				maxX = Math.max(maxX, mc.posX);
			}
			// Each file needs at least 61 slots, at most three boxes and a slot beyond x 800, so
			// the map is wider than the screen. The six slots of the searched kind appear only in
			// the 14_ files.
			assertTrue(path, mcs.size() >= 61 && boxes <= 3 && maxX > 800);
			assertEquals(path, f < 7 ? 0 : 6, kind);
		}
	}

	/**
	 * Loads the data, picks the set and waits up to 250 rounds of 20 ms until the dialog's
	 * background shows, which is when its board is ready.
	 */
	private DialogActivity prepare(int set) {
		load();
		User.set = set;
		DialogActivity d = Robolectric.buildActivity(DialogActivity.class).setup().get();
		View bg = d.findViewById(R.id.bg);
		for (int i = 0; i < 250 && bg.getVisibility() != View.VISIBLE; i++) Host.run(20);
		assertEquals(View.VISIBLE, bg.getVisibility());
		return d;
	}

	@Test(timeout = 60000)
	public void dialogPreparesAPlainSetWithTargetsLockedOnTheMap() {
		prepare(0);
		checkPlain();
	}

	@Test(timeout = 60000)
	public void dialogOfAFreshProcessSetsTheMapOnceItsListsAreParsed() {
		// As on a device: the tasks run one after another, and the main thread takes each one's
		// result before the next one ends.
		List<Runnable> tasks = new ArrayList<>();
		// Tasks are queued instead of run, so the loop below runs one at a time and idles the main
		// looper after each. reset without load leaves the activity to parse the files itself.
		ShadowPausedAsyncTask.overrideExecutor(tasks::add);
		for (int set : new int[] {0, 9}) {
			reset();
			User.set = set;
			DialogActivity d = Robolectric.buildActivity(DialogActivity.class).setup().get();
			while (!tasks.isEmpty()) {
				tasks.remove(0).run();
				Host.run(0);
			}
			assertEquals(View.VISIBLE, d.findViewById(R.id.bg).getVisibility());
			if (set == 0) checkPlain();
			else checkWords();
		}
	}

	@Test(timeout = 60000)
	public void dialogPreparesTheThreeSpecialSets() {
		prepare(4);
		checkPairs();
		reset();
		prepare(9);
		checkWords();
		reset();
		prepare(14);
		checkKind();
	}

	/**
	 * Every target in the grid has a name. The locked map clues, each 60 wide and among the
	 * targets' ids, number exactly the sum of num. Only the first target of row 0 exists, and each
	 * living box sits on a type-5 slot.
	 */
	static void checkPlain() {
		int need = 0, locked = 0;
		Set<Integer> tids = new HashSet<>();
		for (Target[] row : InGameView.targets)
			for (Target t : row) {
				assertNotNull(t.name);
				need += t.num;
				for (Target.TargetId id : t.targetList) tids.add(id.tid);
			}
		for (MapClue mc : GameData.mapClues)
			if (mc.lock) {
				locked++;
				assertTrue(tids.contains(mc.id));
				assertEquals(60, mc.width);
			}
		assertEquals(need, locked);
		assertTrue(InGameView.targets[0][0].isExist && !InGameView.targets[0][1].isExist);
		for (Luckin l : GameData.luckins)
			if (l.living) assertEquals(5, GameData.mapClues.get(l.mapId).type);
	}

	/**
	 * The first 32 challenge clues split into 16 wholly left of x 400 and 16 from x 400 on, all
	 * between y 60 and 480, and they are made of 16 ids that each appear twice.
	 */
	static void checkPairs() {
		Map<Integer, Integer> count = new HashMap<>();
		for (int i = 0; i < 32; i++) {
			MapClue mc = GameData.mcChallengeLeft.get(i);
			count.merge(mc.id, 1, Integer::sum);
			assertEquals(60, mc.width);
			assertTrue(i < 16 ? mc.posX + mc.width <= 400 : mc.posX >= 400);
			assertTrue(mc.posY >= 60 && mc.posY + mc.height <= 480);
		}
		assertEquals(16, count.size());
		for (int k : count.values()) assertEquals(2, k);
	}

	/**
	 * Every map clue lies within the 480-high screen. The nine targets each name a word clue found
	 * on the map, all nine distinct, each needing one hit, and only row 0 exists.
	 */
	static void checkWords() {
		Set<Integer> onMap = new HashSet<>();
		for (MapClue mc : GameData.mapClues) {
			onMap.add(mc.id);
			assertTrue(mc.width > 0 && mc.posX >= 0 && mc.posY >= 0 && mc.posY + mc.height <= 480);
		}
		Set<Integer> words = new HashSet<>();
		for (int i = 0; i < 3; i++)
			for (Target t : InGameView.targets[i]) {
				assertTrue(onMap.contains(t.wordId) && t.name != null && t.num == 1);
				assertEquals(i == 0, t.isExist);
				words.add(t.wordId);
			}
		assertEquals(9, words.size());
	}

	/**
	 * Once sorted, the ids of the type-9 slots must equal the lv14_ids row picked by lv14TargetId,
	 * with duplicates counted.
	 */
	static void checkKind() {
		List<Integer> found = new ArrayList<>(), row = new ArrayList<>();
		for (MapClue mc : GameData.mapClues) if (mc.type == 9) found.add(mc.id);
		for (int id : GameData.lv14_ids[InGameView.lv14TargetId]) row.add(id);
		Collections.sort(found);
		Collections.sort(row);
		assertEquals(row, found);
		assertTrue(InGameView.lv14TargetName.length() > 0);
	}
}
