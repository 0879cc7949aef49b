/*
 * Receives WeChat's callback intent and lets the SDK parse it and dispatch it to onReq or onResp,
 * each of which closes the screen. A successful authorisation sends its code through
 * LocalBroadcastManager, so only receivers in this process see it. Any other response shows a
 * failure toast.
 */
package com.valneria.media.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.valneria.media.R;

/**
 * WeChat calls the app back here; an authorisation code goes to the login screen as the in-app "wxCode" broadcast.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // For an intent the SDK cannot read, the screen closes at once instead of waiting for a
        // callback.
        if (!WXAPIFactory.createWXAPI(this, getString(R.string.wx_app_id), true).handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // Every non-auth response or non-OK error code, including a user refusal, falls to the
        // toast.
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            Intent intent = new Intent("wxCode");
            intent.putExtra("code", ((SendAuth.Resp) resp).code);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        } else {
            Toast.makeText(this, "微信授权失败", Toast.LENGTH_SHORT).show();
        }
        finish();
    }
}
