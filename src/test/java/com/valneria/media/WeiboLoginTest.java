package com.valneria.media;

import com.valneria.media.entity.User;
import com.valneria.media.ui.LoginActivity;

import org.junit.Test;

import static org.junit.Assert.*;

public class WeiboLoginTest extends AppTest {
    private User login() throws Exception {
        app.logout();
        LoginActivity a = start(LoginActivity.class);
        a.weiboLogin(null);
        await(() -> app.getUserData() != null);
        assertTrue(a.isFinishing());
        return app.getUserData();
    }

    @Test
    public void weiboLogin() throws Exception {
        User u = login();
        assertEquals("2", u.getThirdtype());
        assertEquals(app.getSharedPreferences("weibo_sdk", 0).getString("uid", null), u.getOpenid());
        assertEquals(u.getUid(), server.user(u.getOpenid()).get("uid").getAsString());
        assertEquals(u.getUid(), login().getUid());
    }
}
