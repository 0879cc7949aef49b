// Stand-in for the WeChat SDK's SendAuth: the OAuth request and WeChat's answer.
package com.tencent.mm.opensdk.modelmsg;

import android.os.Bundle;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public final class SendAuth {
	public static class Req extends BaseReq {
		public String scope, state;
		public String toString() {
			return "auth scope=" + scope + " state=" + state;
		}
	}
	public static class Resp extends BaseResp {
		public String code;
		public Resp(Bundle b) {
			errCode = b.getInt("_wxapi_errcode", ErrCode.ERR_COMM);
			code = b.getString("_wxapi_code");
		}
	}
}
