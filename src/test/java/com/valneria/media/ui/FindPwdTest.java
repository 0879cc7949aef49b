/*
 * Resets a password. A user is registered directly on the server. The reset screen sends a code
 * and refuses a wrong one, keeping the seeded login. On the right code it changes the password,
 * clears the saved user and opens login, where the new password 222222 signs into the registered
 * uid.
 */
package com.valneria.media.ui;

import android.content.Intent;
import android.widget.EditText;

import com.valneria.media.R;

import org.junit.Test;

import static org.junit.Assert.*;

public class FindPwdTest extends AccountTest {
    @Test
    public void findPwd() throws Exception {
        String phone = "13700001111";
        // Registration checks a code issued for the phone, so one is requested first and read back
        // from the server.
        post("user/code", "type=1&phone=" + phone);
        String uid = post("user/regist", "pwd=111111&nickname=n&phone=" + phone + "&code=" + server.code(phone, "1")).get("uid").getAsString();
        seedUser();
        FindPwdActivity a = start(FindPwdActivity.class);
        showPassword(a);
        fill(a, phone);
        click(a, R.id.tv_sendcode);
        awaitToast("验证码已发送");
        fill(a, phone, "x", "222222", "222222");
        click(a, R.id.tv_findpwd);
        awaitToast("找回密码，验证码错误");
        assertNotNull(app.getUserData());
        fill(a, phone, server.code(phone, "3"));
        click(a, R.id.tv_findpwd);
        awaitToast("密码修改成功");
        assertNull(app.getUserData());
        Intent i = next(a);
        assertEquals(LoginActivity.class.getName(), i.getComponent().getClassName());

        LoginActivity l = start(LoginActivity.class, i);
        fill(l, phone);
        ((EditText) l.findViewById(R.id.et_password)).setText("222222");
        click(l, R.id.tv_login);
        await(l::isFinishing);
        assertEquals(uid, app.getUserData().getUid());
    }
}
