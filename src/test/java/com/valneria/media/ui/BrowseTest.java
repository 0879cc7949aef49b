/*
 * Exercises the main screen's tag strip and content pager. Both show three entries, and a page
 * loads ten rows and grows on scroll. Pull-to-refresh brings it back to ten. A second start shows
 * a splash that is removed after about three seconds. openTag is reused by other tests to tap a
 * tag and wait for rows. answerAfterLeaving destroys the screen while a page's request is out.
 */
package com.valneria.media.ui;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.valneria.media.AppTest;
import com.valneria.media.R;
import com.valneria.media.view.ContentFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import in.srain.cube.views.ptr.PtrFrameLayout;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class BrowseTest extends AppTest {
    /**
     * A list with no adapter yet counts as empty, so awaits can poll before the first answer sets
     * one.
     */
    private static int count(RecyclerView rv) {
        return rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount();
    }

    /**
     * Advances the paused main looper's clock by ms, running posted and delayed tasks that fall
     * due in that span.
     */
    private static void idle(long ms) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void browse() throws Exception {
        MainActivity main = start(MainActivity.class);
        RecyclerView tags = (RecyclerView) main.findViewById(R.id.recyclerView_tag);
        ViewPager pager = (ViewPager) main.findViewById(R.id.pager_content);
        await(() -> count(tags) == 3);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(View.GONE, main.findViewById(R.id.iv_splash).getVisibility());
        ContentFragment page = page(main, 0);
        RecyclerView list = (RecyclerView) page.getView().findViewById(R.id.recyclerView_content);
        await(() -> count(list) == 10);
        // 20 is the row count expected after one more page of 10 on top of the first 10.
        loadMore(list, 20);
        // As the ptr library calls it (its autoRefresh animation never ends on a frozen clock).
        page.onRefreshBegin((PtrFrameLayout) page.getView().findViewById(R.id.ptr));
        await(() -> count(list) == 10);

        // A later start shows the splash, then takes it away.
        MainActivity again = start(MainActivity.class);
        View splash = again.findViewById(R.id.iv_splash);
        assertEquals(View.VISIBLE, splash.getVisibility());
        // Just over three seconds of main-looper time, after which the splash view is expected to
        // be detached from its parent.
        idle(3100);
        assertNull(splash.getParent());
    }

    /** The pager's page at position i, or null before the pager makes it. */
    private static ContentFragment page(MainActivity main, int i) {
        // The tag follows the form FragmentPagerAdapter gives its pages, android:switcher:<pager
        // id>:<position>, so the page is found without going through the adapter.
        return (ContentFragment) main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager_content + ":" + i);
    }

    /** Taps the tag at position i and returns the list on its page once it shows rows. */
    static RecyclerView openTag(MainActivity main, int i) throws Exception {
        RecyclerView tags = (RecyclerView) main.findViewById(R.id.recyclerView_tag);
        await(() -> count(tags) == 3);
        // Lets the tag list lay out first; findViewHolderForAdapterPosition gives null for rows
        // that are not laid out.
        idle(100);
        tags.findViewHolderForAdapterPosition(i).itemView.performClick();
        idle(100);
        // A one-slot array lets the lambda pass the found list out, since a lambda cannot assign a
        // local variable.
        RecyclerView[] list = new RecyclerView[1];
        await(() -> {
            ContentFragment page = page(main, i);
            // The fragment can exist before its list has rows, so the check repeats until
            // getChildCount is above zero.
            return page != null && (list[0] = (RecyclerView) page.getView().findViewById(R.id.recyclerView_content)).getChildCount() > 0;
        });
        return list[0];
    }

    @Test
    public void answerAfterLeaving() throws Exception {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        RecyclerView tags = (RecyclerView) c.get().findViewById(R.id.recyclerView_tag);
        await(() -> count(tags) == 3);
        idle(100);
        // the tag's page asks for its items, and the user leaves before they come
        tags.findViewHolderForAdapterPosition(2).itemView.performClick();
        // Tearing down right after the tap leaves the page's request pending. settle lets its
        // answer arrive to a destroyed screen, and the test passes if nothing throws.
        c.pause().stop().destroy();
        settle();
    }

    @Test
    public void switchTag() throws Exception {
        MainActivity main = start(MainActivity.class);
        RecyclerView tags = (RecyclerView) main.findViewById(R.id.recyclerView_tag);
        ViewPager pager = (ViewPager) main.findViewById(R.id.pager_content);
        RecyclerView list = openTag(main, 2);
        assertEquals(2, pager.getCurrentItem());
        assertChecked(main, tags, 2);
        // the page shows the chosen tag's items
        assertEquals(3, count(list));
        assertTrue(((TextView) list.getChildAt(0).findViewById(R.id.tv_title)).getText().toString().startsWith("直播"));
        pager.setCurrentItem(1);
        idle(100);
        assertChecked(main, tags, 1);
    }

    private static void assertChecked(MainActivity main, RecyclerView tags, int checked) {
        for (int i = 0; i < 3; i++) {
            TextView row = (TextView) tags.findViewHolderForAdapterPosition(i).itemView;
            // The checked tag must use cfb3737 and the other two c888888; all three rows are
            // compared.
            int color = main.getResources().getColor(i == checked ? R.color.cfb3737 : R.color.c888888);
            assertEquals(color, row.getCurrentTextColor());
        }
    }
}
