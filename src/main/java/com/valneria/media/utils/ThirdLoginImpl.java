/*
 * Starts WeChat or Weibo sign-in on behalf of a BaseActivity and reports results through its
 * handleObject. WeChat only receives a request here. Weibo's single sign-on answers the listener,
 * which turns a uid into a User or a failure into a NetError. The activity also serves as the
 * WeChat Handle.
 */
package com.valneria.media.utils;

import android.os.Bundle;
import android.text.TextUtils;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.valneria.media.R;
import com.valneria.media.entity.NetError;
import com.valneria.media.entity.User;
import com.valneria.media.ui.base.BaseActivity;

/**
 * WeChat answers later through WXEntryActivity's "wxCode" broadcast; Weibo answers the listener here
 * and the activity gets a User without uid (or a NetError).
 */
public class ThirdLoginImpl implements ThirdLoginApi {
    private final BaseActivity activity;

    public ThirdLoginImpl(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void weixinLogin() {
        String appId = activity.getString(R.string.wx_app_id);
        IWXAPI api = WXAPIFactory.createWXAPI(activity, appId, true);
        api.registerApp(appId);
        SendAuth.Req req = new SendAuth.Req();
        // This scope asks for a code that can later fetch the user's profile. The state string is
        // returned unchanged in WeChat's response.
        req.scope = "snsapi_userinfo";
        req.state = "media_login";
        // When the request is not handed over, no answer can arrive, so the failure is reported at
        // once as a NetError.
        if (!api.sendReq(req)) {
            error("微信授权失败");
        }
    }

    @Override
    public void weiboLogin() {
        AuthInfo authInfo = new AuthInfo(activity, activity.getString(R.string.weibo_app_key),
                activity.getString(R.string.weibo_redirect_url), "all");
        new SsoHandler(activity, authInfo).authorize(new WeiboAuthListener() {
            @Override
            public void onComplete(Bundle values) {
                String uid = values.getString("uid");
                // A missing or empty uid counts as failure, so a User is only sent with a
                // non-empty openid.
                if (TextUtils.isEmpty(uid)) {
                    error("微博授权失败");
                    return;
                }
                User user = new User();
                // Third type "2" marks Weibo, as the Weibo login test expects, while WeChat users
                // carry "1".
                user.setThirdtype("2");
                user.setOpenid(uid);
                activity.handleObject(user);
            }

            @Override
            public void onCancel() {
                error("取消授权");
            }
        });
    }

    @Override
    public Handle getWXHandle() {
        return activity;
    }

    private void error(String message) {
        NetError error = new NetError();
        error.setMessage(message);
        activity.handleObject(error);
    }
}
