// Stand-in for the WeChat SDK's WXAPIFactory. sendReq logs each request (tag "WXAPI"); shares stay logged only.
// A SendAuth.Req is answered as WeChat does once the user agrees: it starts the app's wxapi.WXEntryActivity with
// extras "_wxapi_command_type" 1 (SendAuth), "_wxapi_errcode" 0 (OK) and "_wxapi_code", the code of this install's
// stand-in WeChat account (made once, kept in SharedPreferences "wx_sdk").
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import java.util.UUID;

public class WXAPIFactory {
	public static IWXAPI createWXAPI(final Context context, final String appId, boolean checkSignature) {
		return new IWXAPI() {
			public boolean registerApp(String id) {
				return id != null;
			}
			public boolean sendReq(BaseReq req) {
				Log.d("WXAPI", appId + " " + req);
				if (req instanceof SendAuth.Req) {
					SharedPreferences p = context.getSharedPreferences("wx_sdk", 0);
					String code = p.getString("code", null);
					if (code == null) {
						code = "wx" + UUID.randomUUID().toString().replace("-", "");
						p.edit().putString("code", code).apply();
					}
					String pkg = context.getPackageName();
					context.startActivity(new Intent().setClassName(pkg, pkg + ".wxapi.WXEntryActivity")
							.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("_wxapi_command_type", 1)
							.putExtra("_wxapi_errcode", 0).putExtra("_wxapi_code", code));
				}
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
