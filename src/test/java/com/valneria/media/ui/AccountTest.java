package com.valneria.media.ui;

import android.app.Activity;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valneria.media.AppTest;
import com.valneria.media.R;

import org.robolectric.shadows.ShadowToast;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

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

    /** Calls the server directly, for users the tested screen does not make. */
    JsonObject post(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(app.getString(R.string.server_url) + path).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(form.getBytes("UTF-8"));
        return new JsonParser().parse(new InputStreamReader(c.getInputStream(), "UTF-8")).getAsJsonObject();
    }
}
