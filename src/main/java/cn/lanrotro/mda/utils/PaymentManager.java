/*
 * Sets up the purchase SDK and holds the context, IAPHandler and IAPListener that handle its
 * callbacks. The constructor runs init, which registers the listener with the SDK. Completion of
 * that setup arrives later through IAPListener.onInitFinish, which sets isInitFinished. order
 * starts a purchase of one unit of the given paycode through the same listener.
 */
package cn.lanrotro.mda.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import mm.purchasesdk.Purchase;

/**
 * 计费
 */
public class PaymentManager {
	private Context context;
	private ProgressDialog mProgressDialog;
	private IAPHandler iapHandler;
	
	private Purchase purchase;
	
	private boolean isInitFinished;
	
	private IAPListener listener;
	
	public PaymentManager(Context aty) {
		
		init(aty);
		
	}
	
	/**
	 * 初始化
	 * @param aty
	 */
	public void init(Context aty) {
		
		context = aty;
		
		// The handler and the context must exist before the listener is built, because its
		// constructor copies both from this manager.
		iapHandler = new IAPHandler(context, this);
		
		//OnPurchaseListener接口实现
		listener = new IAPListener(this);
		//调用计费接口
		purchase = Purchase.getInstance();
		//设置计费参数
		try {
			// Failures here and in init are only printed, so the manager is built even when the
			// SDK is not ready, and isInitFinished stays false until the SDK reports back.
			purchase.setAppInfo("YOUR_APP_ID", "YOUR_APP_KEY");
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		//初始化计费
		try {
			purchase.init(context, listener);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * 执行支付
	 * @param pc  计费代码
	 */
	public void order(String pc) {

		purchase.order(context, pc, 1, "MDA_PAY",
				listener);
	}
	
	public void showProgressDialog(Activity aty) {
		// The dialog is built once, tied to the first Activity passed in, and reused by later
		// calls; it is shown only when it is not already visible.
		if(mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(aty);
			mProgressDialog.setIndeterminate(true);
			mProgressDialog.setMessage("请稍候.....");
		}
		if(!mProgressDialog.isShowing()) {
			mProgressDialog.show();
		}
	}
	
	public ProgressDialog getProgressDialog() {
		return mProgressDialog;
	}
	

	public Context getContext() {
		return context;
	}
	

	public void setContext(Context context) {
		this.context = context;
	}
	

	public IAPHandler getIapHandler() {
		return iapHandler;
	}
	

	public void setIapHandler(IAPHandler iapHandler) {
		this.iapHandler = iapHandler;
	}
	

	public boolean isInitFinished() {
		return isInitFinished;
	}
	

	public void setInitFinished(boolean isInitFinished) {
		this.isInitFinished = isInitFinished;
	}

}
