/*
 * Drives sign-in on the launch screen against the test server. A wrong password must show the
 * server's message and leave no stored user. Then the right password, typed into the same screen,
 * must store the user, the MD5 hash of the password and a non-empty access token.
 */
package com.brasavel.capsule.ui.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.brasavel.ServerTest;
import com.brasavel.capsule.R;
import com.brasavel.capsule.base.App;
import com.brasavel.utils.MD5;
import com.orhanobut.hawk.Hawk;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SignInTest extends ServerTest {

    @Test
    public void wrongPasswordShowsServerMessageAndRightOneStoresUser() throws Exception {
        register("mia@example.com", "secret1");
        Activity welcome = launch();
        assertTrue(welcome instanceof WelcomeActivity);

        type(welcome, R.id.et_login_username, "mia@example.com");
        type(welcome, R.id.et_login_password, "wrong12");
        click(welcome, R.id.btn_login);
        waitFor(() -> "Wrong account or password".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(App.getUser(welcome));

        type(welcome, R.id.et_login_password, "secret1");
        click(welcome, R.id.btn_login);
        waitFor(() -> App.getUser(welcome) != null);
        // The stored mobile has its at sign replaced by a dollar sign, so the account name is not
        // kept exactly as typed.
        assertEquals("mia$example.com", App.getUser(welcome).getMobile());
        assertEquals(MD5.MD5Hash("secret1"), Hawk.get("old_password"));
        assertTrue(Hawk.get("access_token", "").length() > 0);
    }
}
