package cn.lanrotro.mda;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import cn.lanrotro.mda.utils.FunctionManager;
import cn.lanrotro.mda.utils.GameClient;
import cn.lanrotro.mda.utils.ImageUtils;
import cn.lanrotro.mda.utils.MainService;
import cn.lanrotro.mda.utils.Task;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 加载界面
 * 
 */
public class LoadingActivity extends BaseActivity {
	final int NEXTACTIVITY = 0x100;

	private Timer mTimer;
	private MyTimerTask mTimerTask;
	private Handler mHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		GameClient.LOG = "LoadingActivity";
		setContentView(R.layout.loading);
		ImageBg = (ImageView) findViewById(R.id.bg);
		ImageBg.setImageBitmap(ImageUtils.getImageFromAssetsFile("son/map.jpg", getAssets()));

		// Without a saved game the timer leads to game selection. With one, TASK_STOP_BGM is queued and
		// the game screen opens directly.
		if (GameData.hasGameData == false)
		{
			// The handler is created on the main thread, so the timer thread's message starts the
			// next screen on the UI thread.
			mHandler = new Handler() {
				@Override
				public void handleMessage(Message msg)
				{
					if (msg.what == NEXTACTIVITY)
					{
						// 跳转到选择游戏界面
						FunctionManager.startActivity(LoadingActivity.this, ChooseGameActivity.class);
					}
				}

			};
			// true makes the timer a daemon thread, so it does not keep the process alive.
			mTimer = new Timer(true);
		} else
		{
			mHandler = new Handler() {
				@Override
				public void handleMessage(Message msg)
				{
					if (msg.what == NEXTACTIVITY)
					{
						MainService.newTask(Task.TASK_STOP_BGM);
						FunctionManager.startActivity(LoadingActivity.this, InGameActivity.class);
					}
				}

			};
			mTimer = new Timer(true);
		}
		StartTimer();
	}

	/**
	 * 开始定时器
	 */
	public void StartTimer()
	{

		if (mTimer != null)
		{

			// 定时器设置为3秒自动结束
			if (mTimerTask != null)
			{
				mTimerTask.cancel();
			}
			mTimerTask = new MyTimerTask();
			mTimer.schedule(mTimerTask, 3000);

		}
	}

	// Leaving the screen cancels the pending task and any message it already sent, so the next
	// screen does not open while the user is away; coming back waits three seconds again.
	@Override
	protected void onPause()
	{
		super.onPause();
		mTimerTask.cancel();
		mHandler.removeMessages(NEXTACTIVITY);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		StartTimer();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Ends the timer's thread.
		mTimer.cancel();
	}

	/**
	 * 定时器
	 */
	class MyTimerTask extends TimerTask
	{
		@Override
		public void run()
		{
			Message msg = mHandler.obtainMessage(NEXTACTIVITY);
			msg.sendToTarget();
		}
	}

}
