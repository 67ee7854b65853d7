/*
 * Shows the newspaper image for the current level. Tapping it starts the game, or the dialog
 * screen first, and an arrow switches to a gallery of phone and role pictures. Choosing an
 * unlocked picture opens a full-screen preview with a slide-in drawer whose buttons set the
 * wallpaper or share a fresh screenshot. A separate icon posts the picture to the WeChat timeline.
 * strPath names the picture those actions use. When renewDialog is set, ParseDialogTask loads the
 * level's dialogs in the background, and isFinish keeps the start tap inert until that finishes.
 */
package cn.lanrotro.mda;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.lanrotro.mda.utils.DialogFactory;
import cn.lanrotro.mda.utils.FunctionManager;
import cn.lanrotro.mda.utils.GameClient;
import cn.lanrotro.mda.utils.ImageUtils;
import cn.lanrotro.mda.utils.MainService;
import cn.lanrotro.mda.utils.Task;
import cn.lanrotro.mda.utils.Util;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ChooseGameActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	/**
	 * Static flag read in onCreate: when true, the dialog script for User.level is parsed before
	 * the start tap works. ParseDialogTask.onPostExecute resets it to false, so it must be set
	 * again whenever that level's dialogs need reloading.
	 */
	public static boolean renewDialog = false;
	AssetFileDescriptor sound;
	FrameLayout news, heads;
	ImageView imgBg, imgArrowNews, imgArrowHead, img_wx, imgDesktop;
	Animation drawerIn, drawerOut;
	AnimationDrawable animArrow;
	Gallery gallery;
	ImageButton btn_share, btn_setting, btn_desktop;
	LinearLayout rightDrawer, layout_newspaper;
	/**
	 * True while the right drawer is shown; btn_setting reads it to choose between showing and
	 * hiding. showDrawer, hideDrawer and the share branch keep it in step with the drawer's
	 * visibility.
	 */
	boolean isDrawerShow;
	private IWXAPI api;
	AssetManager am;
	/**
	 * Asset path of the picture used by the wallpaper and WeChat actions. It starts as the current
	 * level's newspaper, onItemClick replaces it with an unlocked gallery choice, and the return
	 * arrow resets it.
	 */
	String strPath;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GameClient.LOG = "ChooseGameActivity";
		// Cleared first so imgBg taps are ignored until one of the two branches at the end of
		// onCreate sets it again.
		isFinish = false;
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");

		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
		// The app id is registered on the api instance that the img_wx branch later uses for
		// isWXAppInstalled and sendReq.
		api.registerApp("YOUR_WECHAT_APP_ID");
		am = getResources().getAssets();
		setContentView(R.layout.choosegame);
		// User.level indexes newspaperSrc directly, so it must be a valid index into that array.
		strPath = GameData.newspaperSrc[User.level];
		news = (FrameLayout) findViewById(R.id.news);
		heads = (FrameLayout) findViewById(R.id.heads);
		imgDesktop = (ImageView) findViewById(R.id.imgDesktop);
		imgDesktop.setOnClickListener(this);
		imgBg = (ImageView) findViewById(R.id.imgBg);
		img_wx = (ImageView) findViewById(R.id.img_wx);
		img_wx.setOnClickListener(this);

		imgBg.setImageBitmap(ImageUtils.getImageFromAssetsFile(
				GameData.newspaperSrc[User.level], am));
		imgBg.setOnClickListener(this);
		// 侧边栏
		drawerOut = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF,
				0f, Animation.RELATIVE_TO_SELF, 0f);
		drawerOut.setDuration(500);

		drawerIn = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1f,
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
				0f, Animation.RELATIVE_TO_SELF, 0f);
		drawerIn.setDuration(500);

		imgArrowNews = (ImageView) findViewById(R.id.img_arrow_news);
		imgArrowNews.setBackgroundResource(R.anim.arrow_goheads);
		// The AnimationDrawable is read back from the background only after setBackgroundResource
		// installs it; starting it makes the arrow animate.
		animArrow = (AnimationDrawable) imgArrowNews.getBackground();
		animArrow.start();
		imgArrowNews.setOnClickListener(this);

		// Only a pending dialog reload delays readiness; otherwise the start tap works at once.
		if (renewDialog) {
			new ParseDialogTask().execute();
		} else {
			isFinish = true;
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.imgBg:
			// Taps made before the dialog parse finishes do nothing. With game data present, or
			// after a failure inside the game, the background music stops and the game starts;
			// otherwise DialogActivity is opened instead.
			if (isFinish) {
				if (GameData.hasGameData || InGameView.failFromIngame) {
					MainService.newTask(Task.TASK_STOP_BGM);
					FunctionManager
							.startActivity(this, InGameActivity.class);
				} else {
					FunctionManager.startActivity(this,
							DialogActivity.class);
				}
			}
			break;
		// Switches to the gallery panel. btn_setting, btn_desktop, btn_share, rightDrawer and
		// imgArrowHead are first assigned in this branch, and the preview, drawer and back-key
		// code all use them afterwards.
		case R.id.img_arrow_news:
			news.setVisibility(View.GONE);
			img_wx.setVisibility(View.GONE);
			heads.setVisibility(View.VISIBLE);
			imgBg = (ImageView) findViewById(R.id.imgBg);
			imgBg.setImageBitmap(ImageUtils.getImageFromAssetsFile(
					GameData.newspaperSrc[User.level], am));

			rightDrawer = (LinearLayout) findViewById(R.id.right_drawer);
			btn_setting = (ImageButton) findViewById(R.id.btn_setting);
			btn_desktop = (ImageButton) findViewById(R.id.btn_desktop);
			btn_share = (ImageButton) findViewById(R.id.btn_share);
			btn_setting.setOnClickListener(this);
			btn_desktop.setOnClickListener(this);
			btn_share.setOnClickListener(this);

			imgArrowHead = (ImageView) findViewById(R.id.img_arrow_head);
			imgArrowHead.setBackgroundResource(R.anim.arrow_gonews);
			imgArrowHead.setVisibility(View.VISIBLE);
			animArrow = (AnimationDrawable) imgArrowHead.getBackground();
			animArrow.start();
			imgArrowHead.setOnClickListener(this);
			// Each pass through this branch builds a new ImageAdapter, which loads its eleven
			// bitmaps from assets again; the items are spaced 15 px apart.
			gallery = (Gallery) findViewById(R.id.gallery);
			ImageAdapter adapter = new ImageAdapter(this);
			gallery.setAdapter(adapter);
			gallery.setSpacing(15);
			gallery.setOnItemClickListener(this);
			break;
		// Tapping the preview closes it: the preview, WeChat icon and setting button are hidden,
		// the arrow comes back and the drawer slides out.
		case R.id.imgDesktop:
			img_wx.setVisibility(View.GONE);
			imgDesktop.setVisibility(View.GONE);
			btn_setting.setVisibility(View.GONE);
			imgArrowHead.setVisibility(View.VISIBLE);
			hideDrawer();
			break;
		case R.id.btn_setting:
			// TASK_SWITCH_VOICE is queued only when User.soundEffectOn is set; the drawer toggles
			// either way.
			if (User.soundEffectOn) {
				MainService.newTask(Task.TASK_SWITCH_VOICE);
			}
			if (isDrawerShow) {
				// Any listener on drawerOut is removed before it runs again, so hiding triggers no
				// extra callback.
				drawerOut.setAnimationListener(null);
				hideDrawer();
			} else {
				showDrawer();
			}
			break;
		case R.id.btn_desktop:
			// Uses strPath, so the wallpaper is the picture currently shown in the preview.
			putWallpaper(ImageUtils.getImageFromAssetsFile(strPath, am));
			break;
		case R.id.btn_share:
			// The drawer is hidden immediately, without the slide animation, before the chooser
			// opens.
			isDrawerShow = false;
			rightDrawer.setVisibility(View.GONE);
			try {
				Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
				sharingIntent.setType("text/plain");
				// photo
				sharingIntent.setType("image/*");

				List<ResolveInfo> resInfo = getPackageManager().queryIntentActivities(
						sharingIntent, 0);
				if (!resInfo.isEmpty()) {
					List<Intent> targetedShareIntents = new ArrayList<Intent>();
					for (ResolveInfo info : resInfo) {
						Intent targetedShareIntent = new Intent(
								android.content.Intent.ACTION_SEND);
						targetedShareIntent.setType("text/plain"); // put here
																	// your mime
																	// type
						targetedShareIntent.setType("image/*"); // put here
																// your mime
																// type
						String packageName = info.activityInfo.packageName;
						String className = info.activityInfo.name;
						// Matching is by substring: a package or class containing "bluetooth", a
						// package containing "gm" anywhere, or a class containing "mail" is
						// skipped.
						if (packageName.contains("bluetooth")
								|| className.contains("bluetooth")
								|| packageName.contains("gm")
								|| className.contains("mail")) {
							continue;
						}
						// Makes sure the screenshot folder exists on external storage before
						// savePic writes into it.
						new File(
						Environment.getExternalStorageDirectory()
								+ "/gameshot/shareimg/").mkdirs();
						SimpleDateFormat sdf = new SimpleDateFormat(
							"yyyy-MM-dd_HH-mm-ss");
						sdf.format(new Date());
						String newdate;
						SimpleDateFormat sdf1 = new SimpleDateFormat(
								"yyyy-MM-dd_HH-mm-ss");
						// Names are precise only to the second, so targets handled in the same
						// second get one path, and each later screenshot overwrites the file.
						newdate = sdf1.format(new Date());
						String filePath = Environment
								.getExternalStorageDirectory()
								+ "/"
								+ "gameshot/shareimg/"
								+ newdate
								+ ".png";
						// Every remaining target gets a freshly captured and saved screenshot,
						// attached by file Uri; a target is skipped when the screenshot cannot be
						// saved.
						if (!savePic(shot(), filePath)) {
							continue;
						}
						File file = new File(filePath);
						targetedShareIntent.putExtra(Intent.EXTRA_SUBJECT, "分享");// 标题
						targetedShareIntent.putExtra(Intent.EXTRA_TEXT, "《坑爹传》游戏截图 ");// 内容
						targetedShareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
						// Pins each intent to its own app so the chooser offers exactly the
						// filtered targets.
						targetedShareIntent.setPackage(packageName);
						targetedShareIntents.add(targetedShareIntent);
						
					}
					sharingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// The first collected intent becomes the chooser's main target, and the rest
					// go in EXTRA_INITIAL_INTENTS. If every target was filtered out, remove(0)
					// throws IndexOutOfBoundsException, which the catch below prints, and no
					// chooser opens.
					Intent chooserIntent = Intent.createChooser(
							targetedShareIntents.remove(0), "分享");
					if (chooserIntent != null) {
						chooserIntent
								.putExtra(
										Intent.EXTRA_INITIAL_INTENTS,
										targetedShareIntents
												.toArray(new Parcelable[] {}));
						sharingIntent.addFlags(0);
						startActivity(chooserIntent);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		// Returns from the gallery to the newspaper. strPath is reset to the current level's
		// newspaper so later wallpaper and WeChat actions apply to it; imgBg and the animated
		// arrow are wired again and the setting button is hidden.
		case R.id.img_arrow_head:
			news.setVisibility(View.VISIBLE);
			img_wx.setVisibility(View.VISIBLE);
			heads.setVisibility(View.GONE);
			strPath = GameData.newspaperSrc[User.level];
			imgBg = (ImageView) findViewById(R.id.imgBg);

			imgBg.setImageBitmap(ImageUtils.getImageFromAssetsFile(
					GameData.newspaperSrc[User.level], am));
			imgBg.setOnClickListener(this);
			imgArrowNews = (ImageView) findViewById(R.id.img_arrow_news);
			imgArrowNews.setBackgroundResource(R.anim.arrow_goheads);
			animArrow = (AnimationDrawable) imgArrowNews.getBackground();
			animArrow.start();
			imgArrowNews.setOnClickListener(this);

			btn_setting.setVisibility(View.GONE);
			break;

		case R.id.img_wx:
			MobclickAgent.onEvent(this, "wx");
			// Without WeChat installed, only a toast is shown and the method returns before
			// anything is sent.
			if (!api.isWXAppInstalled()) {
				UI.toast(this, "还未安装微信");
				return;
			}
			try {
				Bitmap bmp = ImageUtils.getImageFromAssetsFile(strPath, am);
				WXImageObject imgObj = new WXImageObject(bmp);

				WXMediaMessage msg = new WXMediaMessage();
				msg.mediaObject = imgObj;

				// The 150x90 thumbnail is made before bmp.recycle(), because a recycled bitmap can
				// no longer be scaled.
				Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 90, true);
				bmp.recycle();
				msg.thumbData = Util.bmpToByteArray(thumbBmp, true);

				SendMessageToWX.Req req = new SendMessageToWX.Req();
				// The transaction id is "img" followed by the current millisecond count, for
				// example "img1234" at 1234 ms.
				req.transaction = buildTransaction("img");
				req.message = msg;
				// Posts to the timeline scene rather than to a single chat.
				req.scene = SendMessageToWX.Req.WXSceneTimeline;
				api.sendReq(req);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Builds a request tag from a type prefix plus System.currentTimeMillis(). With type "img" at
	 * 1234 ms it returns "img1234"; a null type gives just "1234".
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While a preview is visible, any key (not only back) closes it and reports the event as
		// handled. Otherwise a first, non-repeated back press opens MainMenuActivity, and every
		// other key goes to super.
		boolean isKeyDownProcessed = true;
		if (imgDesktop.getVisibility() == View.VISIBLE) {
			imgDesktop.setVisibility(View.GONE);
			btn_setting.setVisibility(View.GONE);
			img_wx.setVisibility(View.GONE);
			imgArrowHead.setVisibility(View.VISIBLE);
			hideDrawer();
		} else {

			if ((keyCode == KeyEvent.KEYCODE_BACK)
					&& event.getRepeatCount() == 0) {
				FunctionManager
						.startActivity(this, MainMenuActivity.class);
			} else {
				isKeyDownProcessed = super.onKeyDown(keyCode, event);
			}
		}
		return isKeyDownProcessed;
	}

	private void showDrawer() {
		isDrawerShow = true;
		// The flag is set before the slide-in starts, so a second btn_setting tap takes the hide
		// path.
		rightDrawer.startAnimation(drawerIn);
		rightDrawer.setVisibility(View.VISIBLE);
	}

	private void hideDrawer() {
		isDrawerShow = false;
		// The view is set to GONE right after drawerOut starts; the started animation still plays
		// on it.
		rightDrawer.startAnimation(drawerOut);
		rightDrawer.setVisibility(View.GONE);
	}

	/**
	 * Captures the whole decor view, status bar area included, through its drawing cache. The
	 * status bar height read here is only logged.
	 */
	private Bitmap shot() {

		// 获取当前Activity的截图
		View view = getWindow().getDecorView();
		view.setDrawingCacheEnabled(true);
		view.buildDrawingCache();
		view.getDrawingCache();

		// 获取状态栏高度
		Rect frame = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		int statusBarHeight = frame.top;
		Log.i("TAG", statusBarHeight + "");

		// 获取屏幕长和高
		getWindowManager().getDefaultDisplay().getWidth();
		getWindowManager().getDefaultDisplay().getHeight();

		// The cache is copied into a new bitmap because destroyDrawingCache on the next line frees
		// the cached bitmap.
		Bitmap b = Bitmap.createBitmap(view.getDrawingCache());

		view.destroyDrawingCache();

		return b;

	}

	/**
	 * Writes the bitmap as PNG, where the quality value has no effect. Open or write failures are
	 * printed and return false; the file is closed on every path.
	 */
	private static boolean savePic(Bitmap bitmap, String strFileName) {
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(strFileName);
			if (null != fos) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
				fos.flush();
				fos.close();
				return true;
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (fos != null) {
					fos.close();
				}
			} catch (IOException e) {
			}
		}
		return false;
	}

	/**
	 * Supplies the gallery items: positions 0 to 5 are the phone pictures and 6 to 10 the role
	 * pictures, matching the cases in onItemClick. The am field is declared above all because
	 * field initializers run in order, so the array is built with am already set.
	 */
	public class ImageAdapter extends BaseAdapter {
		AssetManager am = getResources().getAssets();
		private Context context;
		private Bitmap[] all = {
				ImageUtils.getImageFromAssetsFile("son/phone0.png", am),
				ImageUtils.getImageFromAssetsFile("son/phone1.png", am),
				ImageUtils.getImageFromAssetsFile("son/phone2.png", am),
				ImageUtils.getImageFromAssetsFile("son/phone3.png", am),
				ImageUtils.getImageFromAssetsFile("son/phone4.png", am),
				ImageUtils.getImageFromAssetsFile("son/phone5.png", am),
				ImageUtils.getImageFromAssetsFile("son/role0.png", am),
				ImageUtils.getImageFromAssetsFile("son/role1.png", am),
				ImageUtils.getImageFromAssetsFile("son/role2.png", am),
				ImageUtils.getImageFromAssetsFile("son/role3.png", am),
				ImageUtils.getImageFromAssetsFile("son/role4.png", am) };

		public ImageAdapter(Context c) {
			context = c;
		}

		public int getCount() {
			return all.length;
		}

		public Object getItem(int position) {
			// The position itself serves as the item; onItemClick also works by position.
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// A new 300x300 px ImageView is built on every call; convertView is not reused.
			ImageView imageView = new ImageView(context);
			imageView.setImageBitmap(all[position]);

			imageView.setLayoutParams(new Gallery.LayoutParams(300, 300));
			return imageView;
		}

	}

	/**
	 * Sets the given bitmap as the system wallpaper; an IOException is shown to the user as a
	 * toast containing its message.
	 */
	private void putWallpaper(Bitmap bitmap) {
		try {
			WallpaperManager wallpaperManager = WallpaperManager
					.getInstance(this);
			wallpaperManager.setBitmap(bitmap);
		} catch (IOException e) {
			String alertMessage = "设置桌面背景异常:" + e.getLocalizedMessage();
			UI.toast(this, alertMessage);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String lockedNotice = "本关还未解锁";
		switch (position) {
		case 0:
			strPath = GameData.newspaperSrc[0];
			imgDesktop.setImageBitmap(ImageUtils.getImageFromAssetsFile(
					strPath, am));
			imgDesktop.setVisibility(View.VISIBLE);
			img_wx.setVisibility(View.VISIBLE);
			imgArrowHead.setVisibility(View.GONE);
			break;
		case 1:
			if (User.level >= 1 || User.season1pass) {
				strPath = GameData.newspaperSrc[1];
				imgDesktop.setImageBitmap(ImageUtils.getImageFromAssetsFile(
						strPath, am));
				imgDesktop.setVisibility(View.VISIBLE);
				img_wx.setVisibility(View.VISIBLE);
				imgArrowHead.setVisibility(View.GONE);

			} else {
				UI.toast(this, lockedNotice);
			}
			break;
		case 2:
			if (User.level >= 2 || User.season1pass) {
				strPath = GameData.newspaperSrc[2];
				imgDesktop.setImageBitmap(ImageUtils.getImageFromAssetsFile(
						strPath, am));
				imgDesktop.setVisibility(View.VISIBLE);
				img_wx.setVisibility(View.VISIBLE);
				imgArrowHead.setVisibility(View.GONE);

			} else {
				UI.toast(this, lockedNotice);
			}
			break;
		case 3:
			if (User.level >= 3 || User.season1pass) {
				strPath = GameData.newspaperSrc[3];
				imgDesktop.setImageBitmap(ImageUtils.getImageFromAssetsFile(
						strPath, am));
				imgDesktop.setVisibility(View.VISIBLE);
				img_wx.setVisibility(View.VISIBLE);
				imgArrowHead.setVisibility(View.GONE);

			} else {
				UI.toast(this, lockedNotice);
			}
			break;
		case 4:
			if (User.level >= 4 || User.season1pass) {
				strPath = GameData.newspaperSrc[4];
				imgDesktop.setImageBitmap(ImageUtils.getImageFromAssetsFile(
						strPath, am));
				imgDesktop.setVisibility(View.VISIBLE);
				img_wx.setVisibility(View.VISIBLE);
				imgArrowHead.setVisibility(View.GONE);

			} else {
				UI.toast(this, lockedNotice);
			}
			break;
		case 5:
			if (User.level >= 5 || User.season1pass) {
				strPath = GameData.newspaperSrc[5];
				imgDesktop.setImageBitmap(ImageUtils.getImageFromAssetsFile(
						strPath, am));
				imgDesktop.setVisibility(View.VISIBLE);
				img_wx.setVisibility(View.VISIBLE);
				imgArrowHead.setVisibility(View.GONE);

			} else {
				UI.toast(this, lockedNotice);
			}
			break;
		case 6:
			if (User.role0_bought) {
				strPath = "son/role0_bg.jpg";
				imgDesktop.setImageBitmap(ImageUtils.getImageFromAssetsFile(
						strPath, am));
				imgDesktop.setVisibility(View.VISIBLE);
				img_wx.setVisibility(View.VISIBLE);
				imgArrowHead.setVisibility(View.GONE);

			} else {
				UI.toast(this, "未解锁此角色");
			}
			break;
		case 7:
			if (User.role1_bought) {
				strPath = "son/role1_bg.jpg";
				imgDesktop.setImageBitmap(ImageUtils.getImageFromAssetsFile(
						strPath, am));
				imgDesktop.setVisibility(View.VISIBLE);
				img_wx.setVisibility(View.VISIBLE);
				imgArrowHead.setVisibility(View.GONE);

			} else {
				UI.toast(this, "未解锁此角色");
			}
			break;
		case 8:
			if (User.role2_bought) {
				strPath = "son/role2_bg.jpg";
				imgDesktop.setImageBitmap(ImageUtils.getImageFromAssetsFile(
						strPath, am));
				imgDesktop.setVisibility(View.VISIBLE);
				img_wx.setVisibility(View.VISIBLE);
				imgArrowHead.setVisibility(View.GONE);

			} else {
				UI.toast(this, "未解锁此角色");
			}
			break;
		case 9:
			if (User.role3_bought) {
				strPath = "son/role3_bg.jpg";
				imgDesktop.setImageBitmap(ImageUtils.getImageFromAssetsFile(
						strPath, am));
				imgDesktop.setVisibility(View.VISIBLE);
				img_wx.setVisibility(View.VISIBLE);
				imgArrowHead.setVisibility(View.GONE);

			} else {
				UI.toast(this, "未解锁此角色");
			}
			break;
		case 10:
			if (User.role4_bought) {
				strPath = "son/role4_bg.jpg";
				imgDesktop.setImageBitmap(ImageUtils.getImageFromAssetsFile(
						strPath, am));
				imgDesktop.setVisibility(View.VISIBLE);
				img_wx.setVisibility(View.VISIBLE);
				imgArrowHead.setVisibility(View.GONE);

			} else {
				UI.toast(this, "未解锁此角色");
			}
			break;
		default:
			break;
		}
		// Closing a preview hides btn_setting, so an opened preview shows it again.
		if (imgDesktop.getVisibility() == View.VISIBLE) btn_setting.setVisibility(View.VISIBLE);
	}

	/**
	 * Parses the dialog file for User.level off the UI thread and stores the result in
	 * GameData.dialogs. A parse exception is only printed; onPostExecute still sets isFinish and
	 * clears renewDialog, so the start tap works even if parsing failed.
	 */
	class ParseDialogTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			DialogFactory dialogFactory = DialogFactory.getInstance();
			try {
				GameData.dialogs = dialogFactory.parse(
						ChooseGameActivity.this,
						GameData.dialogPath[User.level]);

			} catch (Exception e) {
				e.printStackTrace();

			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			isFinish = true;
			ChooseGameActivity.renewDialog = false;
		}

	}
}
