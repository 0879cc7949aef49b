/*
 * Covers the article screen. Tapping the first main-list row passes its Content to
 * ContentActivity. Its web view gets HTML with the title, source line and body, and the comments
 * button passes the same content to SubActivity. Logged out, like and favourite toast and open
 * login. Logged in, each tap colours its button and changes server state; a reopened article shows
 * both marks and clears them on tap.
 */
package com.valneria.media.ui;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.valneria.media.AppTest;
import com.valneria.media.R;
import com.valneria.media.entity.Content;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.util.Scanner;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class ReadTest extends AppTest {
    @Test
    public void readsArticle() throws Exception {
        MainActivity m = start(MainActivity.class);
        RecyclerView[] rv = new RecyclerView[1];
        // The list is looked up again on every poll, since the page holding it may not exist yet.
        await(() -> (rv[0] = (RecyclerView) m.findViewById(R.id.recyclerView_content)) != null && rv[0].getChildCount() > 0);
        rv[0].getChildAt(0).performClick();
        Intent it = next(m);
        assertEquals(ContentActivity.class.getName(), it.getComponent().getClassName());
        Content c = (Content) it.getSerializableExtra("content");
        ContentActivity a = start(ContentActivity.class, it);
        // The body is loaded through loadDataWithBaseURL, so the shadow records the HTML it was
        // given.
        await(() -> shadowOf(a.webView).getLastLoadDataWithBaseURL() != null);
        String html = shadowOf(a.webView).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains(c.getTitle()) && html.contains("来源：" + c.getSource()) && html.contains(c.getContent()));
        click(a, R.id.tv_showMsg);
        it = next(a);
        assertEquals(SubActivity.class.getName(), it.getComponent().getClassName());
        assertEquals(c.getId(), ((Content) it.getSerializableExtra("content")).getId());
    }

    @Test
    public void likeFav() throws Exception {
        Content c = new Content();
        c.setId("6");
        Intent it = new Intent(app, ContentActivity.class).putExtra("content", c);
        ContentActivity a = start(ContentActivity.class, it);
        for (int id : new int[]{R.id.tv_zan, R.id.tv_fav}) {
            click(a, id);
            assertEquals(LoginActivity.class.getName(), next(a).getComponent().getClassName());
            assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        }
        seedUser();
        click(a, R.id.tv_zan);
        // The colour is asserted right after the tap, before any answer, so the server's side is
        // awaited separately below.
        assertEquals(color(R.color.cfb3737), a.tv_zan.getCurrentTextColor());
        await(() -> server.liked("1", "6"));
        click(a, R.id.tv_fav);
        assertEquals(color(R.color.cfb8537), a.tv_fav.getCurrentTextColor());
        // Reads user 1's favourites straight from the server; with \A as delimiter, next() returns
        // the whole body.
        await(() -> new Scanner(new URL(app.getString(R.string.server_url) + "user/collect?uid=1").openStream()).useDelimiter("\\A").next()
                .contains("\"id\":\"6\""));
        // reopened, the article shows both saved marks, and a tap takes each back
        ContentActivity b = start(ContentActivity.class, it);
        assertEquals(color(R.color.cfb3737), b.tv_zan.getCurrentTextColor());
        assertEquals(color(R.color.cfb8537), b.tv_fav.getCurrentTextColor());
        click(b, R.id.tv_zan);
        assertEquals(color(R.color.c888888), b.tv_zan.getCurrentTextColor());
        await(() -> !server.liked("1", "6"));
        click(b, R.id.tv_fav);
        assertEquals(color(R.color.c888888), b.tv_fav.getCurrentTextColor());
    }

    private int color(int id) {
        return app.getResources().getColor(id);
    }
}
