package cn.lanrotro.mda.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/**
 * Shows the player the billing results that IAPListener sends (10000: the init result).
 */
public class IAPHandler extends Handler {
	public static final int INIT_FINISH = 10000;

	private Context context;

	public IAPHandler(Context context, PaymentManager paymentManager) {
		this.context = context;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (msg.what == INIT_FINISH) {
			Toast.makeText(context, (String) msg.obj, Toast.LENGTH_SHORT).show();
		}
	}
}
