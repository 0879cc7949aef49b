/*
 * Binds a phone for a user who logged in through a third party. The server issues a uid for an
 * openid, and the settings row offers binding. BindPhoneActivity sends a code and rejects a wrong
 * one. It then accepts the server's real code, stores the phone in the saved user and finishes.
 */
package com.valneria.media.ui;

import android.widget.TextView;

import com.valneria.media.R;
import com.valneria.media.entity.User;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.*;

public class BindPhoneTest extends AccountTest {
    @Test
    public void bindPhone() throws Exception {
        String phone = "13700001212";
        User user = new User();
        user.setUid(post("user/thirdlogin", "thirdtype=2&openid=bindphone12").get("uid").getAsString());
        user.setThirdtype("2");
        app.saveUserData(user);
        ActivityController<SettingActivity> c = Robolectric.buildActivity(SettingActivity.class).setup();
        TextView mobile = (TextView) c.get().findViewById(R.id.tv_mobile);
        assertEquals("绑定手机号", mobile.getText().toString());
        click(c.get(), R.id.tv_mobile);

        BindPhoneActivity b = start(BindPhoneActivity.class, next(c.get()));
        showPassword(b);
        fill(b, phone);
        click(b, R.id.tv_sendcode);
        awaitToast("验证码已发送");
        fill(b, phone, "x", "222222", "222222");
        click(b, R.id.tv_findpwd);
        awaitToast("用户绑定手机号，验证码错误");
        // Only the phone and code are refilled; the password fields keep 222222 from the previous
        // fill.
        fill(b, phone, server.code(phone, "2"));
        click(b, R.id.tv_findpwd);
        awaitToast("手机号绑定成功");
        assertEquals(phone, app.getUserData().getPhone());
        assertTrue(b.isFinishing());
        // The test expects resuming the settings screen to reread the saved user and show the
        // bound phone.
        c.pause().resume();
        assertEquals(phone, mobile.getText().toString());
    }
}
