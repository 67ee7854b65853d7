/*
 * Holds shared constants and mutable statics used across the app: identifiers, payment codes,
 * addresses, and the screen size that layout code reads.
 */
package cn.lanrotro.mda.utils;

public class GameClient {
	public final static String wxID = "WX_APP_ID_PLACEHOLDER";
	public static int hour;
	public final static String WEIBO_URL = "http://weibo.example/gamestudio";
	public final static String MV_URL = "http://v.youku.com/v_show/id_XNTcyOTcxODI0.html";
	public static int dcEndYear = 2013, dcEndMonth = 8;
	public final static int INFO_HEAP = 100;
	public static String testStr;
	public static String LOG = "";
	
	public static int screenWidth;
	/**
	 * ClueFactory.parse reads this, so it must be set before clues are parsed. A height above 480
	 * switches the y offset there from 60 to 110.
	 */
	public static int screenHeight;
	public static int screenFit = 0;
	
	public final static String APPID = "APP_ID_PLACEHOLDER";
	public final static String APPKEY = "APP_KEY_PLACEHOLDER";
	
	public final static String PAYCODE_0 = "PAYCODE_0_PLACEHOLDER";
	public final static String PAYCODE_1 = "PAYCODE_1_PLACEHOLDER";
	public final static String PAYCODE_2 = "PAYCODE_2_PLACEHOLDER";
	public final static String PAYCODE_3 = "PAYCODE_3_PLACEHOLDER";
	public final static String PAYCODE_4 = "PAYCODE_4_PLACEHOLDER";
	public final static String PAYCODE_5 = "PAYCODE_5_PLACEHOLDER";
	
	
	
	public static final String getTimeUrl = "http://www.bjtime.cn"; 
	
	public static final int CLICKOFFSET = 10;
	public static final String SHARE_PATH = "gameshot/shareimg/";
}
