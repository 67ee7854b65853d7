/*
 * Robolectric tests for new-player setup, the loading screen, the profile screen and role buying
 * and equipping, each driven through the real activities. Results are checked against the static
 * User fields and the values DataProvider stored. User keeps its state in statics, so the @Before
 * reset puts every stat back to the BASE numbers and clears the task queue and the saved-game flag
 * before each test. Small helpers open an activity through its lifecycle, type a name into the
 * shared input box and press ok, send a back key, and read which drawable resource a view's
 * background was built from.
 */
package cn.lanrotro.mda;

import static cn.lanrotro.mda.MenuTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import cn.lanrotro.mda.utils.DataProvider;
import cn.lanrotro.mda.utils.MainService;

/** Jobs 2 (new player and loading), 3 (profile) and 4 (roles). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileTest {
	/**
	 * Key names in the same order as BASE and stats(), so index r names the one stat that role r
	 * changes; eachRoleSavesItsFlagAndStat reads the stored value under STATS[r].
	 */
	static final String[] STATS = { "bouns", "CDTick", "punishTime", "rewardTime", "gameTime" };
	/**
	 * Stat values with no role bonus; they equal what reset() writes, and tests clone this array
	 * and change one slot to build the expected result.
	 */
	static final int[] BASE = { 300, 90, 7, 3, 60 };

	/**
	 * eachRoleSavesItsFlagAndStat also calls this inside its loop, so one role's bonus, bought
	 * flag and tool count never carry into the next pass.
	 */
	@Before
	public void reset() {
		User.name = "";
		User.roleId = 0;
		User.coin = 500;
		User.exp = User.expLv = 0;
		User.isPowerFull = false;
		User.bouns = 300;
		User.CDTick = 90;
		User.punishTime = 7;
		User.rewardTime = 3;
		User.gameTime = 60;
		User.tool_3_num = 1;
		User.role0_bought = User.role1_bought = User.role2_bought = User.role3_bought = User.role4_bought = false;
		// Tasks queued by an earlier test would otherwise show up in checks such as the tasks()
		// assertion in loadingWithASavedGameGoesStraightToPlay.
		MainService.allTask.clear();
		// With no saved game, LoadingActivity is expected to open ChooseGameActivity rather than
		// InGameActivity.
		GameData.hasGameData = false;
	}

	/**
	 * Same order as BASE, so Arrays.toString of both gives strings that can be compared whole, and
	 * a failure message shows every slot at once.
	 */
	static int[] stats() {
		return new int[] { User.bouns, User.CDTick, User.punishTime, User.rewardTime, User.gameTime };
	}

	/**
	 * setup() runs create, start, postCreate, resume and visible, so views and click handlers are
	 * ready as soon as this returns.
	 */
	static <T extends Activity> T open(Class<T> c) {
		return Robolectric.buildActivity(c).setup().get();
	}

	/**
	 * AddUserActivity and UserActivity both use the input and ok ids. Setting the text alone does
	 * nothing; the click on ok is what checks the name and either accepts it or shows a toast.
	 */
	static void type(Activity a, String s) {
		((EditText) a.findViewById(R.id.input)).setText(s);
		a.findViewById(R.id.ok).performClick();
	}

	/**
	 * Returns whether the activity consumed the key; tests assert true and then read which
	 * activity the back press started.
	 */
	static boolean back(Activity a) {
		return a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	/**
	 * Lets a test compare backgrounds by resource id, for example R.drawable.selected against
	 * R.drawable.unselect on a role layout.
	 */
	static int bg(Activity a, int id) {
		return shadowOf(a.findViewById(id).getBackground()).getCreatedFromResId();
	}

	@Test
	public void newPlayerPicksRoleAndNameThenLoads() {
		MainMenuActivity m = menu();
		m.findViewById(R.id.menu_user).performClick();
		AddUserActivity a = Host.follow(m, AddUserActivity.class, 0);
		a.findViewById(R.id.face_4).performClick();
		assertEquals("Tail总觉得时间不够用，所以他拥有的过关时间比别人要多。", text(a, R.id.detail));
		assertTrue(shows(a, R.id.face_4, "user/4.png") && shows(a, R.id.face_0, "user/0_dk.png"));
		type(a, "小明");
		assertEquals("小明", text(a, R.id.txt_username));
		Host.run(50);
		Host.shoot(a, "adduser");
		a.findViewById(R.id.adduser_button).performClick();
		assertEquals("小明", User.name);
		// Role 4 adds 10 to the base gameTime: 60 + 10 = 70, both in User and in storage.
		assertEquals(70, User.gameTime);
		assertTrue(User.role4_bought);
		assertEquals("小明", DataProvider.getString(a, "name"));
		assertEquals(4, DataProvider.getInt(a, "roleId"));
		assertEquals(70, DataProvider.getInt(a, "gameTime"));
		assertTrue(DataProvider.getBoolean(a, "role4_bought"));
		LoadingActivity l = Host.follow(a, LoadingActivity.class, 0);
		Host.shoot(l, "loading");
		// Nothing may have started after 2000 ms, yet ChooseGameActivity must start within a
		// further 2500 ms, so the switch falls between those two times.
		Host.run(2000);
		assertNull(shadowOf(l).peekNextStartedActivity());
		assertEquals(ChooseGameActivity.class.getName(),
				Host.waitForStart(l, 2500).getComponent().getClassName());
	}

	@Test
	public void addUserRefusesBadNamesAndMissingRole() {
		AddUserActivity a = open(AddUserActivity.class);
		View input = a.findViewById(R.id.input);
		a.findViewById(R.id.adduser_button).performClick();
		assertEquals("先输入玩家名", ShadowToast.getTextOfLatestToast());
		// Clearing the first toast proves that typing an empty name shows a new toast rather than
		// leaving the old one.
		ShadowToast.reset();
		type(a, "");
		assertEquals("先输入玩家名", ShadowToast.getTextOfLatestToast());
		type(a, "0123456789abcdef");
		assertEquals("玩家名太长", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, input.getVisibility());
		assertEquals("", User.name);
		// Fifteen characters pass where sixteen failed, so the limit lies between those lengths.
		type(a, "0123456789abcde");
		assertEquals(View.GONE, input.getVisibility());
		a.findViewById(R.id.adduser_button).performClick();
		assertEquals("选择一个角色", ShadowToast.getTextOfLatestToast());
		// After txt_modify reopens editing, the add button again reports a missing name even with
		// role 0 picked, so the earlier accepted name no longer counts.
		a.findViewById(R.id.txt_modify).performClick();
		a.findViewById(R.id.face_0).performClick();
		a.findViewById(R.id.adduser_button).performClick();
		assertEquals("先输入玩家名", ShadowToast.getTextOfLatestToast());
		// None of the refused attempts started an activity; only back opens MainMenuActivity.
		assertNull(shadowOf(a).getNextStartedActivity());
		assertTrue(back(a));
		assertEquals(MainMenuActivity.class.getName(),
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void eachRoleSavesItsFlagAndStat() {
		// set[r] is what role r sets its own stat to: bouns 300 to 350, CDTick 90 to 70,
		// punishTime 7 to 6, rewardTime 3 to 4, gameTime 60 to 70.
		int[] set = { 350, 70, 6, 4, 70 };
		for (int r = 0; r < 5; r++) {
			reset();
			AddUserActivity a = open(AddUserActivity.class);
			type(a, "p" + r);
			a.findViewById(new int[] { R.id.face_0, R.id.face_1, R.id.face_2, R.id.face_3, R.id.face_4 }[r])
					.performClick();
			a.findViewById(R.id.adduser_button).performClick();
			int[] want = BASE.clone();
			want[r] = set[r];
			assertEquals("role " + r, Arrays.toString(want), Arrays.toString(stats()));
			assertEquals(set[r], DataProvider.getInt(a, STATS[r]));
			assertTrue(DataProvider.getBoolean(a, "role" + r + "_bought"));
			assertEquals(r, DataProvider.getInt(a, "roleId"));
			// Role 1 also grants one extra tool_3 (1 becomes 2); every other role leaves it at 1.
			assertEquals(r == 1 ? 2 : 1, User.tool_3_num);
		}
		reset();
		// With isPowerFull set, picking role 1 still stores role1_bought, but no stat changes and
		// tool_3 stays at 5 instead of growing.
		User.isPowerFull = true;
		User.tool_3_num = 5;
		AddUserActivity a = open(AddUserActivity.class);
		type(a, "p");
		a.findViewById(R.id.face_1).performClick();
		a.findViewById(R.id.adduser_button).performClick();
		assertEquals(Arrays.toString(BASE), Arrays.toString(stats()));
		assertEquals(5, User.tool_3_num);
		assertTrue(DataProvider.getBoolean(a, "role1_bought"));
	}

	@Test
	public void loadingWithASavedGameGoesStraightToPlay() {
		// A saved game sends loading straight to InGameActivity, and tasks() then holds only task
		// 8.
		GameData.hasGameData = true;
		LoadingActivity l = open(LoadingActivity.class);
		assertEquals(InGameActivity.class.getName(),
				Host.waitForStart(l, 4000).getComponent().getClassName());
		assertEquals("[8]", tasks().toString());
	}

	@Test
	public void profileShowsPlayerAndRenames() {
		User.name = "小明";
		User.exp = 120;
		User.expLv = 2;
		User.roleId = 3;
		MainMenuActivity m = menu();
		m.findViewById(R.id.menu_user).performClick();
		UserActivity u = Host.follow(m, UserActivity.class, 0);
		// Each label is a fixed prefix followed by the User field, for example exp 120 shows as
		// the exp prefix plus "120".
		assertEquals("玩家名： 小明", text(u, R.id.user_name));
		assertEquals("经验值： 120", text(u, R.id.user_exp));
		assertEquals("经验等级： 2", text(u, R.id.user_level));
		assertTrue(shows(u, R.id.roleimg, "user/3.png"));
		Host.shoot(u, "profile");
		// Renaming hides the name label while the input is shown. After ok, the new name is
		// stored, the label is rewritten, the input is hidden and the modify button shows again.
		u.findViewById(R.id.user_name_modify).performClick();
		assertEquals(View.GONE, u.findViewById(R.id.user_name).getVisibility());
		type(u, "大明");
		assertEquals("大明", DataProvider.getString(u, "name"));
		assertEquals("玩家名： 大明", text(u, R.id.user_name));
		assertEquals(View.GONE, u.findViewById(R.id.input).getVisibility());
		assertEquals(View.VISIBLE, u.findViewById(R.id.user_name_modify).getVisibility());
		assertEquals("MainMenuActivity", tapOpens(u, R.id.btn_back));
	}

	@Test
	public void badgesLightBelowLevelAndOnlyLitOnesExplain() {
		User.expLv = 3;
		UserActivity u = open(UserActivity.class);
		int[] lv = { R.id.img_lv0, R.id.img_lv1, R.id.img_lv2, R.id.img_lv3, R.id.img_lv4,
				R.id.img_lv5, R.id.img_lv6, R.id.img_lv7, R.id.img_lv8 };
		for (int i = 0; i < 9; i++)
			assertTrue("badge " + i, shows(u, lv[i], i < 3 ? "achi/" + i + ".png" : "achi/none.png"));
		u.findViewById(R.id.img_lv2).performClick();
		assertEquals("黄金眼：经验值达到250可获得。", text(u, R.id.txt_intro));
		u.findViewById(R.id.img_lv3).performClick();
		assertEquals("黄金眼：经验值达到250可获得。", text(u, R.id.txt_intro));
	}

	@Test
	public void renameRefusesBadNamesAndLeavesByRolesOrBack() {
		User.name = "小明";
		UserActivity u = open(UserActivity.class);
		u.findViewById(R.id.user_name_modify).performClick();
		type(u, "");
		assertEquals("先输入玩家名", ShadowToast.getTextOfLatestToast());
		type(u, "0123456789abcdef");
		assertEquals("玩家名太长", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, u.findViewById(R.id.input).getVisibility());
		assertEquals("小明", User.name);
		assertEquals("", DataProvider.getString(u, "name"));
		assertEquals("RoleModifyActivity", tapOpens(u, R.id.user_role_modify));
		assertTrue(back(u));
		assertEquals(MainMenuActivity.class.getName(),
				shadowOf(u).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void buyAndEquipAnotherRole() {
		User.name = "小明";
		User.role0_bought = true;
		User.bouns = 350;
		User.coin = 2500;
		UserActivity u = open(UserActivity.class);
		DataProvider.saveGamaData(u);
		u.findViewById(R.id.user_role_modify).performClick();
		RoleModifyActivity r = Host.follow(u, RoleModifyActivity.class, 0);
		assertEquals(R.drawable.selected, bg(r, R.id.role_layout_0));
		assertEquals("已购得", text(r, R.id.txt_0));
		assertEquals("1000金币", text(r, R.id.txt_2));
		// Clicking an owned-or-affordable layout only moves the selected background; buy_2 is what
		// spends the coins and hides itself.
		r.findViewById(R.id.role_layout_2).performClick();
		assertEquals(R.drawable.selected, bg(r, R.id.role_layout_2));
		assertEquals(R.drawable.unselect, bg(r, R.id.role_layout_0));
		r.findViewById(R.id.buy_2).performClick();
		assertEquals(1500, User.coin);
		assertTrue(User.role2_bought && DataProvider.getBoolean(r, "role2_bought"));
		assertEquals(1500, DataProvider.getInt(r, "coin"));
		assertEquals(View.GONE, r.findViewById(R.id.buy_2).getVisibility());
		assertEquals("已购得", text(r, R.id.txt_2));
		Host.run(50);
		Host.shoot(r, "roles");
		r.findViewById(R.id.ok).performClick();
		assertEquals(2, User.roleId);
		assertEquals("[300, 90, 5, 3, 60]", Arrays.toString(stats()));
		assertEquals(2, DataProvider.getInt(r, "roleId"));
		assertEquals(5, DataProvider.getInt(r, "punishTime"));
		assertTrue(shows(Host.follow(r, UserActivity.class, 0), R.id.roleimg, "user/2.png"));
	}

	@Test
	public void rolesNeedCoinsAndOwnership() {
		// Role 3 can be selected only once coins reach 1000: at 999 its background stays unselect
		// and buy_3 is refused with a toast.
		User.role0_bought = true;
		User.coin = 999;
		RoleModifyActivity r = open(RoleModifyActivity.class);
		r.findViewById(R.id.role_layout_3).performClick();
		assertEquals(R.drawable.unselect, bg(r, R.id.role_layout_3));
		r.findViewById(R.id.buy_3).performClick();
		assertEquals("金币不够了，先去赚取金币吧！", ShadowToast.getTextOfLatestToast());
		assertEquals(999, User.coin);
		assertFalse(User.role3_bought);
		assertEquals(View.VISIBLE, r.findViewById(R.id.buy_3).getVisibility());
		User.coin = 1000;
		r.findViewById(R.id.role_layout_3).performClick();
		assertEquals(R.drawable.selected, bg(r, R.id.role_layout_3));
		// Selecting an unowned role is not enough; ok refuses with a toast and keeps roleId 0.
		r.findViewById(R.id.ok).performClick();
		assertEquals("还未拥有这个角色。", ShadowToast.getTextOfLatestToast());
		assertEquals(0, User.roleId);
		assertNull(shadowOf(r).getNextStartedActivity());
		// Buying role 1 with exactly 1000 coins leaves 0 and adds one tool_3, but does not equip
		// it.
		r.findViewById(R.id.buy_1).performClick();
		assertTrue(User.role1_bought);
		assertEquals(0, User.coin);
		assertEquals(2, User.tool_3_num);
		assertEquals(0, User.roleId);
		assertTrue(back(r));
		assertEquals(UserActivity.class.getName(),
				shadowOf(r).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void okSwapsBonusesWithoutStacking() {
		User.role0_bought = User.role1_bought = User.role2_bought = User.role3_bought = User.role4_bought = true;
		// 350 matches a player already on role 0 (roleId 0 from reset) with its +50 applied.
		User.bouns = 350;
		int[] bonus = { 50, -20, -2, 1, 15 };
		int[] layout = { R.id.role_layout_0, R.id.role_layout_1, R.id.role_layout_2,
				R.id.role_layout_3, R.id.role_layout_4 };
		for (int to : new int[] { 0, 1, 2, 3, 4, 4, 0 }) {
			RoleModifyActivity r = open(RoleModifyActivity.class);
			r.findViewById(layout[to]).performClick();
			r.findViewById(R.id.ok).performClick();
			int[] want = BASE.clone();
			want[to] += bonus[to];
			assertEquals("to " + to, Arrays.toString(want), Arrays.toString(stats()));
			assertEquals(to, DataProvider.getInt(r, "roleId"));
			assertEquals(UserActivity.class.getName(),
					shadowOf(r).getNextStartedActivity().getComponent().getClassName());
		}
		// With isPowerFull, ok still sets roleId 4, but the stats keep role 0's 350 bouns from the
		// last loop pass and gain no gameTime bonus.
		User.isPowerFull = true;
		RoleModifyActivity r = open(RoleModifyActivity.class);
		r.findViewById(R.id.role_layout_4).performClick();
		r.findViewById(R.id.ok).performClick();
		assertEquals("[350, 90, 7, 3, 60]", Arrays.toString(stats()));
		assertEquals(4, User.roleId);
	}
}
