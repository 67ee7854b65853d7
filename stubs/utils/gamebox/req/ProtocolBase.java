/* Stand-in for a promotion plug-in's request (no promotion service here): sends nothing. */
package utils.gamebox.req;

import android.app.Activity;

public class ProtocolBase {
	public static void postRequest(Activity activity) {
	}
}
