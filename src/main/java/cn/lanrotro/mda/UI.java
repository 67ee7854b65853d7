package cn.lanrotro.mda;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

/**
 * Small UI helpers shared by the screens.
 */
public class UI {

	public static void toast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	/** Shows the activity's progressing view. */
	public static void startProgressing(Activity activity) {
		setProgressing(activity, View.VISIBLE);
	}

	/** Hides the activity's progressing view. */
	public static void stopProgressing(Activity activity) {
		setProgressing(activity, View.GONE);
	}

	private static void setProgressing(Activity activity, int visibility) {
		View v = activity.findViewById(R.id.progressing);
		if (v != null) {
			v.setVisibility(visibility);
		}
	}
}
