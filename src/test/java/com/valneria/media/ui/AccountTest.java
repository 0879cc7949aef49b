package com.valneria.media.ui;

import android.app.Activity;
import android.text.InputType;
import android.widget.EditText;

import com.valneria.media.AppTest;
import com.valneria.media.R;

import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

/** Helpers for the account screens' forms. */
abstract class AccountTest extends AppTest {
    private static final int[] FORM = {R.id.et_phone, R.id.et_code, R.id.et_password, R.id.et_repassword, R.id.et_nickname};

    /** Types into et_phone, et_code, et_password, et_repassword, et_nickname, in that order. */
    static void fill(Activity a, String... values) {
        for (int i = 0; i < values.length; i++) ((EditText) a.findViewById(FORM[i])).setText(values[i]);
    }

    static void awaitToast(String text) throws Exception {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Taps the password switch: the password fields show plain text. */
    static void showPassword(Activity a) {
        click(a, "显示");
        for (int id : new int[]{R.id.et_password, R.id.et_repassword}) {
            EditText e = (EditText) a.findViewById(id);
            if (e != null) assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, e.getInputType());
        }
    }
}
