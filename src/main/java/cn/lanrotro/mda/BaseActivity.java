package cn.lanrotro.mda;

import android.app.Activity;
import android.widget.ImageView;

/**
 * Base of the game's screens: isFinish tells that the screen's background work is done, ImageBg
 * holds the screen's background picture.
 */
public class BaseActivity extends Activity {
	protected boolean isFinish;
	protected ImageView ImageBg;
}
