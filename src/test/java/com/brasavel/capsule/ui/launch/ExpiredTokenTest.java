/*
 * Robolectric test of how an expired session is handled. With a stored user and the expired access
 * token in Hawk, a user-info request is answered with code 40102. The screen then shows the
 * expired-sign-in toast, clears the stored user, opens WelcomeActivity and finishes.
 */
package com.brasavel.capsule.ui.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.brasavel.ServerTest;
import com.brasavel.capsule.base.App;
import com.brasavel.capsule.bean.User;
import com.brasavel.capsule.http.SWHttpApi;
import com.orhanobut.hawk.Hawk;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ExpiredTokenTest extends ServerTest {

    @Test
    public void code40102ClearsUserAndReturnsToSignIn() {
        User user = new User();
        user.setId(1001);
        App.setUser(App.appContext, user);
        // Requests carry this token from Hawk; the test expects the server to answer code 40102 to
        // it.
        Hawk.put("access_token", "expired");
        RegisterActivity screen = Robolectric.buildActivity(RegisterActivity.class).setup().get();

        SWHttpApi.getUserInfo(screen, 1001);
        // Handling happens when the reply arrives, so this waits until the screen finishes.
        waitFor(screen::isFinishing);
        assertEquals("Your sign-in has expired, please sign in again", ShadowToast.getTextOfLatestToast());
        assertNull(App.getUser(screen));
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
    }
}
