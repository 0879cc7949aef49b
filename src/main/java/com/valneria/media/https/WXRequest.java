/*
 * Calls WeChat's OAuth endpoints with full URLs built from wx_api_url, so these calls do not use
 * the base URL of the shared Retrofit client. Both calls go through enqueue. Enqueue first reports
 * loading, then reads the raw JSON and hands exactly one object back to the handle: a WXToken or a
 * User on success, or a NetError. The handle must also be a Context, because the URL and the app
 * credentials come from its string resources. The usual order is accessToken first, then
 * getUserInfo with the token and openid it returned.
 */
package com.valneria.media.https;

import android.content.Context;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.valneria.media.R;
import com.valneria.media.entity.NetError;
import com.valneria.media.entity.User;
import com.valneria.media.entity.WXToken;
import com.valneria.media.utils.Handle;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * WeChat's OAuth API (wx_api_url). The handle is the login screen; it hands out the settings.
 * WeChat answers an error with {errcode, errmsg}, which becomes a NetError.
 */
public class WXRequest {

    interface Api {
        @GET
        Call<JsonObject> accessToken(@Url String url, @Query("appid") String appid, @Query("secret") String secret,
                                     @Query("code") String code, @Query("grant_type") String grantType);

        @GET
        Call<JsonObject> userInfo(@Url String url, @Query("access_token") String accessToken, @Query("openid") String openid);
    }

    /**
     * The handle's shared Retrofit client is reused here only for its converter and its
     * main-thread callback executor.
     */
    private static Api api(Handle handle) {
        return handle.retrofit().create(Api.class);
    }

    /**
     * For example, path "sns/userinfo" is appended directly to wx_api_url, so that setting must
     * end with a slash.
     */
    private static String url(Handle handle, String path) {
        return ((Context) handle).getString(R.string.wx_api_url) + path;
    }

    /**
     * Trades the authorisation code for an access_token: a WXToken to the handle
     */
    public static void accessToken(String code, Handle handle) {
        // The cast throws ClassCastException if the handle is not a Context, such as a
        // BaseActivity.
        Context context = (Context) handle;
        enqueue(api(handle).accessToken(url(handle, "sns/oauth2/access_token"), context.getString(R.string.wx_app_id),
                context.getString(R.string.wx_app_secret), code, "authorization_code"), true, handle);
    }

    /**
     * Gets the WeChat user's info: a User without uid (thirdtype "1") to the handle
     */
    public static void getUserInfo(String accessToken, String openid, Handle handle) {
        enqueue(api(handle).userInfo(url(handle, "sns/userinfo"), accessToken, openid), false, handle);
    }

    /**
     * The token flag picks which fields are required and which object is built. Handle.loading
     * runs before the call is queued.
     */
    private static void enqueue(Call<JsonObject> call, final boolean token, final Handle handle) {
        handle.loading();
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                JsonObject o = response.body();
                // Retrofit gives a null body for a non-2xx reply or an empty one. Both are sent
                // down the network-failure path.
                if (o == null) {
                    onFailure(call, null);
                } else if (string(o, "openid") == null || (token && string(o, "access_token") == null)) {
                    String message = string(o, "errmsg");
                    error(message == null ? "微信授权失败" : message, handle);
                } else if (token) {
                    WXToken wxToken = new WXToken();
                    wxToken.setAccess_token(string(o, "access_token"));
                    wxToken.setOpenid(string(o, "openid"));
                    handle.handleObject(wxToken);
                } else {
                    // thirdtype "1" marks WeChat. The uid is left null until the server's
                    // thirdLogin answers with the real user.
                    User user = new User();
                    user.setThirdtype("1");
                    user.setOpenid(string(o, "openid"));
                    user.setNickname(string(o, "nickname"));
                    user.setAvatar(string(o, "headimgurl"));
                    handle.handleObject(user);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // The Throwable is ignored. Transport failures and empty bodies all show the same
                // fixed text, and the code is left at 0.
                error("网络错误", handle);
            }
        });
    }

    /**
     * Returns null for a missing key or a JSON null, so callers test one value for both.
     */
    private static String string(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    /**
     * Only the message is set, so the NetError's code stays 0.
     */
    private static void error(String message, Handle handle) {
        NetError error = new NetError();
        error.setMessage(message);
        handle.handleObject(error);
    }
}
