/*
 * Searches by pressing enter in the keyword field. An empty keyword is not sent. A keyword fills
 * ten rows and pages to twenty, and a new keyword starts over with its own results.
 */
package com.valneria.media.ui;

import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.widget.EditText;

import com.valneria.media.AppTest;
import com.valneria.media.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;

public class SearchTest extends AppTest {
    @Test
    public void search() throws Exception {
        SearchActivity search = start(SearchActivity.class);
        EditText et = (EditText) search.findViewById(R.id.et_search);
        RecyclerView list = (RecyclerView) search.findViewById(R.id.recyclerView_content);
        KeyEvent enter = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER);
        // dispatchKeyEvent returns true, so the enter key is consumed even when there is no
        // keyword to send.
        assertTrue(et.dispatchKeyEvent(enter));
        settle();
        // sent, the server would refuse it and the screen show its error
        assertNull(ShadowToast.getTextOfLatestToast());
        et.setText("要闻");
        et.dispatchKeyEvent(enter);
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 10);
        loadMore(list, 20);
        // A new keyword starts again at page 1.
        et.setText("足球");
        et.dispatchKeyEvent(enter);
        // Two rows replace the twenty, showing the list was reset rather than appended to.
        await(() -> list.getAdapter().getItemCount() == 2);
    }
}
