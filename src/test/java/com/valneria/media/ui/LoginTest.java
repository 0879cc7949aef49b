/*
 * Drives the login form through its checks: no phone, no password, a wrong password, then the
 * right one for the seeded account. The right one saves user 1 and sends the push client id to the
 * server, where it shows as tuiid. The button is disabled while a request is out and enabled again
 * after the answer.
 */
package com.valneria.media.ui;

import android.widget.EditText;
import android.widget.TextView;

import com.igexin.sdk.PushManager;
import com.valneria.media.R;

import org.junit.Test;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AccountTest {
    @Test
    public void login() throws Exception {
        LoginActivity a = start(LoginActivity.class);
        TextView login = (TextView) a.findViewById(R.id.tv_login);
        EditText pwd = (EditText) a.findViewById(R.id.et_password);
        showPassword(a);
        login.performClick();
        awaitToast("请输入手机号");
        fill(a, "13800000000");
        login.performClick();
        awaitToast("请输入密码");
        assertTrue(login.isEnabled());
        pwd.setText("654321");
        login.performClick();
        // Checked before the answer is awaited, so it sees the button while the request is still
        // pending.
        assertFalse(login.isEnabled());
        awaitToast("用户密码错误");
        assertTrue(login.isEnabled());
        assertNull(app.getUserData());
        pwd.setText("123456");
        login.performClick();
        await(a::isFinishing);
        assertEquals("1", app.getUserData().getUid());
        String cid = PushManager.getInstance().getClientid(app);
        assertNotNull(cid);
        assertEquals(cid, server.user("1").get("tuiid").getAsString());
        // closed while no view holds focus
        LoginActivity b = start(LoginActivity.class);
        // getCurrentFocus now returns null, so finish runs with no focused view.
        shadowOf(b).setCurrentFocus(null);
        b.finish();
        assertTrue(b.isFinishing());
    }
}
