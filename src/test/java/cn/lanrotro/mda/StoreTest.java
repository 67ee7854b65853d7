/*
 * Exercises the store screen through taps on its tabs and list rows: tool and pack prices, upgrade
 * levels and their doubling cost, follow rewards that are paid once, and purchases answered by the
 * billing listener. Every test depends on the static User and GameData state, which reset()
 * rebuilds from cleared preferences before each test. The helpers measure and lay out the list so
 * that a row's view exists before it is clicked or read. Asset images are compared pixel by pixel
 * to tell which tab or star image is showing.
 */
package cn.lanrotro.mda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import cn.lanrotro.mda.entity.Todo;
import cn.lanrotro.mda.utils.DataProvider;
import cn.lanrotro.mda.utils.IAPListener;
import cn.lanrotro.mda.utils.ImageUtils;
import cn.lanrotro.mda.utils.MainService;
import cn.lanrotro.mda.utils.PaymentManager;
import cn.lanrotro.mda.utils.TodoFactory;

/** Jobs 7 (store) and 8 (purchase result). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StoreTest {
	/**
	 * Shared preferences are read from this context to check what each action saved.
	 */
	Context ctx = RuntimeEnvironment.getApplication();

	/**
	 * User fields are static and outlive each test, so they are reloaded from empty preferences
	 * and then set to known values: 2000 coins and level 0 for the last two upgrades.
	 */
	@Before
	public void reset() {
		ctx.getSharedPreferences(DataProvider.GAMEDATA, 0).edit().clear().commit();
		DataProvider.getGamaData(ctx);
		User.name = "Tom";
		User.isPowerFull = false;
		User.noticeUs0 = User.noticeUs1 = false;
		User.level_6 = User.level_7 = 0;
		User.coin = 2000;
		// MainService.allTask is emptied so that tasks left by a previous test do not run during
		// this one.
		MainService.allTask.clear();
		GameData.todos = TodoFactory.getInstance().parse(ctx, -1);
	}

	@Test
	public void playerBuysAToolInTheStoreAndGoesBack() {
		MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
		menu.findViewById(R.id.menu_store).performClick();
		MallActivity mall = Host.follow(menu, MallActivity.class, 0);
		// The store opens on tab 1, whose 8 rows match the tabs test below.
		assertEquals(8, mall.getListView().getCount());
		assertEquals("2000", text(mall, R.id.user_coin));
		assertEquals("5", text(mall, R.id.item0_num));
		// Row 0 costs 200 and adds one tool 0, so the coin label goes from 2000 to 1800 and the
		// item0_num label from 5 to 6.
		tap(mall, 0);
		// The labels are only updated once time passes, so the test runs the looper before reading
		// them.
		Host.run(150);
		assertEquals("1800", text(mall, R.id.user_coin));
		assertEquals("6", text(mall, R.id.item0_num));
		Host.shoot(mall, "store");
		// The back key must start the main menu, finish the store and leave the spent coins saved
		// under "coin".
		mall.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(MainMenuActivity.class.getName(),
				shadowOf(mall).getNextStartedActivity().getComponent().getClassName());
		assertTrue(mall.isFinishing());
		assertEquals(1800, DataProvider.getInt(ctx, "coin"));
	}

	@Test
	public void storeOpenedOnAFreshProcessListsItsRows() {
		// The default tab lists 8 rows starting with id 10, and tab 0 lists 4.
		DataTest.reset();
		MallActivity mall = open();
		assertEquals(8, mall.getListView().getCount());
		assertEquals(10, ((Todo) mall.getListView().getItemAtPosition(0)).getId());
		mall.findViewById(R.id.img_mall_0).performClick();
		assertEquals(4, mall.getListView().getCount());
	}

	/**
	 * After back is pressed and the activity is destroyed, a coin change made in code must not
	 * reach the label: it still reads 2000 after 250 ms.
	 */
	@Test
	public void leftStoreStopsRefreshingItsCounters() {
		ActivityController<MallActivity> c = Robolectric.buildActivity(MallActivity.class).setup();
		c.get().findViewById(R.id.btn_back).performClick();
		c.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idle();
		User.coin = 1234;
		Host.run(250);
		assertEquals("2000", text(c.get(), R.id.user_coin));
	}

	@Test
	public void tabsShowTheirRowsAndLightTheirImage() {
		MallActivity mall = open();
		// Rows and first ids for tabs 0 to 4. Tab 5 has no entry because it hides the list and
		// shows the discount image instead.
		int[] rows = {4, 8, 8, 2, 4}, firstId = {0, 10, 101, 30, 40};
		for (int t = 0; t <= 5; t++) {
			mall.findViewById(tab(t)).performClick();
			for (int o = 0; o <= 5; o++) {
				// Only the selected tab shows mall_N.png; every other tab shows mall_N_off.png.
				assertTrue(t + "/" + o, shows(mall, tab(o), "mall/mall_" + o + (o == t ? ".png" : "_off.png")));
			}
			ListView list = mall.getListView();
			if (t < 5) {
				assertEquals(rows[t], list.getCount());
				assertEquals(firstId[t], ((Todo) list.getItemAtPosition(0)).getId());
			}
			assertEquals(t < 5, list.getVisibility() == View.VISIBLE);
			assertEquals(t == 5, mall.findViewById(R.id.img_powerfull).getVisibility() == View.VISIBLE);
			Host.run(50);
			Host.shoot(mall, "store_tab" + t);
		}
		assertTrue(shows(mall, R.id.img_powerfull, "mall/discount.png"));
	}

	/**
	 * On the default tab, rows 0 to 3 give one tool and rows 4 to 7 give six. tool[] maps each row
	 * to the tool it adds.
	 */
	@Test
	public void toolsAndPacksTakeTheirPriceOrNothing() {
		MallActivity mall = open();
		int[] price = {200, 300, 400, 100, 1000, 1500, 2000, 500};
		int[] tool = {0, 1, 3, 2, 0, 1, 3, 2};
		for (int r = 0; r < 8; r++) {
			// Coins are set to exactly the price, so a purchase must leave 0. One coin short must
			// buy nothing.
			User.coin = price[r];
			int before = tools()[tool[r]];
			tap(mall, r);
			assertEquals("row " + r, 0, User.coin);
			assertEquals("row " + r, before + (r < 4 ? 1 : 6), tools()[tool[r]]);
			if (r < 4) {
				// Only the single-tool rows are checked against the saved tool_N_num key.
				assertEquals(before + 1, DataProvider.getInt(ctx, "tool_" + tool[r] + "_num"));
			}
			User.coin = price[r] - 1;
			tap(mall, r);
			assertEquals(price[r] - 1, User.coin);
			assertEquals(before + (r < 4 ? 1 : 6), tools()[tool[r]]);
		}
		// The last row leaves price[7] - 1 = 499 coins, which the label shows after it refreshes.
		Host.run(150);
		assertEquals("499", text(mall, R.id.user_coin));
		assertEquals("" + User.tool_3_num, text(mall, R.id.item3_num));
	}

	/**
	 * Tab 2 holds eight upgrades. The first level costs the row's base price, and the price label
	 * then shows base * 2. For row 0: 799 coins become 399 and the label reads 800, so a second
	 * tap with 399 coins fails.
	 */
	@Test
	public void upgradesCostBaseTimesTwoToTheLevelAndStopAtFive() {
		MallActivity mall = open();
		mall.findViewById(R.id.img_mall_2).performClick();
		int[] base = {400, 500, 500, 400, 300, 200, 300, 200};
		int[] before = stats();
		for (int r = 0; r < 8; r++) {
			User.coin = base[r] * 2 - 1;
			tap(mall, r);
			assertEquals("row " + r, base[r] - 1, User.coin);
			assertEquals("row " + r, 1, levels()[r]);
			assertEquals("" + base[r] * 2, rowText(mall, r, R.id.list_price));
			assertTrue(shows(row(mall, r).findViewById(R.id.stars), "mall/star1.png"));
			tap(mall, r);
			assertEquals("too few coins, row " + r, base[r] - 1, User.coin);
		}
		// Each first-level upgrade changes one stat by this much, in the order stats() returns
		// them.
		int[] step = {10, 1, 1, -1, -30, -10, 20, 1};
		int[] after = stats();
		for (int r = 0; r < 8; r++) {
			assertEquals("stat " + r, before[r] + step[r], after[r]);
		}
		assertEquals(User.reduceTick, User.troubleMoving);
		// From level 4, row 1 costs 500 * 2^4 = 8000, which takes all 8000 coins. At level 5 no
		// further purchase is made, even with 100000 coins.
		User.level_1 = 4;
		User.coin = 8000;
		tap(mall, 1);
		assertEquals(5, User.level_1);
		assertEquals(0, User.coin);
		User.coin = 100000;
		tap(mall, 1);
		assertEquals(5, User.level_1);
		assertEquals(100000, User.coin);
		assertTrue(shows(row(mall, 1).findViewById(R.id.stars), "mall/star5.png"));
	}

	/**
	 * Upgrades on rows 6 and 7 of tab 2 and the follow rows of tab 3 must survive clearing the
	 * in-memory values and reloading them from preferences.
	 */
	@Test
	public void upgradesAndFollowRewardsOutliveARestart() {
		MallActivity mall = open();
		mall.findViewById(R.id.img_mall_2).performClick();
		User.coin = 10000;
		tap(mall, 6);
		tap(mall, 7);
		mall.findViewById(R.id.img_mall_3).performClick();
		// The first follow row opens its link with ACTION_VIEW. A second tap opens it again but
		// pays nothing more.
		tap(mall, 0);
		Intent web = shadowOf(mall).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("http://weibo.com/example_studio", web.getDataString());
		int coin = User.coin;
		tap(mall, 0);
		assertEquals(coin, User.coin);
		assertEquals(Intent.ACTION_VIEW, shadowOf(mall).getNextStartedActivity().getAction());
		mall.findViewById(R.id.btn_back).performClick();
		assertEquals(MainMenuActivity.class.getName(),
				shadowOf(mall).getNextStartedActivity().getComponent().getClassName());
		// Zeroing the fields and then calling getGamaData shows they come back from preferences.
		// Since row 0 still pays nothing after the reload, the claimed state was saved as well.
		User.level_6 = User.level_7 = 0;
		User.noticeUs0 = false;
		DataProvider.getGamaData(ctx);
		assertEquals(1, User.level_6);
		assertEquals(1, User.level_7);
		assertEquals(coin, User.coin);
		mall = open();
		mall.findViewById(R.id.img_mall_3).performClick();
		tap(mall, 0);
		assertEquals(coin, User.coin);
		tap(mall, 1);
		// Row 1 of tab 3 pays 200 coins and opens its own link.
		assertEquals(coin + 200, User.coin);
		assertTrue(shadowOf(mall).getNextStartedActivity().getDataString().startsWith("http://v.youku.com/"));
	}

	/**
	 * The billing order answers with code 401 and no data, so tapping the paid rows on tab 4 and
	 * the discount image on tab 5 grants nothing and starts no activity.
	 */
	@Test
	public void paidRowsAndDiscountOrderButTheUnpaidAnswerGrantsNothing() {
		MallActivity mall = open();
		mall.findViewById(R.id.img_mall_4).performClick();
		for (int r = 0; r < 4; r++) {
			tap(mall, r);
		}
		mall.findViewById(R.id.img_mall_5).performClick();
		mall.findViewById(R.id.img_powerfull).performClick();
		assertEquals(2000, User.coin);
		assertFalse(User.isPowerFull);
		assertFalse(DataProvider.getBoolean(ctx, "isPowerFull"));
		assertNull(shadowOf(mall).getNextStartedActivity());
	}

	@Test
	public void paidAnswerGrantsWhatEachPaycodeBuysAndSavesIt() {
		ActivityController<MallActivity> c = Robolectric.buildActivity(MallActivity.class).setup();
		c.get().findViewById(R.id.img_mall_4).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The toast shows the init result text that Purchase.getReason returns for INIT_OK.
		assertEquals("初始化结果：初始化成功", ShadowToast.getTextOfLatestToast());
		// The purchase listener is reached by reflection so that paid answers can be sent to it
		// directly.
		PaymentManager pm = ReflectionHelpers.getField(c.get(), "paymentManager");
		IAPListener listener = ReflectionHelpers.getField(pm, "listener");
		int[] coins = {500, 2000, 13000, 27000};
		for (int i = 0; i < 4; i++) {
			int before = User.coin;
			// Paycodes ending in 7, 2, 3 and 4 add 500, 2000, 13000 and 27000 coins, and each new
			// total is saved.
			listener.onBillingFinish(102, paid("3000028497000" + "7234".charAt(i)));
			assertEquals(before + coins[i], User.coin);
			assertEquals(User.coin, DataProvider.getInt(ctx, "coin"));
		}
		int reborn = User.tool_3_num;
		// Code 104 also grants: this paycode adds six to tool 3.
		listener.onBillingFinish(104, paid("30000284970006"));
		assertEquals(reborn + 6, DataProvider.getInt(ctx, "tool_3_num"));
		// An unpaid answer with null data must be handled without failing.
		listener.onBillingFinish(401, null);
		listener.onBillingFinish(102, paid("30000284970005"));
		assertTrue(DataProvider.getBoolean(ctx, "isPowerFull"));
		// The effects of the last paycode are checked after a pause and resume: level_7 at 5 (also
		// saved) and gameTime at 120.
		c.pause().resume();
		assertEquals(5, User.level_7);
		assertEquals(5, DataProvider.getInt(ctx, "level_7"));
		assertEquals(120, User.gameTime);
	}

	/**
	 * Builds the billing data map with the paycode and an order id.
	 */
	private static HashMap<String, String> paid(String paycode) {
		HashMap<String, String> m = new HashMap<>();
		m.put("Paycode", paycode);
		m.put("OrderId", "1");
		return m;
	}

	private static MallActivity open() {
		return Robolectric.buildActivity(MallActivity.class).setup().get();
	}

	private static int tab(int t) {
		return new int[] {R.id.img_mall_0, R.id.img_mall_1, R.id.img_mall_2, R.id.img_mall_3,
				R.id.img_mall_4, R.id.img_mall_5}[t];
	}

	/**
	 * The list only creates child views after it is measured and laid out. This uses an 800 x 370
	 * size after scrolling to pos, and the child index is pos minus the first visible position.
	 */
	private static View row(MallActivity mall, int pos) {
		ListView list = mall.getListView();
		list.setSelection(pos);
		list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(370, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 800, 370);
		return list.getChildAt(pos - list.getFirstVisiblePosition());
	}

	/**
	 * Clicks the row through the list, passing pos as both position and id.
	 */
	private static void tap(MallActivity mall, int pos) {
		View v = row(mall, pos);
		mall.getListView().performItemClick(v, pos, pos);
	}

	private static String rowText(MallActivity mall, int pos, int id) {
		return ((TextView) row(mall, pos).findViewById(id)).getText().toString();
	}

	private static String text(MallActivity mall, int id) {
		return ((TextView) mall.findViewById(id)).getText().toString();
	}

	private static boolean shows(MallActivity mall, int id, String asset) {
		return shows(mall.findViewById(id), asset);
	}

	/**
	 * Compares the view's bitmap with the asset decoded by ImageUtils using sameAs, so both must
	 * match in size and pixels.
	 */
	private static boolean shows(View v, String asset) {
		return ((BitmapDrawable) ((ImageView) v).getDrawable()).getBitmap()
				.sameAs(ImageUtils.getImageFromAssetsFile(asset, v.getContext().getAssets()));
	}

	private static int[] tools() {
		return new int[] {User.tool_0_num, User.tool_1_num, User.tool_2_num, User.tool_3_num};
	}

	private static int[] levels() {
		return new int[] {User.level_0, User.level_1, User.level_2, User.level_3, User.level_4,
				User.level_5, User.level_6, User.level_7};
	}

	/**
	 * The order matches the step array in the upgrade test.
	 */
	private static int[] stats() {
		return new int[] {User.gameTime, User.rewardTime, User.rewardCoin, User.punishTime,
				User.reduceTick, User.CDTick, User.bouns, User.luckin};
	}
}
