/*
 * Draws an asset background image onto its surface and pans it diagonally, one pixel per axis per
 * frame, bouncing between the screen's far edge and the origin. The constructor loads the image
 * and caches its size. surfaceCreated starts a drawing thread, and surfaceDestroyed stops it
 * through the shared isRunning flag.
 */
package cn.lanrotro.mda;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import cn.lanrotro.mda.utils.GameClient;
import cn.lanrotro.mda.utils.ImageUtils;

public class MoveBgView extends SurfaceView implements SurfaceHolder.Callback{

	// volatile, so the drawing thread sees surfaceDestroyed clear it.
	public volatile boolean isRunning = true;
	
	/**
	 * Per-frame step on each axis, either +1 or -1, kept between frames so the motion continues
	 * until a bound flips it.
	 */
	int addx = 1;
	int addy = 1;
	
	int posx = 0;
	int posy = 0;
	
	Bitmap img_bg ;
	Paint mPaint = new Paint();
	SurfaceHolder holder;
	
	int w;
	int h;
	
	public MoveBgView(Context context , AttributeSet attr) {
		super(context,attr);
		
		mPaint.setAntiAlias(true);
		
		holder = this.getHolder ( ) ;
		holder.addCallback (this) ; 
		initImg();
		w = img_bg.getWidth();
		h = img_bg.getHeight();
	}
	
	public void initImg(){
		AssetManager am = this.getResources().getAssets();
		if(img_bg == null){
			img_bg = ImageUtils.getImageFromAssetsFile("UI/move_bg.png", am);
		}
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		
	}

	public void surfaceCreated(SurfaceHolder holder) {
		isRunning = true;
		new Thread(new MyThread()).start();

	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		isRunning =false ;
	}
	
	/**
	 * Moves the background one pixel per frame, bouncing between the screen edges.
	 */
	class MyThread implements Runnable{
		
		public void run() {
			while ( isRunning) 
			{ 
			Canvas c = null ; 
			c = holder.lockCanvas (null) ; 
			mPaint.setAntiAlias (true) ; 
			
			// The bounds give the range screenWidth - w to 0. For example, with a 480 screen and a
			// 600 image, posx runs 0, -1, ... -120 and then back up to 0; between the bounds the
			// current direction is kept.
			if(posx >=0) addx = -1;
			else {
				if(posx <= GameClient.screenWidth - w) addx = 1;
			}
			
			if(posy >=0) addy = -1;
			else {
				if(posy <= GameClient.screenHeight - h) addy = 1;
			}
			posx = posx+addx;
			posy = posy+addy;
			
			try{
				c.drawBitmap(img_bg, posx, posy, mPaint);
					// Sleeping while the canvas is still locked paces the loop at about one frame
					// per 50 ms.
					Thread.sleep(50) ; 
		} catch(Exception e){} 
		finally{ 
				if ( c!= null) 
				{ 
					holder.unlockCanvasAndPost(c) ; 
				} 
			} 
		} 		
		}
	}

}
