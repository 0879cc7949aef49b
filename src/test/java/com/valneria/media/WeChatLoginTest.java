/*
 * Tests WeChat sign-in against the test server. Tapping the button must disable login. The request
 * the app started is replayed into the entry screen, and the saved login must carry third type 1,
 * the server's openid and the push client id. A refused authorisation must only toast.
 */
package com.valneria.media;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.igexin.sdk.PushManager;
import com.valneria.media.entity.User;
import com.valneria.media.ui.LoginActivity;
import com.valneria.media.wxapi.WXEntryActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class WeChatLoginTest extends AppTest {
    @Test
    public void weixinLogin() throws Exception {
        LoginActivity a = start(LoginActivity.class);
        click(a, "微信登录");
        // Login stays disabled while the authorisation is pending.
        assertFalse(a.findViewById(R.id.tv_login).isEnabled());
        // WeChat answers by starting the app's entry screen
        start(WXEntryActivity.class, next(a));
        // The code reaches the login screen as a local broadcast, and that screen then logs in
        // through the server before saving the user.
        await(() -> app.getUserData() != null);
        User u = app.getUserData();
        JsonObject s = server.user(u.getUid());
        assertEquals("1", u.getThirdtype());
        assertEquals(s.get("openid").getAsString(), u.getOpenid());
        assertEquals(PushManager.getInstance().getClientid(app), s.get("tuiid").getAsString());
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
        // the code stays inside the app
        assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
    }

    @Test
    public void refused() throws Exception {
        // as WeChat answers when the user refuses
        start(WXEntryActivity.class, new Intent(app, WXEntryActivity.class).putExtra("_wxapi_command_type", 1)
                .putExtra("_wxapi_errcode", -4));
        settle();
        assertEquals("微信授权失败", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
        // No user is saved and nothing is broadcast, so the refusal never reaches the login
        // screen.
        assertNull(app.getUserData());
    }
}
