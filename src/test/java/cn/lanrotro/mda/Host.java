package cn.lanrotro.mda;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.robolectric.Robolectric;

/**
 * The host's part in tests and in the start: runs the main looper, creates the activities and
 * services the game starts, and takes screenshots of what a screen shows.
 */
public class Host {

	/** Runs the main looper for about ms milliseconds of real time (timers and AsyncTasks). */
	public static void run(long ms) {
		long end = System.currentTimeMillis() + ms;
		do {
			shadowOf(Looper.getMainLooper()).idle();
			sleep(20);
		} while (System.currentTimeMillis() < end);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the activity starts another one, at most ms milliseconds. */
	public static Intent waitForStart(Activity from, long ms) {
		long end = System.currentTimeMillis() + ms;
		while (shadowOf(from).peekNextStartedActivity() == null
				&& System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			sleep(20);
		}
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no activity started by " + from.getClass().getSimpleName(), intent);
		return intent;
	}

	/** Creates the activity that from started, checking it is of the given class. */
	public static <T extends Activity> T follow(Activity from, Class<T> expected, long ms) {
		Intent intent = waitForStart(from, ms);
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(expected, intent).setup().get();
	}

	/** Creates the service that from started, as the system would. */
	public static <T extends Service> T startService(Activity from, Class<T> expected) {
		Intent intent = shadowOf(from).getNextStartedService();
		assertNotNull(intent);
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return Robolectric.buildService(expected, intent).create().startCommand(0, 1).get();
	}

	/** Draws the activity's screen into target/screens/name.png and returns the bitmap. */
	public static Bitmap shoot(Activity activity, String name) {
		View root = activity.getWindow().getDecorView();
		if (root.getWidth() == 0) {
			root.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
			root.layout(0, 0, 800, 480);
		}
		Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(),
				Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bmp));
		File dir = new File("target/screens");
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return bmp;
	}

	static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
