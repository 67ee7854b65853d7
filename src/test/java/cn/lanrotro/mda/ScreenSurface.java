package cn.lanrotro.mda;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * The host's display for a SurfaceView in tests: lockCanvas gives a canvas over an 800x480
 * bitmap and unlockCanvasAndPost keeps the finished frame. Use with
 * {@code @Config(shadows = ScreenSurface.class)}.
 */
@Implements(SurfaceView.class)
public class ScreenSurface extends ShadowSurfaceView {

	private final Display display = new Display();

	@Implementation
	@Override
	protected SurfaceHolder getHolder() {
		return display;
	}

	/** The holder of a view shadowed by this class. */
	public static Display of(SurfaceView view) {
		return ((ScreenSurface) Shadow.extract(view)).display;
	}

	public static class Display extends ShadowSurfaceView.FakeSurfaceHolder {
		private final Bitmap drawing = Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888);
		private Bitmap frame = Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888);
		private int frames;

		/** Tells the view's callbacks that the surface is there, as the system does. */
		public void create() {
			for (SurfaceHolder.Callback callback : getCallbacks()) {
				callback.surfaceCreated(this);
			}
		}

		@Override
		public Canvas lockCanvas() {
			return lockCanvas(null);
		}

		@Override
		public Canvas lockCanvas(Rect dirty) {
			drawing.eraseColor(0);
			return new Canvas(drawing);
		}

		@Override
		public synchronized void unlockCanvasAndPost(Canvas canvas) {
			frame = drawing.copy(Bitmap.Config.ARGB_8888, false);
			frames++;
			notifyAll();
		}

		/** The last posted frame. */
		public synchronized Bitmap frame() {
			return frame;
		}

		/** Waits until n more frames are posted, at most ms milliseconds. */
		public synchronized void waitFrames(int n, long ms) throws InterruptedException {
			int target = frames + n;
			long end = System.currentTimeMillis() + ms;
			while (frames < target && System.currentTimeMillis() < end) {
				wait(Math.max(1, end - System.currentTimeMillis()));
			}
		}
	}
}
