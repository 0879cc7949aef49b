// Stand-in for the WeChat SDK's WXAPIFactory. sendReq only logs (tag "WXAPI"). WeChat answers by
// starting wxapi.WXEntryActivity with extras "_wxapi_command_type" 1 (SendAuth), "_wxapi_errcode" (0 OK), "_wxapi_code", "_wxapi_state".
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

public class WXAPIFactory {
	public static IWXAPI createWXAPI(Context context, final String appId, boolean checkSignature) {
		return new IWXAPI() {
			public boolean registerApp(String id) {
				return id != null;
			}
			public boolean sendReq(BaseReq req) {
				Log.d("WXAPI", appId + " " + req);
				return true;
			}
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (intent.getIntExtra("_wxapi_command_type", 0) != 1) return false;
				handler.onResp(new SendAuth.Resp(intent.getExtras()));
				return true;
			}
		};
	}
}
