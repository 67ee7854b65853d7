/*
 * A SurfaceView that starts a loop thread when its surface is created and stops it, waiting for
 * it, when the surface is destroyed. Each pass locks a canvas, sleeps for 50 ms and posts the
 * canvas back. Touch events are consumed without any other effect.
 */
package cn.lanrotro.mda;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import cn.lanrotro.mda.utils.ImageUtils;

public class ChooseGameView extends SurfaceView implements
		SurfaceHolder.Callback {
	// 新建一个SurfaceHolder对象
	SurfaceHolder holder;
	// 新建一个画笔对象
	Paint mPaint = new Paint();
	/**
	 * volatile so the loop thread sees the false that surfaceDestroyed writes from the UI thread.
	 */
	public volatile boolean isRunning = true;
	Thread thread;
	Bitmap[] imgHeads;
	Bitmap imgNewspaperHead,imgArrow;
	Resources res;

	public ChooseGameView(Context context) {
		super(context);
		mPaint.setAntiAlias(true);
		holder = getHolder();
		holder.addCallback(this);
		initImg();
	}

	public void initImg() {
		res = this.getResources();
	}

	private Bitmap getImageFromAssetsFile(String fileName) {
		return ImageUtils.getImageFromAssetsFile(fileName, this.getResources().getAssets());
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		isRunning = true;
		// A new thread starts on every surface creation. The previous one has already ended:
		// surfaceDestroyed clears isRunning and waits for it.
		thread = new Thread(new MyThread());
		thread.start();

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		isRunning = false;
		try {
			// join blocks until the loop exits, so no canvas is locked after the surface is gone;
			// an interrupt while waiting is ignored.
			thread.join();
		} catch (InterruptedException e) {
		}
	}

	class MyThread implements Runnable {
		public void run() {
			while (isRunning) {
				// lockCanvas can return null, which is why the finally block checks before
				// unlocking.
				Canvas canvas = holder.lockCanvas(null);
				mPaint.setAntiAlias(true);
				try {
					Thread.sleep(50);
				} catch (Exception e) {
				} finally {
					if (canvas != null)
						holder.unlockCanvasAndPost(canvas);
				}

			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int eventaction = event.getAction();
		int x = (int) event.getX();
		int y = (int) event.getY();
		switch (eventaction) {
		}
		// Returning true consumes every touch event.
		return true;
	}
}
