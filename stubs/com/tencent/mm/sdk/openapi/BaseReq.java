/* Stand-in for the WeChat SDK (no WeChat app here). */
package com.tencent.mm.sdk.openapi;

public class BaseReq {
	public String transaction;
}
