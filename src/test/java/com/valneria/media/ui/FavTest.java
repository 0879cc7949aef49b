package com.valneria.media.ui;

import android.support.v7.widget.RecyclerView;

import com.valneria.media.AppTest;
import com.valneria.media.R;

import org.junit.Test;

import java.net.HttpURLConnection;
import java.net.URL;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class FavTest extends AppTest {
    @Test
    public void listsFavouritesByPage() throws Exception {
        seedUser();
        for (int i = 1; i <= 11; i++) {
            HttpURLConnection c = (HttpURLConnection) new URL(app.getString(R.string.server_url) + "content/collect").openConnection();
            c.setDoOutput(true);
            c.getOutputStream().write(("id=" + i + "&uid=1").getBytes());
            assertEquals(200, c.getResponseCode());
        }
        FavActivity a = start(FavActivity.class);
        RecyclerView rv = (RecyclerView) a.findViewById(R.id.recyclerView_content);
        await(() -> rv.getAdapter() != null);
        assertEquals(10, rv.getAdapter().getItemCount());
        rv.scrollToPosition(9);
        shadowOf(getMainLooper()).idle();
        // a scroll that stops on the last row asks for the next page
        rv.smoothScrollBy(0, 1);
        rv.stopScroll();
        await(() -> rv.getAdapter().getItemCount() == 11);
    }
}
