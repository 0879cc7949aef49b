/*
 * Stores eleven favourites for user 1 through the server. The favourites screen is then expected
 * to show a first page of ten and reach all eleven after loading more.
 */
package com.valneria.media.ui;

import android.support.v7.widget.RecyclerView;

import com.valneria.media.AppTest;
import com.valneria.media.R;

import org.junit.Test;

import static org.junit.Assert.*;

public class FavTest extends AppTest {
    @Test
    public void listsFavouritesByPage() throws Exception {
        seedUser();
        for (int i = 1; i <= 11; i++) {
            assertEquals(200, post("content/collect", "id=" + i + "&uid=1").get("code").getAsInt());
        }
        FavActivity a = start(FavActivity.class);
        RecyclerView rv = (RecyclerView) a.findViewById(R.id.recyclerView_content);
        await(() -> rv.getAdapter() != null);
        assertEquals(10, rv.getAdapter().getItemCount());
        loadMore(rv, 11);
    }
}
