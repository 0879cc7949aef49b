/*
 * Tests sharing from an article screen and from settings. Each case opens the share dialog, picks
 * every item in turn, and compares what the WeChat and Weibo SDK classes logged with the expected
 * title, description and url.
 */
package com.valneria.media;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.webkit.WebView;

import com.valneria.media.entity.Content;
import com.valneria.media.ui.ContentActivity;
import com.valneria.media.ui.SettingActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class ShareTest extends AppTest {
    private static String log(String tag) {
        // Returns the last message logged under the tag, and throws when nothing was logged.
        return ShadowLog.getLogsForTag(tag).get(ShadowLog.getLogsForTag(tag).size() - 1).msg;
    }

    // Picks each of the dialog's three items; checks what the WeChat and Weibo stand-ins were given.
    private static void share(Activity a, String button, String title, String desc, String url) throws Exception {
        // Items 0 and 1 are matched to the WeChat scene with the same number. Item 2 is checked
        // once, through the Weibo log, after the loop.
        for (int i = 0; i < 3; i++) {
            click(a, button);
            ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, i, i);
            settle();
            if (i < 2) {
                // The thumb part is left open, since a thumbnail may or may not be attached.
                assertTrue(log("WXAPI"), log("WXAPI").contains("share scene=" + i + " title=" + title
                        + " description=" + desc + " url=" + url + " thumb="));
            }
        }
        assertEquals("share " + title + " " + url, log("WbShareHandler"));
    }

    @Test
    public void shareFromArticleAndSettings() throws Exception {
        Content c = new Content();
        c.setId("3");
        ContentActivity a = start(ContentActivity.class, new Intent(app, ContentActivity.class).putExtra("content", c));
        // Waits for the page body to load, so the article's title and description are known before
        // sharing.
        await(() -> shadowOf((WebView) a.findViewById(R.id.webView)).getLastLoadDataWithBaseURL() != null);
        share(a, "分享", "要闻03：新一代高铁列车完成试运行",
                "新车型在线路上完成多轮测试，各项指标正常。", app.getString(R.string.server_url) + "share/3.html");

        share(start(SettingActivity.class), "分享给好友",
                "体通社，您身边的全球体育掌上通！", "", "http://share.example/");
    }
}
