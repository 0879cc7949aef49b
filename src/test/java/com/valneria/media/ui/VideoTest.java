/*
 * Opens the first row of the video tag from the main screen and checks the video screen. It covers
 * the tag label, the HTML description, the video path and the play/pause toggle. A tap shows a
 * control panel that hides itself after a delay. In full screen, the first finish goes back to
 * portrait and shows the buttons without closing, and a second finish closes. The live tag's first
 * row opens the same screen with its own label.
 */
package com.valneria.media.ui;

import android.content.Intent;
import android.view.MotionEvent;

import com.valneria.media.AppTest;
import com.valneria.media.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowVideoView;

import java.time.Duration;

import static android.content.pm.ActivityInfo.*;
import static android.os.Looper.getMainLooper;
import static android.view.View.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class VideoTest extends AppTest {
    @Test
    public void playsVideo() throws Exception {
        MainActivity m = start(MainActivity.class);
        VideoActivity a = open(m, 1);
        assertEquals("视频", a.tvTag.getText().toString());
        await(() -> shadowOf(a.webView).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(a.webView).getLastLoadDataWithBaseURL().data.contains("本轮足球联赛进球精彩纷呈"));
        ShadowVideoView v = shadowOf(a.videoView);
        assertEquals(app.getString(R.string.server_url) + "video/24.mp4", v.getVideoPath());
        // Playback is expected to start by itself once the screen opens.
        assertEquals(ShadowVideoView.START, v.getCurrentVideoState());
        click(a, R.id.player_start);
        assertEquals(ShadowVideoView.PAUSE, v.getCurrentVideoState());
        click(a, R.id.player_start);
        assertEquals(ShadowVideoView.START, v.getCurrentVideoState());
        // One event with action 0, ACTION_DOWN, serves every tap below.
        MotionEvent e = MotionEvent.obtain(0, 0, 0, 0, 0, 0);
        a.videoView.dispatchTouchEvent(e);
        assertEquals(VISIBLE, a.mPlayerPanel.getVisibility());
        a.videoView.dispatchTouchEvent(e);
        assertEquals(GONE, a.mPlayerPanel.getVisibility());
        a.videoView.dispatchTouchEvent(e);
        // The third tap showed the panel again; after three seconds of looper time it is expected
        // to have hidden itself.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(GONE, a.mPlayerPanel.getVisibility());
        a.videoView.dispatchTouchEvent(e);
        assertEquals(VISIBLE, a.mPlayerPanel.getVisibility());
        click(a, R.id.player_full);
        assertEquals(SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());
        assertEquals(GONE, a.llBtns.getVisibility());
        // In landscape, finish is turned into a return to portrait, so the screen stays open.
        a.finish();
        assertFalse(a.isFinishing());
        assertEquals(SCREEN_ORIENTATION_PORTRAIT, a.getRequestedOrientation());
        assertEquals(VISIBLE, a.llBtns.getVisibility());
        a.finish();
        assertTrue(a.isFinishing());
        assertEquals("直播", open(m, 2).tvTag.getText().toString());
    }

    /** Opens the first row of the main screen's tag at position tag. */
    private VideoActivity open(MainActivity m, int tag) throws Exception {
        BrowseTest.openTag(m, tag).getChildAt(0).performClick();
        Intent it = next(m);
        assertEquals(VideoActivity.class.getName(), it.getComponent().getClassName());
        return start(VideoActivity.class, it);
    }
}
