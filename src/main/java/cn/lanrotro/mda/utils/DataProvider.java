/*
 * Wraps one private SharedPreferences file named by GAMEDATA. It offers typed get and save helpers
 * for single keys, a pair that copies the whole static User state to and from that file, and a
 * marker that records the day of the store refresh. Every save commits synchronously before
 * returning, and every read falls back to a fixed default when the key is absent.
 */
package cn.lanrotro.mda.utils;

import android.content.Context;
import android.content.SharedPreferences;

import cn.lanrotro.mda.User;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DataProvider {
	public static final String GAMEDATA = "MDA";
	public static final String STORE_KEY_UPDATEDATE = "update_date";
	
	public static boolean getBoolean(Context context, String key){
		// Each helper looks the preferences file up again on every call rather than keeping it.
		SharedPreferences sp = context.getSharedPreferences(GAMEDATA, Context.MODE_PRIVATE);
		return sp.getBoolean(key, false);
	}
	
	public static void saveBoolean(Context context, String key, boolean value){
		SharedPreferences sp = context.getSharedPreferences(GAMEDATA, Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = sp.edit();
		ed.putBoolean(key, value);
		ed.commit();
	}
	
	/**
	 * Missing keys read as ""; judgeHasGameData in FunctionManager treats that result as no saved
	 * data for the key.
	 */
	public static String getString(Context context, String key){
		SharedPreferences sp = context.getSharedPreferences(GAMEDATA, Context.MODE_PRIVATE);
		return sp.getString(key, "");
	}
	
	public static void saveString(Context context, String key, String value){
		SharedPreferences sp = context.getSharedPreferences(GAMEDATA, Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = sp.edit();
		ed.putString(key, value);
		ed.commit();
	}
	
	public static int getInt(Context context, String key){
		SharedPreferences sp = context.getSharedPreferences(GAMEDATA, Context.MODE_PRIVATE);
		return sp.getInt(key,0);
	}
	
	public static void saveInt(Context context, String key, int value){
		SharedPreferences sp = context.getSharedPreferences(GAMEDATA, Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = sp.edit();
		ed.putInt(key, value);
		ed.commit();
	}
	
	/**
	 * Writes all listed User fields through one editor and one commit, so they are stored
	 * together. getGamaData must read the same key names for a value to survive a restart.
	 */
	public static void saveGamaData(Context context){
		SharedPreferences sp = context.getSharedPreferences(GAMEDATA, Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = sp.edit();
		// Booleans and ints are stored with put calls of matching type; reading a key back with a
		// getter of another type throws ClassCastException.
		ed.putBoolean("isFail", User.isFail);
		ed.putBoolean("bgMusicOn",User.bgMusicOn);
		ed.putBoolean("soundEffectOn", User.soundEffectOn);
		ed.putInt("goMallDay0", User.goMallDay0);
		ed.putInt("goMallDay1", User.goMallDay1);
		ed.putInt("goMallDay2", User.goMallDay2);
		ed.putInt("goMallDay3", User.goMallDay3);
		
		ed.putString("name", User.name);
		ed.putBoolean("isPowerFull", User.isPowerFull);
		
		//第一章完成与否
		ed.putBoolean("season1pass", User.season1pass);
		
		// Past level 5 the season is over: the next start plays level 0, set 0, as the end screen does.
		ed.putInt("level", User.level > 5 ? 0 : User.level);

	    ed.putInt("set" , User.set);
	    
		ed.putInt("exp" , User.exp);
		ed.putInt("expLv", User.expLv);

		ed.putInt("coin" , User.coin);

		ed.putInt("roleId" ,User.roleId);
		
		ed.putInt("gameTimeLeft" , User.gameTimeLeft);
		
		ed.putInt("find" ,User.find);
		ed.putInt("miss" ,User.miss);
		
		ed.putInt("bouns" , User.bouns);
		ed.putInt("gameTime" , User.gameTime);
		ed.putInt("punishTime" , User.punishTime);
		ed.putInt("rewardTime", User.rewardTime);
		ed.putInt("rewardCoin", User.rewardCoin);

		ed.putInt("troubleMoving" , User.troubleMoving);
		ed.putInt("reduceTick" , User.reduceTick);
		ed.putInt("luckin" , User.luckin);
		ed.putInt("CDTick" , User.CDTick);
		
		ed.putInt("tool_0_num" , User.tool_0_num);		
		ed.putInt("tool_1_num" , User.tool_1_num);
		ed.putInt("tool_2_num" , User.tool_2_num);
		ed.putInt("tool_3_num" , User.tool_3_num);
		
		ed.putInt("level_0", User.level_0);
		ed.putInt("level_1", User.level_1);
		ed.putInt("level_2", User.level_2);
		ed.putInt("level_3", User.level_3);
		ed.putInt("level_4", User.level_4);
		ed.putInt("level_5", User.level_5);
		ed.putInt("level_6", User.level_6);
		ed.putInt("level_7", User.level_7);
		
		
		ed.putBoolean("role0_bought", User.role0_bought);
		ed.putBoolean("role1_bought", User.role1_bought);
		ed.putBoolean("role2_bought", User.role2_bought);
		ed.putBoolean("role3_bought", User.role3_bought);
		ed.putBoolean("role4_bought", User.role4_bought);
		
		ed.commit();
	}
	
	/**
	 * Restores User from the file. The defaults here are the values a first run starts with, for
	 * example 500 coins, 60 for gameTime and gameTimeLeft, five each of tools 0 to 2 and one of
	 * tool 3.
	 */
	public static void getGamaData(Context context){
		SharedPreferences sp = context.getSharedPreferences(GAMEDATA, Context.MODE_PRIVATE);
		User.isFail = sp.getBoolean("isFail", false);
		// Music and sound effects default to on, unlike the other flags.
		User.bgMusicOn = sp.getBoolean("bgMusicOn",true);
		User.soundEffectOn = sp.getBoolean("soundEffectOn", true);
		User.goMallDay0 = sp.getInt("goMallDay0", 0);
		User.goMallDay1 = sp.getInt("goMallDay1", 0);
		User.goMallDay2 = sp.getInt("goMallDay2", 0);
		User.goMallDay3 = sp.getInt("goMallDay3", 0);
		
		User.name = sp.getString("name", "");
		User.isPowerFull = sp.getBoolean("isPowerFull", false);
		
		//第一章完成与否
		User.season1pass = sp.getBoolean("season1pass", false);
		
		User.level = sp.getInt("level", 0);

	    User.set = sp.getInt("set" , 0);
	    
		User.exp = sp.getInt("exp" , 0);
		User.expLv = sp.getInt("expLv", 0);
		
		User.coin = sp.getInt("coin" , 500);

		User.roleId = sp.getInt("roleId" ,0);
		
		User.gameTimeLeft = sp.getInt("gameTimeLeft" , 60);
		
		User.find = sp.getInt("find" ,0);
		User.miss = sp.getInt("miss" ,0);
		
		User.bouns = sp.getInt("bouns" , 300);
		User.gameTime = sp.getInt("gameTime" , 60);
		User.punishTime = sp.getInt("punishTime" , 7);
		User.rewardTime = sp.getInt("rewardTime", 3);
		User.rewardCoin = sp.getInt("rewardCoin", 1);

		User.troubleMoving = sp.getInt("troubleMoving" , 300);
		User.reduceTick = sp.getInt("reduceTick" , 300);
		User.luckin = sp.getInt("luckin" , 0);
		User.CDTick = sp.getInt("CDTick" , 90);
		
		User.tool_0_num = sp.getInt("tool_0_num" , 5);		
		User.tool_1_num = sp.getInt("tool_1_num" , 5);
		User.tool_2_num = sp.getInt("tool_2_num" , 5);
		User.tool_3_num = sp.getInt("tool_3_num" , 1);
		
		User.level_0 = sp.getInt("level_0", 0);
		User.level_1 = sp.getInt("level_1", 0);
		User.level_2 = sp.getInt("level_2", 0);
		User.level_3 = sp.getInt("level_3", 0);
		User.level_4 = sp.getInt("level_4", 0);
		User.level_5 = sp.getInt("level_5", 0);
		User.level_6 = sp.getInt("level_6", 0);
		User.level_7 = sp.getInt("level_7", 0);
		// saveGamaData does not write noticeUs0 or noticeUs1, so these read false unless those
		// keys were stored through saveBoolean.
		User.noticeUs0 = sp.getBoolean("noticeUs0", false);
		User.noticeUs1 = sp.getBoolean("noticeUs1", false);
		
		User.role0_bought = sp.getBoolean("role0_bought", false);
		User.role1_bought = sp.getBoolean("role1_bought", false);
		User.role2_bought = sp.getBoolean("role2_bought", false);
		User.role3_bought = sp.getBoolean("role3_bought", false);
		User.role4_bought = sp.getBoolean("role4_bought", false);
	}
	
	
	/**
	 * Returns "" when no refresh date has been saved yet, which isTodayUpdate then treats as not
	 * today.
	 */
	public static String getStoreUpdateDate(Context context){
		SharedPreferences sp = context.getSharedPreferences(GAMEDATA, Context.MODE_PRIVATE);
		return sp.getString(STORE_KEY_UPDATEDATE, "");
	}
	
	/**
	 * Stores today's date as yyyy-MM-dd in the device's default time zone, replacing any earlier
	 * value.
	 */
	public static void saveStoreUpdateDate(Context context){
		SharedPreferences sp = context.getSharedPreferences(GAMEDATA, Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = sp.edit();
		String dateStr = new SimpleDateFormat("yyyy-MM-dd").format (new Date());
		ed.putString(STORE_KEY_UPDATEDATE, dateStr);
		ed.commit();
	}
	
	/**
	 * Compares formatted strings. A value saved earlier on the same calendar day matches; one from
	 * another day, or no saved value at all, does not.
	 */
	public static boolean isTodayUpdate(Context context){
		String today = new SimpleDateFormat("yyyy-MM-dd").format (new Date());
		return today.equals(getStoreUpdateDate(context));
	}

}
