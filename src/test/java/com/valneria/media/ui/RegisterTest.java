/*
 * Takes the registration form through its checks in order: a five-character password, mismatched
 * passwords, no nickname, then a code the server rejects. It also opens the licence link in
 * WebActivity. It registers with the real code, which saves the user and opens the main screen in
 * a new task. Finally it shows the same phone cannot register twice.
 */
package com.valneria.media.ui;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.valneria.media.R;

import org.junit.Test;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class RegisterTest extends AccountTest {
    @Test
    public void register() throws Exception {
        String phone = "13700001010";
        RegisterActivity a = start(RegisterActivity.class);
        TextView send = (TextView) a.findViewById(R.id.tv_sendcode), reg = (TextView) a.findViewById(R.id.tv_regist);
        showPassword(a);
        fill(a, phone);
        send.performClick();
        awaitToast("验证码已发送");
        // The send button counts down from 60 seconds and is disabled meanwhile; the clock is not
        // advanced, so it still reads 60s.
        assertEquals("重新发送 60s", send.getText().toString());
        assertFalse(send.isEnabled());
        fill(a, phone, "x", "12345");
        reg.performClick();
        awaitToast("密码长度错误");
        fill(a, phone, "x", "123456", "123457");
        reg.performClick();
        awaitToast("密码与确认密码不符");
        fill(a, phone, "x", "123456", "123456");
        reg.performClick();
        awaitToast("请输入昵称");
        assertTrue(reg.isEnabled());
        fill(a, phone, "x", "123456", "123456", "新人");
        reg.performClick();
        assertFalse(reg.isEnabled());
        awaitToast("用户注册，验证码错误");
        assertTrue(reg.isEnabled());

        click(a, R.id.tv_licence);
        Intent web = next(a);
        String url = web.getStringExtra("url");
        assertNotNull(url);
        WebView view = (WebView) start(WebActivity.class, web).findViewById(R.id.webView);
        assertEquals(url, shadowOf(view).getLastLoadedUrl());

        // Only the phone and code change; the passwords and nickname stay as last filled.
        fill(a, phone, server.code(phone, "1"));
        reg.performClick();
        await(a::isFinishing);
        assertEquals(phone, app.getUserData().getPhone());
        Intent main = next(a);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // Together these flags start the main screen in a fresh task and clear the screens that
        // were behind it.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, main.getFlags());

        RegisterActivity b = start(RegisterActivity.class);
        fill(b, phone, "x", "123456", "123456", "新人");
        click(b, R.id.tv_regist);
        awaitToast("手机号已注册");
    }
}
