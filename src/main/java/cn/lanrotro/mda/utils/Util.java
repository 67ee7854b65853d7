package cn.lanrotro.mda.utils;

import java.io.ByteArrayOutputStream;

import android.graphics.Bitmap;

public class Util {

	/**
	 * The bitmap as PNG bytes; the bitmap is recycled when asked.
	 */
	public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		if (needRecycle) {
			bmp.recycle();
		}
		return output.toByteArray();
	}
}
