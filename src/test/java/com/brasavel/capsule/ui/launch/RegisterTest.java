/*
 * Robolectric tests of RegisterActivity. The main test opens the screen from the welcome screen
 * for a result. It requests a code and checks the countdown, sends a wrong code and then the right
 * one, and returns the new account to the sign-in fields. The other tests check that destroying
 * the screen stops the countdown, and that differing passwords are refused before any request is
 * sent.
 */
package com.brasavel.capsule.ui.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.brasavel.ServerTest;
import com.brasavel.capsule.R;
import com.brasavel.widget.edittext.CommonEditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

public class RegisterTest extends ServerTest {

    @Test
    public void codeCountdownThenWrongCodeRefusedAndRightCodeReturnsAccount() throws Exception {
        Activity welcome = launch();
        click(welcome, R.id.tv_register);
        // The welcome screen starts registration for a result. Its intent is kept so the result
        // can be handed back later.
        Intent open = shadowOf(welcome).getNextStartedActivityForResult().intent;
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, open).setup().get();

        type(register, R.id.et_register_username, "13800000002");
        TextView codeButton = ((CommonEditText) register.findViewById(R.id.et_register_verify_code)).getRightButton();
        codeButton.performClick();
        // The code button turns into a countdown and is disabled once the code request succeeds.
        waitFor(() -> codeButton.getText().toString().startsWith("Retry in"));
        assertFalse(codeButton.isEnabled());
        // The server records the code it sent for this number; null would mean no code was
        // requested.
        String code = server.codeFor("13800000002");
        assertNotNull(code);
        // 61 s is past the whole countdown, after which the button reads "Get code again".
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        assertEquals("Get code again", codeButton.getText().toString());

        type(register, R.id.et_register_nickname, "Mia");
        type(register, R.id.et_register_phoneNum, "555123");
        type(register, R.id.et_register_password, "secret1");
        type(register, R.id.et_register_password_confirm, "secret1");
        // Appending a digit makes the code differ from the one sent, so the server must refuse it.
        type(register, R.id.et_register_verify_code, code + "9");
        ((CheckBox) register.findViewById(R.id.user_protocol_check)).setChecked(true);
        click(register, R.id.ActRegister_RegisterBtn);
        waitFor(() -> "Wrong verification code".equals(ShadowToast.getTextOfLatestToast()));
        // A refused code creates no account.
        assertNull(server.account("13800000002"));

        type(register, R.id.et_register_verify_code, code);
        click(register, R.id.ActRegister_RegisterBtn);
        waitFor(register::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());
        assertEquals("Mia", server.account("13800000002").nickName);

        // Robolectric does not return results by itself, so the result is handed to the welcome
        // screen here. Its sign-in fields are then filled from it.
        shadowOf(welcome).receiveResult(open, Activity.RESULT_OK, shadowOf(register).getResultIntent());
        assertEquals("13800000002", ((CommonEditText) welcome.findViewById(R.id.et_login_username)).getText().toString());
        assertEquals("secret1", ((CommonEditText) welcome.findViewById(R.id.et_login_password)).getText().toString());
    }

    @Test
    public void leavingDuringTheCountdownStopsIt() {
        ActivityController<RegisterActivity> controller = Robolectric.buildActivity(RegisterActivity.class).setup();
        type(controller.get(), R.id.et_register_username, "13800000005");
        TextView codeButton = ((CommonEditText) controller.get().findViewById(R.id.et_register_verify_code)).getRightButton();
        codeButton.performClick();
        waitFor(() -> codeButton.getText().toString().startsWith("Retry in"));
        controller.pause().stop().destroy();
        // After destroy, idling past the countdown must leave the label unchanged, showing the
        // timer stopped updating.
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        assertTrue(codeButton.getText().toString().startsWith("Retry in"));
    }

    @Test
    public void differentPasswordsAreRefusedBeforeSending() {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(register, R.id.et_register_username, "13800000003");
        type(register, R.id.et_register_phoneNum, "555");
        type(register, R.id.et_register_password, "secret1");
        type(register, R.id.et_register_password_confirm, "secret2");
        type(register, R.id.et_register_verify_code, "123456");
        click(register, R.id.ActRegister_RegisterBtn);
        // The toast is checked without waiting, so the refusal happens on the main thread before
        // any request is made.
        assertEquals("The two passwords differ", ShadowToast.getTextOfLatestToast());
        // The button stays enabled so the user can correct the passwords and try again.
        assertTrue(register.findViewById(R.id.ActRegister_RegisterBtn).isEnabled());
    }
}
