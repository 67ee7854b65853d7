/*
 * Receives callbacks from the purchase SDK for one PaymentManager and turns them into game state
 * and log text. When the SDK finishes starting up, the listener posts a text message to the
 * manager's IAPHandler and sets the manager's init flag. That flag is the only state it writes
 * back to the manager. A billing result with code 102 or 104 and a detail map credits the item
 * matched by its paycode to the static User fields and saves each changed value through
 * DataProvider. Other results only build text that is printed to standard output.
 */
package cn.lanrotro.mda.utils;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import cn.lanrotro.mda.User;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase;

public class IAPListener implements OnPurchaseListener {
	private final String TAG = "IAPListener";
	private PaymentManager paymentManager;
	private IAPHandler iapHandler;
	private Context context;
	
	/**
	 * The context and handler are read from the manager once, here. The manager must therefore set
	 * both before building this listener, and later setContext or setIapHandler calls are not
	 * seen.
	 */
	public IAPListener(PaymentManager paymentManager){
		this.paymentManager = paymentManager;
		this.context = paymentManager.getContext();
		iapHandler = paymentManager.getIapHandler();
	}

	@Override
	public void onAfterApply() {
	}

	@Override
	public void onAfterDownload() {
	}

	@Override
	public void onBeforeApply() {
	}

	@Override
	public void onBeforeDownload() {
	}

	@Override
	public void onInitFinish(int code) {
		Log.d(TAG, "Init finish, status code = " + code);
		// What 10000 means is decided by IAPHandler; the message carries the SDK's reason text for
		// the code as its obj.
		Message msg = iapHandler.obtainMessage(10000);
		String result = "初始化结果：" + Purchase.getReason(code);
		msg.obj = result;
		msg.sendToTarget();
		
		// This is set after the message is queued, so code polling isInitFinished sees true only
		// after the result text has been sent.
		paymentManager.setInitFinished(true);
	}

	@Override
	public void onBillingFinish(int code, HashMap arg1) {
		// This starts as the success text and is replaced whole in the else branch, so any code
		// other than 102 or 104 reports only Purchase.getReason(code).
		String result = "订购结果：订购成功";
		iapHandler.obtainMessage(10001);
		if (code == 102 || code == 104) {
			// Each detail is appended only when it is present and not blank; for example, a
			// LeftDay of "3" with no OrderId adds only the LeftDay part.
			if (arg1 != null) {
				String leftDay = (String) arg1.get("LeftDay");
				if (leftDay != null && leftDay.trim().length() != 0)
					result += ",剩余时间 ： " + leftDay;

				String orderID = (String) arg1.get("OrderId");
				if (orderID != null && orderID.trim().length() != 0)
					result += ",OrderID ： " + orderID;

				String paycode = (String) arg1.get("Paycode");
				if (paycode != null && paycode.trim().length() != 0)
					result += ",Paycode:" + paycode;

				String tradeID = (String) arg1.get("TradeID");
				if (tradeID != null && tradeID.trim().length() != 0)
					result += ",tradeID:" + tradeID;

				String ordertype = (String) arg1.get("OrderType");
				if (ordertype != null && ordertype.trim().length() != 0)
					result += ",ORDERTYPE:" + ordertype;
				
				// 购买成功事件
				if(paycode.equals("30000284970007")){
					// Each paycode branch credits one reward and saves it at once, so a restart
					// keeps it. With User.coin at 100, the second branch leaves 2100 both in
					// memory and in the "coin" entry. A paycode matching no branch credits
					// nothing.
					MobclickAgent.onEvent(context, "pay_1");	//友盟
					User.coin += 500;
					DataProvider.saveInt(context, "coin", User.coin);
				}
				else if(paycode.equals("30000284970002")){
					MobclickAgent.onEvent(context, "pay_5");	//友盟
					User.coin += 2000;
					DataProvider.saveInt(context, "coin", User.coin);
				}else if(paycode.equals("30000284970003")){
					MobclickAgent.onEvent(context, "pay_10");	//友盟
					User.coin += 13000;
					DataProvider.saveInt(context, "coin", User.coin);
				}else if(paycode.equals("30000284970004")){
					MobclickAgent.onEvent(context, "pay_20");	//友盟
					User.coin += 27000;
					DataProvider.saveInt(context, "coin", User.coin);
				}else if(paycode.equals("30000284970005")){
					MobclickAgent.onEvent(context, "pay_30");	//友盟
					// Unlike the coin branches, this sets a flag instead of adding to a count, so
					// a second purchase changes nothing.
					User.isPowerFull = true;
					DataProvider.saveBoolean(context, "isPowerFull", User.isPowerFull);
				}else if(paycode.equals("30000284970006")){
					MobclickAgent.onEvent(context, "pay_fast");	//友盟
					User.tool_3_num += 6;
					DataProvider.saveInt(context, "tool_3_num", User.tool_3_num);
				}
			}
		} else {
			result = "订购结果：" + Purchase.getReason(code);
		}
		
		System.out.println(result);
	}

	@Override
	public void onQueryFinish(int code, HashMap arg1) {
		Log.d(TAG, "license finish, status code = " + code);
		iapHandler.obtainMessage(10002);
		String result = "查询成功,该商品已购买";
		// Only code 101 reads the detail map; every other code reports the SDK reason text alone.
		if (code == 101) {
			String leftDay = (String) arg1.get("LeftDay");
			if (leftDay != null && leftDay.trim().length() != 0)
				result += ",剩余时间 ： " + leftDay;

			String orderID = (String) arg1.get("OrderId");
			if (orderID != null && orderID.trim().length() != 0)
				result += ",OrderID ： " + orderID;

			String paycode = (String) arg1.get("Paycode");
			if (paycode != null && paycode.trim().length() != 0)
				result += ",Paycode:" + paycode;
		} else {
			result = "查询结果：" + Purchase.getReason(code);
		}
		System.out.println(result);
	}

	@Override
	public void onUnsubscribeFinish(int code) {
		// Only the SDK reason text is printed; unsubscribing changes no game state.
		String result = "退订结果：" + Purchase.getReason(code);
		System.out.println(result);
	}

}
