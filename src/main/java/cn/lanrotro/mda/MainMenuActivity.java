/*
 * Builds the game's main menu screen and routes taps on its image buttons to the user, setting,
 * store, help and game-selection screens. onCreate loads every bitmap from assets through one
 * shared AssetManager, picks a day or night background from GameClient.hour, and starts a looping
 * scale animation on the go button. Login state lives in the static User.isLogin flag, recomputed
 * from User.name at create, pause and resume so it follows changes made on other screens. A touch
 * area swaps a head image on press and release, counting hits toward a changing face and a
 * one-time coin roll, while Back asks for confirmation before stopping all tasks and killing the
 * process.
 */
package cn.lanrotro.mda;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lanrotro.mda.utils.FunctionManager;
import cn.lanrotro.mda.utils.GameClient;
import cn.lanrotro.mda.utils.ImageUtils;
import cn.lanrotro.mda.utils.MainService;
import cn.lanrotro.mda.utils.Task;

public class MainMenuActivity extends BaseActivity implements View.OnClickListener,
		View.OnTouchListener {
	
	TextView txt_username;
	ImageView btn_user, btn_store, btn_help, btn_setting;
	ImageView img_title;
	ImageView img_head, img_head_beat, img_go,img_menu_bg;
	Animation scale;
	LinearLayout hit_Layout;
	/**
	 * Shared AssetManager, set early in onCreate because every image load below needs it.
	 */
	AssetManager am;
	/**
	 * Counts completed hits (ACTION_UP) on the touch area; nothing here resets it, so it only
	 * grows while this activity instance lives.
	 */
	int headTick = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GameClient.LOG = "MainMenuActivity";
		am = this.getAssets();
		setContentView(R.layout.mainmenu);
		GameData.hasGameData = FunctionManager.judgeHasGameData(this);
		// Login is inferred only from whether User.name is non-empty; the same test repeats in
		// onPause and onResume.
		User.isLogin = User.name.equals("") ? false : true;

		img_menu_bg = (ImageView) findViewById(R.id.img_menu_bg);
		img_menu_bg.setOnClickListener(this);
		// Hours 5 through 20 inclusive use the day image; for example hour 20 gives day, while
		// hour 21 or hour 4 gives night.
		if(GameClient.hour>=5&&GameClient.hour<=20){
			img_menu_bg.setImageBitmap(ImageUtils.getImageFromAssetsFile("menu/menu_day_bg.jpg", am));
		}else{
			img_menu_bg.setImageBitmap(ImageUtils.getImageFromAssetsFile("menu/menu_night_bg.jpg", am));
		}
		
		img_title = (ImageView) findViewById(R.id.title);
		img_title.setOnClickListener(this);
		img_title.setImageBitmap(ImageUtils.getImageFromAssetsFile(
				"menu/title.png", am));

		btn_user = (ImageView) findViewById(R.id.menu_user);
		btn_user.setOnClickListener(this);
		btn_user.setImageBitmap(ImageUtils.getImageFromAssetsFile(
				"menu/user.png", am));

		btn_store = (ImageView) findViewById(R.id.menu_store);
		btn_store.setOnClickListener(this);
		btn_store.setImageBitmap(ImageUtils.getImageFromAssetsFile(
				"menu/store.png", am));

		btn_help = (ImageView) findViewById(R.id.menu_help);
		btn_help.setOnClickListener(this);
		btn_help.setImageBitmap(ImageUtils.getImageFromAssetsFile(
				"menu/help.png", am));

		btn_setting = (ImageView) findViewById(R.id.menu_setting);
		btn_setting.setOnClickListener(this);
		btn_setting.setImageBitmap(ImageUtils.getImageFromAssetsFile(
				"menu/setting.png", am));

		hit_Layout = (LinearLayout) findViewById(R.id.hit_eare);
		hit_Layout.setOnTouchListener(this);

		img_head = (ImageView) findViewById(R.id.img_head);
		img_head.setImageBitmap(ImageUtils.getImageFromAssetsFile(
				"menu/head0.png", am));
		img_head_beat = (ImageView) findViewById(R.id.img_head_beat);
		img_head_beat.setImageBitmap(ImageUtils.getImageFromAssetsFile(
				"menu/beat.png", am));
		// The beat image starts hidden; onTouch swaps its visibility against img_head on each
		// press and release.
		img_head_beat.setVisibility(View.GONE);

		img_go = (ImageView) findViewById(R.id.img_go);
		img_go.setImageBitmap(ImageUtils
				.getImageFromAssetsFile("menu/go.png", am));

		img_go.setOnClickListener(this);
		// The infinite restart repeat makes the go button pulse continuously instead of playing
		// the scale once.
		scale =  (AnimationSet) AnimationUtils.loadAnimation(this, R.anim.scale);
		scale.setRepeatCount(Animation.INFINITE);
		scale.setRepeatMode(Animation.RESTART);
		img_go.setAnimation(scale);
	}

	@Override
	protected void onPause() {
		super.onPause();
		User.isLogin = User.name.equals("") ? false : true;
		// Pausing the menu pauses the music, which lets onResume see the paused status and resume
		// the track rather than restart it.
		MainService.newTask(Task.TASK_PAUSE_BGM);
	}

	@Override
	protected void onResume() {
		super.onResume();
		User.isLogin = User.name.equals("") ? false : true;
		if (User.bgMusicOn) {
			// A paused player resumes its track instead of starting the menu music over.
			if (MainService.bgmPlayerStatus == MainService.BGPLAYER_STATUS_PAUSE)
				MainService.newTask(Task.TASK_RESUME_BGM);
			else
				MainService.newTask(Task.TASK_MAINMENU_BGMUSIC);
		}
	}

	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.menu_user:
			// Both this button and the go button send a user who is not logged in to
			// AddUserActivity first; only a logged-in user reaches UserActivity or
			// ChooseGameActivity.
			if (User.isLogin==false)
				FunctionManager.startActivity(this, AddUserActivity.class);
			else
				FunctionManager.startActivity(this, UserActivity.class);
			break;
		case R.id.menu_setting:
			FunctionManager.startActivity(this, SettingActivity.class);
			break;
		case R.id.menu_store:
			FunctionManager.startActivity(this, MallActivity.class);
			break;
		case R.id.menu_help:
			FunctionManager.startActivity(this, HelpActivity.class);
			break;

		case R.id.img_go:
			if (User.isLogin==false)
				FunctionManager.startActivity(this, AddUserActivity.class);
			else
				FunctionManager.startActivity(this, ChooseGameActivity.class);

			break;
		default:
			break;
		}

	}

	/**
	 * Returns true for every action so the view keeps receiving the gesture; without consuming
	 * ACTION_DOWN the matching ACTION_UP would not arrive.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (v.getId() == R.id.hit_eare) {
				img_head_beat.setVisibility(View.VISIBLE);
				img_head.setVisibility(View.GONE);
			}
			break;

		case MotionEvent.ACTION_UP:
			if (v.getId() == R.id.hit_eare) {
				img_head_beat.setVisibility(View.GONE);
				img_head.setVisibility(View.VISIBLE);
				headTick++;
				// Every three hits advance the face one stage: hits 1–2 show head0, 3–5 head1, 6–8
				// head2, 9–11 head3, and 12 or more stay on head4.
				int n = headTick / 3;
				// the 12th hit gets one chance at bonus coins
				if(headTick==12){
					int roll = FunctionManager.setNumber(10);
					if(roll==5){
						int coin = FunctionManager.setNumber(20);
						UI.toast(this,"Lucky~ 你暴打猪头，终于爆出金币来了，这次获得"+coin+"枚金币。下次记得再暴打猪头吧！");
						// The toast reports the coins even when no user is logged in, but they are
						// only added to User.coin for a logged-in user.
						if(User.isLogin)
							User.coin += coin;
					}else{
						UI.toast(this,"你英雄救美暴打猪头，总有一天会好人好报的，每天暴一暴猪头，有机会获得金币哦！");
					}
				}
				switch (n) {
				case 0:
					img_head.setImageBitmap(ImageUtils
							.getImageFromAssetsFile("menu/head0.png", am));
					break;
				case 1:
					img_head.setImageBitmap(ImageUtils
							.getImageFromAssetsFile("menu/head1.png", am));
					break;
				case 2:
					img_head.setImageBitmap(ImageUtils
							.getImageFromAssetsFile("menu/head2.png", am));
					break;
				case 3:
					img_head.setImageBitmap(ImageUtils
							.getImageFromAssetsFile("menu/head3.png", am));
					break;
				default:
					img_head.setImageBitmap(ImageUtils
							.getImageFromAssetsFile("menu/head4.png", am));
					break;
				}
			}
			break;
		default:
			break;
		}
		return true;
	}

	/**
	 * Confirmation shown on Back; the positive button clears GameClient.LOG, dismisses, queues
	 * TASK_STOP_ALL, finishes and kills the process, while the negative button only dismisses.
	 */
	protected void showDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("做一下眼保健操？");
		builder.setPositiveButton("确定",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						GameClient.LOG = "";
						dialog.dismiss();
						// TASK_STOP_ALL is queued before the process is killed. Anything placed after
						// killProcess may never run.
						MainService.newTask(Task.TASK_STOP_ALL);
						finish();
						android.os.Process.killProcess(android.os.Process.myPid());
						System.exit(0);
					}
				});
		builder.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = true;
		// Back always returns true after showing the dialog, so the default back handling never
		// runs; any other key falls through to the superclass.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			showDialog();
			break;
		default:
			handled = super.onKeyDown(keyCode, event);
			break;
		}
		return handled;
	}

}
