/*
 * Tests Weibo sign-in. The login screen must close with a saved user of third type 2 whose openid
 * is the uid the Weibo SDK stored, and the server must keep that user's uid for that openid.
 */
package com.valneria.media;

import com.valneria.media.entity.User;
import com.valneria.media.ui.LoginActivity;

import org.junit.Test;

import static org.junit.Assert.*;

public class WeiboLoginTest extends AppTest {
    @Test
    public void weiboLogin() throws Exception {
        LoginActivity a = start(LoginActivity.class);
        click(a, "微博登录");
        await(() -> app.getUserData() != null);
        assertTrue(a.isFinishing());
        User u = app.getUserData();
        assertEquals("2", u.getThirdtype());
        assertEquals(app.getSharedPreferences("weibo_sdk", 0).getString("uid", null), u.getOpenid());
        assertEquals(u.getUid(), server.user(u.getOpenid()).get("uid").getAsString());
    }
}
