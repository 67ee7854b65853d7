/* Stand-in for a promotion plug-in (no promotion service here): does nothing. */
package com.game.plugin;

import android.app.Activity;

public class protocol {
	public static void r(Activity activity) {
	}
}
