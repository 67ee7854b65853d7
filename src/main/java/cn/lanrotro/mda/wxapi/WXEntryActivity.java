/*
 * Receives results through the IWXAPI. onCreate registers the app and passes the launching intent
 * to handleIntent, with this activity as the handler. In onResp the error code picks a toast
 * message, and then the activity finishes.
 */
package cn.lanrotro.mda.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

@SuppressWarnings("deprecation")
public class WXEntryActivity extends Activity implements IWXAPIEventHandler
{
    private IWXAPI api;

    @Override
    @SuppressWarnings("deprecation")
	public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
        api.registerApp("YOUR_WX_APP_ID");
        api.handleIntent(getIntent(), this);
    }

	public void onReq(BaseReq req)
    {
    }

    public void onResp(BaseResp resp)
    {
        String result;

        switch (resp.errCode)
        {
        case BaseResp.ErrCode.ERR_OK:
                result = "发送成功";
                break;
        case BaseResp.ErrCode.ERR_USER_CANCEL:
                result = "取消发送";
                break;
        // Code -4 gets its own failure message. Any other unlisted code falls to the unknown-error
        // message.
        case -4:
                result = "发送失败";
                break;
        default:
                result = "未知错误";
                break;
        }

        Toast.makeText(this, result, Toast.LENGTH_LONG).show();
        
       
        // Finishes after every response, so the activity only shows the toast and closes.
        this.finish();
    }

   


}
