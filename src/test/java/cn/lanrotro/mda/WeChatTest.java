/*
 * Checks that each WeChat reply code reaches the player as a toast and that the reply activity
 * finishes. Each reply is delivered by starting WXEntryActivity with the code in an intent extra.
 */
package cn.lanrotro.mda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.tencent.mm.sdk.openapi.BaseResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.lanrotro.mda.wxapi.WXEntryActivity;

/** Job 10: WeChat's reply reaches the player as a toast. */
@RunWith(RobolectricTestRunner.class)
public class WeChatTest {

	@Test
	public void sentReplyToastsSuccessAndFinishes() {
		Activity a = reply(BaseResp.ErrCode.ERR_OK);
		assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
		assertTrue(a.isFinishing());
	}

	@Test
	public void otherErrCodesToastTheirText() {
		// -2 and -4 each have their own text, while -1 gets the text for unknown errors.
		int[] codes = {-2, -4, -1};
		String[] texts = {"取消发送", "发送失败", "未知错误"};
		for (int i = 0; i < codes.length; i++) {
			Activity a = reply(codes[i]);
			assertEquals(texts[i], ShadowToast.getTextOfLatestToast());
			assertTrue(a.isFinishing());
		}
	}

	/**
	 * The intent carries errCode under EXTRA_ERR_CODE; the IWXAPI that WXAPIFactory creates reads
	 * it and passes it to the handler's onResp. setup() runs the activity's lifecycle, so the
	 * toast is shown before this returns.
	 */
	private static Activity reply(int errCode) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class)
				.putExtra(BaseResp.EXTRA_ERR_CODE, errCode);
		return Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get();
	}
}
