/* Stand-in for the analytics SDK (no analytics service here): events are dropped. */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
	public static void onEvent(Context context, String eventId) {
	}
}
