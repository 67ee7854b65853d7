/*
 * Launch screen that loads game data and then sends the player on. onCreate records the hour and
 * screen size in GameClient, starts five AsyncTasks that fill the GameData lists and starts
 * MainService. It also arms a one-shot timer task that, 500 ms later, posts TICK_GO to mHandler,
 * which calls spark to begin a 100 ms repeating tick on the same Timer. Each loader's
 * onPostExecute increments taskFinishCount. When that count is 5 and at least 100 ticks have
 * passed, or the player taps once it is 5, returnGame reopens InGameActivity or the screen named
 * in GameClient.LOG, with MainMenuActivity as the fallback.
 */
package cn.lanrotro.mda;

import android.content.Intent;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.Time;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.lanrotro.mda.utils.ClueFactory;
import cn.lanrotro.mda.utils.DataProvider;
import cn.lanrotro.mda.utils.DialogFactory;
import cn.lanrotro.mda.utils.FunctionManager;
import cn.lanrotro.mda.utils.GameClient;
import cn.lanrotro.mda.utils.MainService;
import cn.lanrotro.mda.utils.TargetFactory;
import cn.lanrotro.mda.utils.Task;
import cn.lanrotro.mda.utils.TodoFactory;
import cn.lanrotro.mda.utils.WordFactory;

import com.game.plugin.protocol;

import java.util.Timer;
import java.util.TimerTask;

import utils.gamebox.req.ProtocolBase;

public class SplashActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Counts spark's 100 ms steps; the shown code only ever increments it.
	 */
	int tick = 0;
	/**
	 * Message code that mHandler checks before calling spark; messages with any other code are
	 * ignored.
	 */
	final int TICK_GO = 0X100;
	private ImageView imgSplash;
	private LinearLayout friendLogoLayout;
	private ImageView img_logovjet;
	private ImageView img_logorob;

	AssetManager am;

	private Timer mTimer;
	private MyTimerTask mTimerTask;
	private Handler mHandler;

	private RelativeLayout splashLayout;
	/**
	 * Read and written only on the UI thread (onPostExecute, the runOnUiThread runnable, onClick),
	 * so the five loaders' increments don't race. It is set back to 0 after navigating so that
	 * later ticks or taps don't start another activity.
	 */
	int taskFinishCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		protocol.r(SplashActivity.this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		isFinish = false;
		// Stores the current local hour, 0 to 23, in GameClient.hour at launch.
		Time t = new Time();
		t.setToNow();
		GameClient.hour = t.hour;
		// Called on the UI thread before the loaders start, so ParseDialogTask reads User.level
		// only after this has returned.
		DataProvider.getGamaData(getApplicationContext());
		am = getResources().getAssets();
		splashLayout = (RelativeLayout) findViewById(R.id.splashLayout);
		friendLogoLayout = (LinearLayout) findViewById(R.id.friendLayout);
		splashLayout.setOnClickListener(this);
		friendLogoLayout.setOnClickListener(this);
		imgSplash = (ImageView) findViewById(R.id.img_splash);
		img_logorob = (ImageView) findViewById(R.id.img_rob);
		img_logovjet = (ImageView) findViewById(R.id.img_vjet);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		GameClient.screenWidth = dm.widthPixels;
		GameClient.screenHeight = dm.heightPixels;
		// screenFit is half the height beyond 560 px; for example, an 800 px tall screen gives
		// (800 - 560) / 2 = 120, and screens of 560 px or less get 0. Integer division drops the
		// half pixel when the difference is odd.
		if (GameClient.screenHeight > 560) {
			GameClient.screenFit = (GameClient.screenHeight - 560) / 2;
		} else {
			GameClient.screenFit = 0;
		}
		// Each loader bumps taskFinishCount when it is done; moving on needs all five, whatever
		// order they finish in.
		new ParseClueTask().execute();
		new TargetTask().execute();
		new ParseDialogTask().execute();
		new ParseTodoTask().execute();
		new ParseWordClueTask().execute();
		Intent intent = new Intent();
		intent.setClass(this, MainService.class);
		startService(intent);
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == TICK_GO) {
					spark();
				}
			}
		};
		// A daemon Timer, so its thread does not keep the process alive; MyTimerTask and every
		// tick run on this one thread.
		mTimer = new Timer(true);
		StartTimer();

	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	public void StartTimer() {
		// Any pending MyTimerTask is cancelled before a new one is scheduled, so calling
		// StartTimer again restarts the 500 ms delay instead of leaving two starts pending.
		if (mTimer != null) {
			if (mTimerTask != null) {
				mTimerTask.cancel();
			}
			mTimerTask = new MyTimerTask();
			mTimer.schedule(this.mTimerTask, 500);
		}
	}

	/**
	 * Ticks every 100 ms, each step posted to the UI thread. From tick 50 (about 5 s) the splash
	 * image is hidden and the logos shown. From tick 100 (about 10 s), and only once all five
	 * tasks are done, it leaves the screen. The ticks run on mTimer, which onDestroy cancels.
	 */
	public void spark() {
		TimerTask tickTask = new TimerTask() {
			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						tick++;
						// Example: if loading finishes at tick 30, the screen leaves at tick 100;
						// if the fifth loader finishes at tick 140, the screen leaves on the next
						// tick, since the check runs on every tick.
						if (tick >= 100 && taskFinishCount == 5) { // 时间到且数据加载完成
							friendLogoLayout.setVisibility(View.GONE);
							img_logorob.setVisibility(View.GONE);
							img_logovjet.setVisibility(View.GONE);
							if (!returnGame()) {
								FunctionManager.startActivity(
										SplashActivity.this,
										MainMenuActivity.class);
							}
							taskFinishCount = 0;

						} else if (tick >= 50) {
							// Every tick from 50 onward that is still waiting for the loaders
							// lands here, so the logos stay shown until loading ends.
							imgSplash.setVisibility(View.GONE);
							friendLogoLayout.setVisibility(View.VISIBLE);
						}
					}
				});
			}
		};
		// The first tick runs after 1 ms; with schedule's fixed-delay timing, each later tick is
		// due 100 ms after the previous one actually ran, so a delay pushes later ticks back
		// rather than bunching them.
		mTimer.schedule(tickTask, 1, 100);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		switch (keyCode) {
		// Back is swallowed at all times, so this screen can only be left through the tick or a
		// tap.
		case KeyEvent.KEYCODE_BACK:
			result = true;
			break;

		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}
		return result;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.splashLayout:
		case R.id.img_splash:
		case R.id.friendLayout:
			// Taps are ignored until all five loaders have finished; after that, a tap skips
			// whatever remains of the 100-tick wait.
			if (taskFinishCount == 5) {
				imgSplash.setVisibility(View.GONE);
				img_logorob.setVisibility(View.GONE);
				img_logovjet.setVisibility(View.GONE);
				friendLogoLayout.setVisibility(View.GONE);
				if (!returnGame()) {
					FunctionManager.startActivity(SplashActivity.this,
							MainMenuActivity.class);
				}
				taskFinishCount = 0;
			}
			break;
		}
	}

	// 不完整跳到开始界面，否则按上一个界面处理
	private boolean returnGame() {
		boolean isReturn = false;
		// If any list is empty, the method returns false and both callers then open
		// MainMenuActivity. Otherwise the first matching case wins; for example, with isCallPause
		// false and LOG equal to "HelpActivity", HelpActivity starts and true is returned. A LOG
		// naming none of the listed screens also yields false.
		if (!(GameData.clues.size() == 0 || GameData.targets.size() == 0
				|| GameData.dialogs.size() == 0 || GameData.todos.size() == 0 || GameData.wordClues
				.size() == 0)) {
			// A paused game takes priority over GameClient.LOG and also queues TASK_STOP_BGM before the
			// game screen is reopened.
			if (InGameView.isCallPause) {
				isReturn = true;
				MainService.newTask(Task.TASK_STOP_BGM);
				FunctionManager.startActivity(SplashActivity.this,
						InGameActivity.class);
			} else if (GameClient.LOG.equals("MainMenuActivity")) {
				isReturn = true;
				FunctionManager.startActivity(SplashActivity.this,
						MainMenuActivity.class);
			} else if (GameClient.LOG.equals("AddUserActivity")) {
				isReturn = true;
				FunctionManager.startActivity(SplashActivity.this,
						AddUserActivity.class);
			} else if (GameClient.LOG.equals("ChooseGameActivity")) {
				isReturn = true;
				FunctionManager.startActivity(SplashActivity.this,
						ChooseGameActivity.class);
			} else if (GameClient.LOG.equals("DialogActivity")) {
				isReturn = true;
				FunctionManager.startActivity(SplashActivity.this,
						DialogActivity.class);
			} else if (GameClient.LOG.equals("GameFailActivity")) {
				isReturn = true;
				FunctionManager.startActivity(SplashActivity.this,
						GameFailActivity.class);
			} else if (GameClient.LOG.equals("GameSuccessActivity")) {
				isReturn = true;
				FunctionManager.startActivity(SplashActivity.this,
						GameSuccessActivity.class);
			} else if (GameClient.LOG.equals("HelpActivity")) {
				isReturn = true;
				FunctionManager.startActivity(SplashActivity.this,
						HelpActivity.class);
			} else if (GameClient.LOG.equals("LoadingActivity")) {
				isReturn = true;
				FunctionManager.startActivity(SplashActivity.this,
						LoadingActivity.class);
			} else if (GameClient.LOG.equals("MallActivity")) {
				isReturn = true;
				FunctionManager.startActivity(SplashActivity.this,
						MallActivity.class);
			} else if (GameClient.LOG.equals("PreGameActivity")) {
				isReturn = true;
				FunctionManager.startActivity(SplashActivity.this,
						PreGameActivity.class);
			} else if (GameClient.LOG.equals("RoleModifyActivity")) {
				isReturn = true;
				FunctionManager.startActivity(SplashActivity.this,
						RoleModifyActivity.class);
			} else if (GameClient.LOG.equals("SettingActivity")) {
				isReturn = true;
				FunctionManager.startActivity(SplashActivity.this,
						SettingActivity.class);
			} else if (GameClient.LOG.equals("UserActivity")) {
				isReturn = true;
				FunctionManager.startActivity(SplashActivity.this,
						UserActivity.class);
			}
		} else {
			isReturn = false;
		}
		return isReturn;

	}

	class MyTimerTask extends TimerTask {
		@Override
		public void run() {
			// Runs on the timer thread; sending through mHandler, which was created in onCreate,
			// moves the spark call onto the main thread.
			Message msg = mHandler.obtainMessage(TICK_GO);
			msg.sendToTarget();
		}
	}

	class ParseClueTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			ClueFactory clueFactory = ClueFactory.getInstance();
			try {
				// Exceptions are printed and swallowed, so onPostExecute still runs and counts
				// this loader as finished even when parsing failed.
				GameData.clues = clueFactory.parse(SplashActivity.this);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			taskFinishCount++;
			// GameData.clueSize is set from the list this task just loaded.
			GameData.clueSize = GameData.clues.size();
			System.out.println("ParseClueTask" + GameData.clueSize);
		}
	}

	class ParseDialogTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			DialogFactory dialogFactory = DialogFactory.getInstance();
			try {
				// The dialog file comes from GameData.dialogPath indexed by User.level, so
				// User.level must be a valid index when this runs.
				GameData.dialogs = dialogFactory.parse(SplashActivity.this,
						GameData.dialogPath[User.level]);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			taskFinishCount++;
			System.out.println("ParseDialogTask");
			System.out.println("ParseClueTask" + GameData.dialogs.size());
		}
	}

	class ParseTodoTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			TodoFactory todoFactory = TodoFactory.getInstance();
			GameData.todos = todoFactory.parse(SplashActivity.this, -1);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			taskFinishCount++;
			System.out.println("ParseTodoTask");
			System.out.println("ParseClueTask" + GameData.todos.size());
		}
	}

	class ParseWordClueTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			WordFactory wordFactory = WordFactory.getInstance();
			try {
				GameData.wordClues = wordFactory.parse(SplashActivity.this);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			taskFinishCount++;
			System.out.println("ParseWordClueTask");
			System.out.println("ParseClueTask" + GameData.wordClues.size());
		}
	}

	class TargetTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			TargetFactory targetFactory = TargetFactory.getInstance();
			try {
				GameData.targets = targetFactory.parse(SplashActivity.this);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			taskFinishCount++;
			System.out.println("TargetTask");
			System.out.println("ParseClueTask" + GameData.targets.size());
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// ProtocolBase.postRequest runs on every onStart, so returning to this activity calls it
		// again.
		ProtocolBase.postRequest(SplashActivity.this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Ends the ticks and the timer's thread; a TICK_GO still queued would schedule on the
		// cancelled timer.
		mTimer.cancel();
		mHandler.removeMessages(TICK_GO);
	}

}
