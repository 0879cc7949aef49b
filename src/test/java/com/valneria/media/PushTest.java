/*
 * Checks push setup. At start, the push SDK must have a client id and must have started the app's
 * IntentService with it. Delivering that intent logs the id, and delivering a transmitted message
 * makes the service send feedback, both read from the service's log tag.
 */
package com.valneria.media;

import android.content.Intent;

import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.GTTransmitMessage;
import com.valneria.media.service.IntentService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class PushTest extends AppTest {
    /**
     * Builds the service and runs one start command with the intent, as the system would after
     * startService.
     */
    private static void deliver(Intent i) {
        Robolectric.buildService(IntentService.class, i).create().startCommand(0, 1);
    }

    private static boolean logged(String msg) {
        // Compares whole log messages under the service's tag, so a change of wording in the
        // service breaks the test.
        return ShadowLog.getLogsForTag("GTIntentService").stream().anyMatch(l -> l.msg.equals(msg));
    }

    @Test
    public void registeredAtStartAndMessagesFeedBack() {
        String cid = PushManager.getInstance().getClientid(app);
        assertNotNull(cid);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(IntentService.class.getName(), started.getComponent().getClassName());
        assertEquals(cid, started.getStringExtra("gt_clientid"));
        deliver(started);
        assertTrue(logged("onReceiveClientId -> clientid = " + cid));

        deliver(new Intent(app, IntentService.class).putExtra("gt_message",
                new GTTransmitMessage("app", "task1", "msg1", "hi".getBytes(), app.getPackageName(), cid)));
        assertTrue(logged("call sendFeedbackMessage = success"));
    }
}
