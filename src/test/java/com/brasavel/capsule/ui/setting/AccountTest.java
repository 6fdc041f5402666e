/*
 * Covers the account flows reached from the main screen's System settings: changing the password,
 * sending feedback and deleting the account, plus the checks each screen makes before sending.
 * Tests sign in through the launch screen with signIn. They move from screen to screen with
 * fromSystemSettings and next, which build each activity from the intent the previous one started.
 * They then check the test server's stored accounts, watches and feedback. signsIn asks the server
 * for a token directly, so a password change or deletion is confirmed without the UI.
 */
package com.brasavel.capsule.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import com.brasavel.ServerTest;
import com.brasavel.capsule.R;
import com.brasavel.capsule.base.App;
import com.brasavel.capsule.bean.ReturnBean;
import com.brasavel.capsule.bean.User;
import com.brasavel.capsule.http.ApiEnum;
import com.brasavel.capsule.http.BaseApi;
import com.brasavel.capsule.http.SWHttpApi;
import com.brasavel.capsule.ui.MainTabActivity;
import com.brasavel.capsule.ui.launch.ForgotPasswordActivity;
import com.brasavel.capsule.ui.launch.WelcomeActivity;
import com.orhanobut.hawk.Hawk;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import standin.server.StandInServer;

public class AccountTest extends ServerTest {
    /**
     * Register, the direct sign-in in signsIn and server.account all use this one account name.
     */
    private static final String ACCOUNT = "13800000011";

    /**
     * Registers ACCOUNT with secret1, signs in through the launch screen and returns the user
     * stored on success. Tests that need a token or a server account call it first.
     */
    private User signIn() throws Exception {
        register(ACCOUNT, "secret1");
        Activity welcome = launch();
        type(welcome, R.id.et_login_username, ACCOUNT);
        type(welcome, R.id.et_login_password, "secret1");
        click(welcome, R.id.btn_login);
        waitFor(() -> App.getUser(welcome) != null);
        // signed in, the launcher hands over to the main screen
        assertEquals(MainTabActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
        return App.getUser(welcome);
    }

    /** Opens the main screen, its System settings, and there the row with this id, as a user does. */
    static <T extends Activity> T fromSystemSettings(int row, Class<T> type) {
        return fromSystemSettings(row, type, false);
    }

    static <T extends Activity> T fromSystemSettings(int row, Class<T> type, boolean hasWatch) {
        // A fresh main screen each time. With hasWatch it first waits for the current watch to
        // load, so later screens can receive that watch's holder id.
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        if (hasWatch) {
            waitFor(() -> main.getmCurrentHolder() != null);
        }
        click(main, R.id.rbSetting);
        // The left title-bar button on the settings tab leads to System settings.
        click(main, R.id.act_abs_btn_left);
        SystemSettingsActivity settings = next(main, SystemSettingsActivity.class);
        click(settings, row);
        return next(settings, type);
    }

    /** Opens the screen that the given one started last, with the intent it started. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        // Peeking leaves the intent in the queue, and only the following get takes it. The class
        // check fails the test if a different screen was started.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Whether the server lets the account sign in with this password. */
    private static boolean signsIn(String password) {
        // The answer comes back through a callback, so it is passed out in an AtomicReference and
        // polled until set; null means no answer yet.
        AtomicReference<Boolean> answer = new AtomicReference<>();
        SWHttpApi.oauth2TokenLogin(new BaseApi.SampleCallback() {
            @Override
            public void onApiResult(boolean succ, String message, ApiEnum api, ReturnBean<?> result, Object param) {
                answer.set(succ);
            }
        }, "YOUR_CLIENT_ID", "YOUR_CLIENT_SECRET", ACCOUNT, password, "1", "en", "UTC");
        waitFor(() -> answer.get() != null);
        return answer.get();
    }

    @Test
    public void changePasswordStoresNewTokenAndForgotPasswordOpens() throws Exception {
        signIn();
        // The token from sign-in, compared later to prove that the password change stored a new
        // one.
        String oldToken = Hawk.get("access_token");
        AccountManageActivity manage = fromSystemSettings(R.id.account_safe, AccountManageActivity.class);
        click(manage, R.id.change_password);
        ModifyPasswordActivity modify = next(manage, ModifyPasswordActivity.class);

        type(modify, R.id.modify_old_password, "secret1");
        type(modify, R.id.modify_new_password, "secret2");
        type(modify, R.id.modify_again_password, "secret2");
        click(modify, R.id.modify_finish);
        waitFor(() -> "Done".equals(ShadowToast.getTextOfLatestToast()));
        assertNotEquals(oldToken, Hawk.get("access_token"));
        // Checked against the server directly: the new password signs in and the old one no longer
        // does.
        assertTrue(signsIn("secret2"));
        assertFalse(signsIn("secret1"));

        click(modify, R.id.modify_forgot_password);
        Intent forgot = shadowOf(modify).getNextStartedActivity();
        assertEquals(ForgotPasswordActivity.class.getName(), forgot.getComponent().getClassName());
        // The forgot-password screen receives the account name as its username extra.
        assertEquals(ACCOUNT, forgot.getStringExtra("username"));
    }

    @Test
    public void differentNewPasswordsAreNotSent() {
        // Only a stored user with the account's mobile is needed, because the mismatch is caught
        // on the screen and nothing is sent.
        User user = new User();
        user.setMobile(ACCOUNT);
        App.setUser(App.appContext, user);
        ModifyPasswordActivity modify = Robolectric.buildActivity(ModifyPasswordActivity.class).setup().get();
        type(modify, R.id.modify_old_password, "secret1");
        type(modify, R.id.modify_new_password, "secret2");
        type(modify, R.id.modify_again_password, "secret3");
        // The hint icon appears as soon as the two new passwords differ.
        assertEquals(View.VISIBLE, modify.findViewById(R.id.hint_imageview).getVisibility());
        click(modify, R.id.modify_finish);
        assertEquals("Please fill in every field correctly", ShadowToast.getTextOfLatestToast());

        // matched once, then the new password or the confirmation changes
        type(modify, R.id.modify_again_password, "secret2");
        type(modify, R.id.modify_new_password, "secret4");
        // The toast is reset before each click, so an earlier identical message cannot satisfy the
        // check.
        ShadowToast.reset();
        click(modify, R.id.modify_finish);
        assertEquals("Please fill in every field correctly", ShadowToast.getTextOfLatestToast());
        type(modify, R.id.modify_again_password, "secret4");
        // Matching the new password and then shortening the confirmation to four characters must
        // still be refused.
        type(modify, R.id.modify_again_password, "secr");
        ShadowToast.reset();
        click(modify, R.id.modify_finish);
        assertEquals("Please fill in every field correctly", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void forgotPasswordOpensWithNoStoredUser() {
        ModifyPasswordActivity modify = Robolectric.buildActivity(ModifyPasswordActivity.class).setup().get();
        click(modify, R.id.modify_forgot_password);
        assertEquals(ForgotPasswordActivity.class.getName(), shadowOf(modify).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void feedbackIsStoredWithCategoryAndWatch() throws Exception {
        // Watch 501 is given the signed-in user as admin, so the feedback is stored with that
        // watch's IMEI.
        StandInServer.Watch watch = server.watch(501);
        watch.adminId = signIn().getId();
        FeedBackActivity feedback = fromSystemSettings(R.id.feedback, FeedBackActivity.class);
        ((RadioButton) feedback.findViewById(R.id.rb_location)).setChecked(true);
        ((EditText) feedback.findViewById(R.id.et_content)).setText("The map lags");
        click(feedback, R.id.btn_submit);
        waitFor(feedback::isFinishing);
        assertEquals("Thank you for your feedback", ShadowToast.getTextOfLatestToast());
        Map<String, String> stored = server.account(ACCOUNT).feedback.get(0);
        // Choosing the location category sends suggest type 2.
        assertEquals("2", stored.get("suggestType"));
        assertEquals("The map lags", stored.get("suggestContext"));
        assertEquals(watch.imei, stored.get("imei"));
    }

    @Test
    public void emptyFeedbackCannotBeSubmitted() {
        FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        EditText content = feedback.findViewById(R.id.et_content);
        // The submit button stays disabled while the content is empty and follows each edit of the
        // text.
        assertFalse(feedback.findViewById(R.id.btn_submit).isEnabled());
        content.setText("x");
        assertTrue(feedback.findViewById(R.id.btn_submit).isEnabled());
        content.setText("");
        assertFalse(feedback.findViewById(R.id.btn_submit).isEnabled());
    }

    @Test
    public void deleteAccountWithReasonThenBackToSignIn() throws Exception {
        // a follower of another member's watch
        server.watch(501).adminId = 1L;
        // signIn runs first to get the id that is added as a follower.
        server.watch(501).followers.add(signIn().getId());
        // hasWatch waits for the main screen's current watch, so the delete flow carries holder id
        // 501.
        AccountManageActivity manage = fromSystemSettings(R.id.account_safe, AccountManageActivity.class, true);
        click(manage, R.id.delete_account);
        AccountLogoutActivity reasons = next(manage, AccountLogoutActivity.class);
        // the current watch, relayed from the main screen
        assertEquals(501L, reasons.getIntent().getLongExtra("holder_id", 0));
        RecyclerView list = reasons.findViewById(R.id.reason_rv);
        assertTrue(shows(reasons, "I have another account"));
        // Picks the second row of the reason list; its reason reaches the confirm screen as 2.
        list.getChildAt(1).performClick();
        click(reasons, R.id.next_step);
        AccountLogoutConfirmActivity confirm = next(reasons, AccountLogoutConfirmActivity.class);
        assertEquals(2, confirm.getIntent().getIntExtra("logout_reason", 0));

        click(confirm, R.id.next_step);
        LogoutCompleteActivity complete = next(confirm, LogoutCompleteActivity.class);
        // After confirmation the server has no account for ACCOUNT and the password no longer
        // signs in. Leaving the completion screen returns to the launcher with no stored user.
        assertNull(server.account(ACCOUNT));
        assertFalse(signsIn("secret1"));
        click(complete, R.id.confirm_btn);
        assertEquals(WelcomeActivity.class.getName(), shadowOf(complete).getNextStartedActivity().getComponent().getClassName());
        assertNull(App.getUser(complete));
    }

    @Test
    public void adminOfAWatchIsAskedFirstThenDeletedAnyway() throws Exception {
        User user = signIn();
        server.watch(501).adminId = user.getId();
        // Started directly with the extras the reasons screen passes: holder 501 and reason 3.
        AccountLogoutConfirmActivity confirm = Robolectric.buildActivity(AccountLogoutConfirmActivity.class,
                new Intent().putExtra("holder_id", 501L).putExtra("logout_reason", 3)).setup().get();
        click(confirm, R.id.next_step);
        // As admin of watch 501, the first request goes to the failure screen and the account
        // still exists. Confirming there deletes the account anyway and clears the watch's admin.
        LogoutFailureActivity failure = next(confirm, LogoutFailureActivity.class);
        assertEquals(user.getId(), server.account(ACCOUNT).memberId);

        click(failure, R.id.next_step);
        next(failure, LogoutCompleteActivity.class);
        assertNull(server.account(ACCOUNT));
        assertNull(server.watch(501).adminId);
    }

    @Test
    public void deletingWithNoServerShowsTheErrorAndStays() throws Exception {
        signIn();
        AccountLogoutConfirmActivity confirm = Robolectric.buildActivity(AccountLogoutConfirmActivity.class,
                new Intent().putExtra("holder_id", 501L).putExtra("logout_reason", 3)).setup().get();
        // With the server stopped before the tap, the request fails: some toast must show, and the
        // screen neither finishes nor starts another.
        server.stop();
        click(confirm, R.id.next_step);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertFalse(confirm.isFinishing());
        assertNull(shadowOf(confirm).getNextStartedActivity());
    }

    @Test
    public void noReasonChosenStaysOnReasons() {
        AccountLogoutActivity reasons = Robolectric.buildActivity(AccountLogoutActivity.class).setup().get();
        // With no reason chosen, the next step only shows a toast and starts nothing.
        click(reasons, R.id.next_step);
        assertEquals("Please choose a reason", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(reasons).getNextStartedActivity());
    }
}
