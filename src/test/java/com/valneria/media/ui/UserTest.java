/*
 * Covers the user screen. Logged out, the avatar and favourites rows open login. Logged in, the
 * avatar row opens a two-item dialog whose choices start the gallery (request 1) or the camera
 * (request 2). A gallery result starts a crop (request 3). The photo and the crop are each
 * uploaded, and the crop's upload becomes the saved and server avatar, served over HTTP. Cleaning
 * the cache deletes files in the cache directory and toasts.
 */
package com.valneria.media.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;
import android.widget.TextView;

import com.valneria.media.AppTest;
import com.valneria.media.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class UserTest extends AppTest {
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Taps the avatar row, checks the label at position which (0 camera, 1 gallery) and clicks it.
     * The looper is idled so the click's posted work runs before the started activity is read.
     */
    private static IntentForResult pick(UserActivity a, int which) {
        click(a, R.id.tv_change_avatar);
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals(which == 0 ? "拍照" : "从相册选择", list.getAdapter().getItem(which));
        list.performItemClick(null, which, which);
        shadowOf(getMainLooper()).idle();
        return shadowOf(a).getNextStartedActivityForResult();
    }

    @Test
    public void loggedOut() {
        app.logout();
        UserActivity a = start(UserActivity.class);
        assertEquals("点击登录", text(a, R.id.tv_change_avatar));
        click(a, R.id.tv_change_avatar);
        assertEquals(LoginActivity.class.getName(), next(a).getComponent().getClassName());
        click(a, "我的收藏");
        assertEquals(LoginActivity.class.getName(), next(a).getComponent().getClassName());
    }

    @Test
    public void changeAvatarAndClean() throws Exception {
        seedUser();
        UserActivity a = start(UserActivity.class);
        ShadowActivity s = shadowOf(a);
        assertEquals("体验用户", text(a, R.id.tv_nickname));
        assertEquals("修改头像", text(a, R.id.tv_change_avatar));
        IntentForResult r = pick(a, 1);
        assertEquals(1, r.requestCode);
        assertEquals(Intent.ACTION_PICK, r.intent.getAction());
        Intent photo = new Intent().putExtra("data", Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888));
        // Delivers the gallery result; the screen answers by starting the crop, read on the next
        // line.
        s.receiveResult(r.intent, Activity.RESULT_OK, photo);
        r = s.getNextStartedActivityForResult();
        assertEquals(3, r.requestCode);
        // the picked photo is uploaded too; the crop's upload must replace it
        await(() -> app.getUserData().getAvatar() != null);
        String first = app.getUserData().getAvatar();
        s.receiveResult(r.intent, Activity.RESULT_OK, photo);
        await(() -> !first.equals(app.getUserData().getAvatar()));
        String url = app.getUserData().getAvatar();
        assertTrue(url.startsWith(app.getString(R.string.server_url) + "avatar/"));
        assertEquals(url, server.user("1").get("avatar").getAsString());
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, c.getResponseCode());
        // read returns -1 on an empty stream, so this requires the uploaded file to be served with
        // at least one byte.
        assertNotEquals(-1, c.getInputStream().read());

        r = pick(a, 0);
        assertEquals(2, r.requestCode);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, r.intent.getAction());

        File f = new File(a.getCacheDir(), "x.tmp");
        assertTrue(f.createNewFile());
        click(a, "清理缓存");
        assertFalse(f.exists());
        assertEquals("清理完成", ShadowToast.getTextOfLatestToast());
    }
}
