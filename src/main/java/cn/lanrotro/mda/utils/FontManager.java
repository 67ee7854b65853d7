/*
 * Loads the bundled font from assets on every call and applies it to the given text view at size
 * 24.
 */
package cn.lanrotro.mda.utils;

import android.app.Activity;
import android.graphics.Typeface;
import android.widget.TextView;

public class FontManager {
	public static void changeFonts(TextView textView, Activity act) {
		Typeface tf = Typeface.createFromAsset(act.getAssets(), "fonts/minibaby.ttf");
        	textView.setTypeface(tf);
        textView.setTextSize(24);
    }
}
