package cn.lanrotro.mda.q8.app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import cn.lanrotro.mda.SplashActivity;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class StartActivity extends Activity {
	private String fileName = "ccdata";
	private String key = "state";
	private ProgressDialog progressDialog;
	private String noticeTitle = "游戏提示";
	private String noticeMsg = "第一次进入需要解压数据，请稍后...";
	private boolean once = false;
	private String da = "$$Da";// /data/data
	private String sd = "$$Sd";// 外部存储目录
	private String pack = "$$pack";// pack Name
	private String assetsData = "data.cfbe";// zip数据包
	private String assetsObb = "obb.cfbe";// zip obb包
	private boolean extractFailed = false;

	private void startWelcome() {
		// 新建意图
		Intent it = new Intent(this, SplashActivity.class);
		// 启动一个新的活动
		startActivity(it);
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// 读取assets目录下所有的文件
			String[] assetNames = getAssets().list("");
			List<String> li = Arrays.asList(assetNames);
			// Extraction is skipped only when both packages are absent from assets. If listing
			// assets throws, the code falls through to the flag check.
			if (!li.contains(assetsData) && !li.contains(assetsObb)) {
				startWelcome();
				return;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		// 获取应用程序配置保存的文件
		SharedPreferences settings = getSharedPreferences(
				StartActivity.this.fileName, 0);
		// 判断是不是第一次启动
		once = settings.getBoolean(key, false);
		// The flag is written only after the worker thread returns without a failed archive, so a
		// run killed or failed mid-extraction unpacks again on the next launch.
		if (once) {
			// 启动欢迎界面
			startWelcome();
		} else {
			// 显示进度条(欢迎界面中)
			progressDialog = new ProgressDialog(this);
			progressDialog.setProgress(0);
			progressDialog.setProgress(1);
			progressDialog.setTitle(noticeTitle);
			progressDialog.setMessage(noticeMsg);
			// The dialog cannot be cancelled, so the user cannot leave before extraction ends.
			progressDialog.setCancelable(false);
			progressDialog.show();

			// 新开个线程来开始
			new Thread() {
				public void run() {
					super.run();
					ccplaydata();
					Message localMessage = new Message();
					// mHandler is created with the activity on the main thread, so handleMessage
					// and startWelcome run there, not on this worker.
					mHandler.sendMessage(localMessage);
				}
			}.start();
		}
	}

	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// copyfile catches its own errors and records them in extractFailed; the flag is set only
			// when every archive in assets was extracted.
			if (!extractFailed)
				StartActivity.this
						.getSharedPreferences(StartActivity.this.fileName, 0)
						.edit().putBoolean(StartActivity.this.key, true).commit();
			StartActivity.this.startWelcome();
		}
	};

	/**
	 * 获取路径 替换../$$DA =/data/data ../$$SD =外部存储目录 ../$$pack= 包名
	 */
	public String getPath(String path) {
		// Example: "$$Da/$$pack/" becomes "/data/data/" followed by the package name and "/".
		path = path.replace(da, "/data/data");
		path = path.replace(sd, Environment
				.getExternalStorageDirectory().toString());
		path = path.replace(pack, getPackageName());
		return path;
	}

	/**
	 * 解压zip 到指定的路径
	 */
	private void ccplaydata() {
		// The data package goes under the app's data directory and the obb package goes to the
		// root of external storage.
		copyfile(da + "/" + pack + "/", assetsData);
		copyfile(sd + "/", assetsObb);
	}

	/**
	 * zip解压功能 destPath解压目标文件夹,zipFileString名称
	 */
	@SuppressWarnings("resource")
	private void copyfile(String destPath, String zipFileString) {
		ZipInputStream inZip = null;
		AssetManager assetManager = getAssets();
		ZipEntry zipEntry = null;
		String szName = "";
		// destPath keeps its trailing "/", so entry names can be appended directly.
		destPath = getPath(destPath);
		File destDir = new File(destPath);
		if (!destDir.exists())
			destDir.mkdirs();

		InputStream is = null;
		BufferedOutputStream out = null;
		try {
			// 读取assert的xxx.zip文件并解压
			is = assetManager.open(zipFileString);
			inZip = new ZipInputStream(is);
			while (true) {
				zipEntry = inZip.getNextEntry();
				if (zipEntry == null) {
					inZip.close();
					break;
				}
				szName = zipEntry.getName();
				szName = szName.substring(0, szName.length());
				// 解压目标文件
				File file = new File(destPath + szName);
				// Existing files and folders are left as they are, so a repeated run never
				// overwrites them. A file is written under a ".part" name and renamed only when
				// complete, so one cut short is not taken for extracted.
				if (file.exists() == false) {
					// 判断是否是文件夹
					if (zipEntry.isDirectory()) {
						file.mkdirs();
					} else {
						// 否则纳入到流当中存储
						int i = 0;
						byte[] buffer = new byte[2048];
						// Parent folders are created here because an archive may list a file
						// without its directory entries.
						File parentDir = new File(file.getParent());
						if (!parentDir.exists())
							parentDir.mkdirs();
						File part = new File(destPath + szName + ".part");
						out = new BufferedOutputStream(
								new FileOutputStream(part), 2048);
						while (true) {
							int j = inZip.read(buffer, 0,
									buffer.length);
							if (j == -1) {
								out.flush();
								out.close();
								if (!part.renameTo(file))
									throw new IOException("cannot rename " + part);
								break;
							}
							// i stays 0, so every write starts at offset 0 of the buffer.
							out.write(buffer, i, j);
						}
					}
				}
			}
		} catch (Exception ex) {
			// Any error stops the remaining entries and closes the open streams. Files already
			// written stay on disk. An archive missing from assets (is still null) has nothing to
			// extract, so only an error after opening it counts as a failure.
			ex.printStackTrace();
			if (is != null)
				extractFailed = true;
			try {
				if (inZip != null)
					inZip.close();
				if (out != null)
					out.close();
			} catch (IOException e) {
			}
			return;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The dialog is dismissed here because startWelcome finishes the activity while it may
		// still be showing.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
}
