package com.valneria.media.utils;

/**
 * WeChat and Weibo sign-in; the results reach the login screen's @Subscribe methods.
 */
public interface ThirdLoginApi {
    void weixinLogin();

    void weiboLogin();

    /**
     * The receiver of WXRequest's answers (WXToken, then the User).
     */
    Handle getWXHandle();
}
