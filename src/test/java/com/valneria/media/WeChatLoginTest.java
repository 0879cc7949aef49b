package com.valneria.media;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.igexin.sdk.PushManager;
import com.valneria.media.entity.User;
import com.valneria.media.ui.LoginActivity;
import com.valneria.media.wxapi.WXEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class WeChatLoginTest extends AppTest {
    private void answer(int errcode, String code) {
        Intent i = new Intent(app, WXEntryActivity.class).putExtra("_wxapi_command_type", 1)
                .putExtra("_wxapi_errcode", errcode).putExtra("_wxapi_code", code).putExtra("_wxapi_state", "media_login");
        Robolectric.buildActivity(WXEntryActivity.class, i).setup();
    }

    @Test
    public void weixinLogin() throws Exception {
        LoginActivity a = start(LoginActivity.class);
        a.weixinLogin(null);
        assertFalse(a.findViewById(R.id.tv_login).isEnabled());
        assertTrue(ShadowLog.getLogsForTag("WXAPI").get(0).msg.endsWith("auth scope=snsapi_userinfo state=media_login"));

        answer(-2, null);
        settle();
        assertEquals("微信授权失败", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
        assertNull(app.getUserData());

        answer(0, "wx" + System.nanoTime());
        await(() -> app.getUserData() != null);
        User u = app.getUserData();
        JsonObject s = server.user(u.getUid());
        assertEquals("1", u.getThirdtype());
        assertEquals(s.get("openid").getAsString(), u.getOpenid());
        assertTrue(u.getOpenid().startsWith("o"));
        assertEquals(PushManager.getInstance().getClientid(app), s.get("tuiid").getAsString());
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
    }
}
