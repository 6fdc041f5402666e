/*
 * Robolectric tests of NewSportActivity, the step screen, each opened for one bound watch and one
 * user through open(). Steps are seeded on the server per day string from day(). The title bar's
 * popup menu, reached through menu() and tap(), sets a goal with goal() or shares a screenshot.
 * The goal tests check what the server stores, including after a refused goal of 0 and after the
 * step data failed to load. FileProvider's static cache is cleared before and after each test, so
 * the share test resolves the app's folders for the current test.
 */
package com.brasavel.capsule.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.view.ViewGroup;

import androidx.core.content.FileProvider;

import com.brasavel.capsule.R;
import com.brasavel.capsule.base.App;
import com.brasavel.capsule.bean.HolderBean;
import com.brasavel.capsule.bean.User;
import com.brasavel.capsule.http.ApiEnum;
import com.brasavel.capsule.ui.setting.watch.WatchTest;
import com.brasavel.widget.TextEditDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import standin.server.PushRoutes;

public class NewSportActivityTest extends WatchTest {
    /**
     * 24 × 3600 × 1000 = 86,400,000 ms. As a long, back × DAY cannot overflow int arithmetic.
     */
    private static final long DAY = 24 * 3600 * 1000L;

    private static String day(int back) {
        // Formats a date in the default time zone, so day(0) is today and day(1) is yesterday as
        // the app sees them.
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - back * DAY));
    }

    /** Opens the title bar's menu and taps its item. */
    private static void menu(NewSportActivity screen, String item) {
        click(screen, R.id.act_abs_btn_right);
        // The menu opens as a popup window, found as the latest one the application shadow
        // recorded.
        ViewGroup items = (ViewGroup) shadowOf((android.app.Application) App.appContext).getLatestPopupWindow().getContentView();
        tap(items, item);
    }

    private static void tap(ViewGroup group, String text) {
        java.util.ArrayList<android.view.View> found = new java.util.ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches any view whose text contains the given text, ignoring case.
        // Only the first match is tapped, and none throws IndexOutOfBoundsException.
        group.findViewsWithText(found, text, android.view.View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    private TextEditDialog goal(NewSportActivity screen, String typed) {
        menu(screen, "Set the goal");
        TextEditDialog dialog = (TextEditDialog) ShadowDialog.getLatestDialog();
        // Sets the text directly and then taps OK. The dialog is returned so callers can check
        // whether it stayed open.
        dialog.setCurrentText(typed);
        tap((ViewGroup) dialog.getWindow().getDecorView(), "OK");
        return dialog;
    }

    @Test
    public void watchStepsShowAndTheAdminSetsTheGoal() {
        User admin = member("13800000061");
        HolderBean k7 = bind(admin, "B18A07");
        // Seeds two days of steps. 8000 yesterday plus 4500 today gives the 12500 total checked
        // below.
        PushRoutes.steps(server, k7.getHolderId(), day(1), 8000, 5600, 320.5);
        PushRoutes.steps(server, k7.getHolderId(), day(0), 4500, 3100, 180.5);

        NewSportActivity screen = open(NewSportActivity.class, k7, admin);
        waitFor(() -> shows(screen, "4500"));
        assertTrue(shows(screen, "3100"));
        assertTrue(shows(screen, "12500"));

        goal(screen, "8000");
        waitFor(() -> shows(screen, "Goal: 8000"));
        // The goal is stored on the server as an Integer 8000, not a string.
        assertEquals(8000, server.watch(k7.getHolderId()).state.get("planValue"));
    }

    /** FileProvider keeps the folders of the first test that used it; each test has new ones. */
    @Before
    @After
    public void forgetFileProviderFolders() throws Exception {
        // Reads FileProvider's private static cache by reflection; clearing it makes the next
        // share resolve the paths again.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    @Test
    public void aFollowerSharesAScreenshot() throws Exception {
        User admin = member("13800000062");
        bind(admin, "B18A07");
        User follower = member("13800000063");
        HolderBean followed = bind(follower, "B18A07");
        // an app on the phone that takes shared pictures
        ComponentName gallery = new ComponentName("com.example.gallery", "com.example.gallery.Share");
        // Registering an activity that accepts ACTION_SEND for images gives the share chooser a
        // target to offer.
        shadowOf(App.appContext.getPackageManager()).addActivityIfNotPresent(gallery);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("image/*");
        shadowOf(App.appContext.getPackageManager()).addIntentFilterForActivity(gallery, filter);

        NewSportActivity screen = open(NewSportActivity.class, followed, follower);
        menu(screen, "Share");
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        // The chooser wraps the real share intent in EXTRA_INTENT, and the picture's URI travels
        // in EXTRA_STREAM.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri picture = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.brasavel.wherecom.oversea.fileProvider", picture.getAuthority());
        // the screenshot, a JPEG in the app's files that the provider names
        byte[] jpeg = Files.readAllBytes(new File(App.getAppSDDir(), picture.getLastPathSegment()).toPath());
        // 0xFF 0xD8 is the JPEG start-of-image marker, so the screenshot was written as a JPEG.
        assertEquals((byte) 0xFF, jpeg[0]);
        assertEquals((byte) 0xD8, jpeg[1]);
    }

    @Test
    public void aGoalOfZeroIsRefused() {
        User admin = member("13800000064");
        HolderBean k7 = bind(admin, "B18A07");
        NewSportActivity screen = open(NewSportActivity.class, k7, admin);

        TextEditDialog dialog = goal(screen, "0");
        // Zero is refused before sending. The toast asks for a goal, the dialog stays open, and
        // the server stores no goal.
        assertEquals("Enter the daily step goal", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertEquals(null, server.watch(k7.getHolderId()).state.get("planValue"));
    }

    @Test
    public void aGoalSetWhenTheStepsFailedToLoadIsSaved() {
        User admin = member("13800000065");
        HolderBean k7 = bind(admin, "B18A07");
        // The step request is refused, so the screen has no step data when the goal is set.
        refuse(ApiEnum.GET_NEW_SPORT_DATA);
        NewSportActivity screen = open(NewSportActivity.class, k7, admin);
        waitForReplies();

        goal(screen, "7000");
        // Integer.valueOf is used because the stored value is boxed; an int literal would not
        // equal it through equals.
        waitFor(() -> Integer.valueOf(7000).equals(server.watch(k7.getHolderId()).state.get("planValue")));
        // The goal read back after saving finds no step data to show it with.
        waitForReplies();
    }
}
