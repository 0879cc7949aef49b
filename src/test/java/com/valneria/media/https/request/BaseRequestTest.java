/*
 * Checks how BaseRequest.handleObject routes a server answer to a screen, and how the application
 * keeps the logged-in user across instances. The first test covers failing answers: an unknown
 * content id, an arbitrary code whose errormsg is shown as it is, and a saved uid the server
 * rejects, which clears the user and opens login. The second hands a plain BaseRep and then a User
 * to one RegisterActivity and expects each to reach its own handler. The third rebuilds
 * MediaApplication on the same base context to read the saved user back.
 */
package com.valneria.media.https.request;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;

import com.valneria.media.AppTest;
import com.valneria.media.MediaApplication;
import com.valneria.media.entity.BaseRep;
import com.valneria.media.entity.Content;
import com.valneria.media.entity.User;
import com.valneria.media.ui.ContentActivity;
import com.valneria.media.ui.FavActivity;
import com.valneria.media.ui.LoginActivity;
import com.valneria.media.ui.MainActivity;
import com.valneria.media.ui.RegisterActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class BaseRequestTest extends AppTest {

    @Test
    public void failedAnswersReachGetErrorWithTheirMessage() throws Exception {
        Content missing = new Content();
        missing.setId("404404");
        ContentActivity screen = start(ContentActivity.class, new Intent(app, ContentActivity.class).putExtra("content", missing));
        await(() -> "内容不存在".equals(ShadowToast.getTextOfLatestToast()));

        BaseRep unknown = new BaseRep();
        // The test expects a code like this to toast the server's errormsg word for word and to
        // start no screen.
        unknown.setCode(999);
        unknown.setErrormsg("服务维护中");
        BaseRequest.handleObject(unknown, screen);
        assertEquals("服务维护中", ShadowToast.getTextOfLatestToast());
        assertNull(next(screen));

        User gone = new User();
        gone.setUid("404404");
        app.saveUserData(gone);
        FavActivity fav = start(FavActivity.class);
        // The wait ends only once the app has dropped its saved user after the server refused the
        // stale uid.
        await(() -> app.getUserData() == null);
        assertEquals("您的账号已失效", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), next(fav).getComponent().getClassName());
    }

    @Test
    public void anAnswerReachesOnlyTheSubscriberOfItsExactType() {
        RegisterActivity register = start(RegisterActivity.class);
        BaseRep code = new BaseRep();
        code.setCode(200);
        BaseRequest.handleObject(code, register);
        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
        assertNull(next(register));

        User user = new User();
        user.setCode(200);
        user.setUid("7");
        BaseRequest.handleObject(user, register);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        // One toast per answer so far, so the count after the next call shows whether that call
        // toasted anything.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(MainActivity.class.getName(), next(register).getComponent().getClassName());
        // the screen is finishing now: later answers are dropped
        BaseRequest.handleObject(code, register);
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void theSavedUserSurvivesARestart() {
        seedUser();
        assertEquals("1", restart().getUserData().getUid());
        app.logout();
        assertNull(restart().getUserData());
    }

    private MediaApplication restart() {
        // The new instance holds no state of its own, so a uid read back through it must have been
        // stored where the shared base context reaches it.
        MediaApplication fresh = new MediaApplication();
        // attachBaseContext is protected in ContextWrapper, so it is called by reflection to wire
        // the fresh application to app's base context.
        ReflectionHelpers.callInstanceMethod(ContextWrapper.class, fresh, "attachBaseContext",
                ClassParameter.from(Context.class, app.getBaseContext()));
        return fresh;
    }
}
