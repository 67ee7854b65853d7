/*
 * Groups helpers the screens call directly: switching activities, checking connectivity and
 * installed packages, opening another app or a web address, drawing a random number, and checking
 * whether a saved game can be resumed. That last check combines per-set keys read through
 * DataProvider with the in-memory lists in GameData, so it reports data only when both are
 * present.
 */
package cn.lanrotro.mda.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import cn.lanrotro.mda.GameData;
import cn.lanrotro.mda.User;

import java.util.List;
import java.util.Random;

/**
 * 通用方法工具类
 */
public class FunctionManager {
	/**
	 * Finishes the calling activity after launching, so back does not return to it.
	 * startPayActivity below launches the same way but keeps the caller open beneath.
	 */
	public static void startActivity(Activity from, Class dest) {
		Intent intent = new Intent();
		intent.setClass(from.getApplicationContext(), dest);
		from.startActivity(intent);
		from.finish();
	}
	public static void startPayActivity(Activity from, Class dest) {
		Intent intent = new Intent();
		intent.setClass(from.getApplicationContext(), dest);
		from.startActivity(intent);
	}
	/**
	 * 判断网络是否连接
	 * 
	 * @Title: isNetworkAvailable
	 * @return boolean    
	 */
	public static boolean isNetworkAvailable(Activity activity) {
		Context context = activity.getApplicationContext();
		// 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity == null) {
			return false;
		} else {

			// 获取网络连接管理的对象
			NetworkInfo[] info = connectivity.getAllNetworkInfo();
			if (info != null) {

				// Returns true as soon as any network reports CONNECTED; with none connected, or
				// no info at all, the result is false.
				for (int i = 0; i < info.length; i++) {
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}
		return false;
	}
    
    /**
     * 判断程序是否已经安装在手机上
     * 
     * @Title: isInstallApp
     * @return boolean
     */
    public static boolean isInstallApp(Activity activity, String pageageName) {
        if (null == pageageName || "".equals(pageageName)) {
            return false;
        }
        final PackageManager packageManager = activity.getPackageManager();
        // 获取所有已安装程序的包信息
        List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
        // Scans every installed package in turn, comparing exact package names.
        for (int i = 0; i < packageInfos.size(); i++) {
            PackageInfo packageInfo = packageInfos.get(i);
            String pagName = packageInfo.packageName;
            if (pagName.equals(pageageName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 打开其他应用程序
     * 
     * @Title: openApp
     * @return void
     */
    public static void openApp(Activity activity, String pageageName) {
        PackageManager packageManager = activity.getPackageManager();
        // getLaunchIntentForPackage returns null for a package that is not installed or has no
        // launch activity; then nothing is opened.
        Intent intent = packageManager.getLaunchIntentForPackage(pageageName);
        if (intent != null) {
            activity.startActivity(intent);
        }
    }
    
    /**
	 * 打开浏览器
	 * @Title: openBrowser 
	 * @return void    
	 */
	public static void openBrowser(Activity activity, String url) {
		Intent intent = new Intent();
		// The view action lets the system pick an app to handle the parsed address.
		intent.setAction("android.intent.action.VIEW");
		intent.setData(Uri.parse(url));
		activity.startActivity(intent);
	}
    /**
     * 生成随机数字
     * 
     * @Title: setNumber
     * @return int
     */
	public static int setNumber(int feed) {
        Random rand = new Random();
        // Takes the absolute value of a random int modulo feed: a draw of -17 with feed 5 gives 17
        // % 5 = 2. A feed of 0 throws ArithmeticException.
        return Math.abs(rand.nextInt()) % feed;
    }
    
	public static boolean judgeHasGameData(Activity act){
		boolean hasData = false;
		// Sets 4, 9 and 14 keep their progress under their own keys. Any other set counts as saved
		// if either general key holds a non-empty string.
		if (User.set == 4 || User.set == 9 || User.set == 14) {
			if(User.set==4){
				if(!DataProvider.getString(act.getApplicationContext(), "allMcLeft").equals("")){
					hasData = true;
				}			
			}else if(User.set==9){
				if(!DataProvider.getString(act.getApplicationContext(), "allTargetWordInfo").equals("")){
					hasData = true;
				}
			}else if(User.set==14){
				if(!DataProvider.getString(act.getApplicationContext(), "allMcLv14Info").equals("")){
					hasData = true;
				}
			}		
		} else {
			if (!DataProvider.getString(act.getApplicationContext(), "allMcInfo").equals("")
					|| !DataProvider.getString(act.getApplicationContext(), "allTargetInfo").equals("")){
				hasData = true;
			}
		}
		// Even with saved strings, the result is false while any GameData list is empty: set 9
		// with saved word info but no dialogs loaded gives false.
		if (GameData.clues.size()==0 || GameData.targets.size()==0 || GameData.dialogs.size()==0 || GameData.wordClues.size()==0) {
			hasData = false;
		}
		return hasData;
	}
}
