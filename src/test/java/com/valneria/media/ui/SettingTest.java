/*
 * Checks the settings screen logged out and logged in. It covers the phone row, the login type
 * shown for a phone user and for thirdtype 1 and 2, and the about dialog. Logout clears the saved
 * user, opens the main screen and finishes.
 */
package com.valneria.media.ui;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.valneria.media.AppTest;
import com.valneria.media.R;
import com.valneria.media.entity.User;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;

public class SettingTest extends AppTest {
    /**
     * A null user logs out first, so each call starts the screen from a known login state.
     */
    private SettingActivity open(User u) {
        if (u == null) app.logout(); else app.saveUserData(u);
        return start(SettingActivity.class);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String opened(Activity a) {
        return next(a).getComponent().getClassName();
    }

    @Test
    public void loggedOut() {
        SettingActivity a = open(null);
        assertEquals("绑定手机号", text(a, R.id.tv_mobile));
        assertEquals(View.GONE, a.findViewById(R.id.rl_logout).getVisibility());
        // With no saved user the phone row only toasts a request to log in.
        click(a, "手机号");
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        click(a, "找回密码");
        assertEquals(FindPwdActivity.class.getName(), opened(a));
        click(a, "关于");
        assertEquals("关于", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.alertTitle)).getText().toString());
    }

    @Test
    public void loginTypesAndLogout() {
        SettingActivity a = open(seedUser());
        assertEquals("13800000000", text(a, R.id.tv_mobile));
        assertEquals("手机号", text(a, R.id.tv_loginType));
        User u = new User();
        u.setUid("1");
        u.setThirdtype("1");
        // A user with thirdtype set gets a label picked from it; 1 and 2 each map to a different
        // one.
        assertEquals("微信", text(open(u), R.id.tv_loginType));
        u.setThirdtype("2");
        a = open(u);
        assertEquals("微博", text(a, R.id.tv_loginType));
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_logout).getVisibility());
        click(a, "退出登录");
        assertNull(app.getUserData());
        assertEquals(MainActivity.class.getName(), opened(a));
        assertTrue(a.isFinishing());
    }
}
