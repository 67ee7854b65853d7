/*
 * Static fields holding the player's settings and progress for the whole process, read and written
 * directly by activities without any instance. SettingActivity flips bgMusicOn and soundEffectOn
 * and saves them in its onDestroy, and SplashActivity uses level to pick a dialog file. The
 * initializers are the values in use until other code assigns new ones.
 */
package cn.lanrotro.mda;

import android.graphics.Bitmap;

public class User {

	public static int roleId;
	public static Bitmap user_head;
	public static boolean isLogin = true;
	/**
	 * Both sound flags default to on; SettingActivity toggles them and redraws its buttons from
	 * them.
	 */
	public static boolean bgMusicOn = true;
	public static boolean soundEffectOn = true;
	public static boolean isFail = false;
	public static int goMallDay0 = 0;
	public static int goMallDay1 = 0;
	public static int goMallDay2 = 0;
	public static int goMallDay3 = 0;

	public static String name = "";
	public static boolean isPowerFull = false;
	public static boolean season1pass = false;

	/**
	 * SplashActivity's ParseDialogTask uses this as an index into GameData.dialogPath, so it must
	 * stay within that array's length; 0 picks the first entry.
	 */
	public static int level = 0;
	public static int set = 0;
	public static int exp = 0;
	public static int coin = 2000;
	public static int today = -1;
	public static int setToday = 0;
	public static int find;
	public static int miss;
	public static int bouns = 300;
	public static int gameTime = 60;
	public static int gameTimeLeft;
	public static int punishTime = 7;
	public static int rewardTime = 3;
	public static int rewardCoin = 1;
	public static int troubleMoving = 300;
	public static int reduceTick = 300;
	public static int CDTick = 90;
	public static int luckin = 0;

	public static int expLv;
	public static int tool_0_num = 3;
	public static int tool_1_num = 3;
	public static int tool_2_num = 3;
	public static int tool_3_num = 1;

	public static int level_0 = 0;
	public static int level_1 = 0;
	public static int level_2 = 0;
	public static int level_3 = 0;
	public static int level_4 = 0;
	public static int level_5 = 0;
	public static int level_6 = 0;
	public static int level_7 = 0;

	public static boolean noticeUs0 = false;
	public static boolean noticeUs1 = false;
	public static boolean role0_bought = false;
	public static boolean role1_bought = false;
	public static boolean role2_bought = false;
	public static boolean role3_bought = false;
	public static boolean role4_bought = false;

}
