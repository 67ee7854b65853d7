/* Stand-in for the WeChat SDK (no WeChat app here). */
package com.tencent.mm.sdk.openapi;

public class BaseResp {
	/** The intent extra that carries a reply's errCode. */
	public static final String EXTRA_ERR_CODE = "errCode";

	public static class ErrCode {
		public static final int ERR_OK = 0;
		public static final int ERR_USER_CANCEL = -2;
	}

	public int errCode;
}
