/* Stand-in for the WeChat SDK (no WeChat app here). */
package com.tencent.mm.sdk.openapi;

import android.graphics.Bitmap;

public class WXImageObject {
	public Bitmap image;

	public WXImageObject(Bitmap image) {
		this.image = image;
	}
}
