/*
 * Robolectric tests of the home tab inside MainTabActivity, run against the test server inherited
 * from WatchTest. The tests bind a watch and seed the server, then open the main screen with
 * home(). They tap tiles or send broadcasts and wait until the screen or the server's recorded
 * watch state shows the result. home() keeps the open controller in the static field opened, and
 * closeHome(), run after every test, destroys it, so each test starts without a live tab. hold()
 * lets a test delay a server answer until the screen has gone, to check that late replies are
 * dropped quietly.
 */
package com.brasavel.capsule.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.brasavel.capsule.R;
import com.brasavel.capsule.base.App;
import com.brasavel.capsule.bean.HolderBean;
import com.brasavel.capsule.bean.User;
import com.brasavel.capsule.database.DBAdapter;
import com.brasavel.capsule.http.ApiEnum;
import com.brasavel.capsule.ui.map.GoogleMapView;
import com.brasavel.capsule.ui.setting.watch.WatchTest;
import com.brasavel.capsule.ui.video.AgoraVideoActivity;
import com.brasavel.zxing.CaptureActivity;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import standin.server.HomeRoutes;
import standin.server.StandInServer;

/** The home tab as a user sees it, with what the watch reports. */
public class HomeTest extends WatchTest {

    /**
     * Controller of the main screen opened by home(), or null when none is open. A second home()
     * call overwrites it, so callers close the screen first, as
     * listenThatFailsOrIsAnsweredLateLeavesTheTileFree does before reopening.
     */
    private static ActivityController<MainTabActivity> opened;

    /** Starts the app with its stored user, as Android does, and lets the home tab start up. */
    public static MainTabActivity home() throws Exception {
        // With a stored user, the launcher activity hands over to MainTabActivity at once. The
        // intent it started is reused so the main screen receives the same extras Android would
        // give it.
        Activity welcome = launch();
        Intent intent = shadowOf(welcome).getNextStartedActivity();
        opened = Robolectric.buildActivity(MainTabActivity.class, intent).setup();
        // Runs main-looper tasks posted up to one second ahead, so the tab's delayed startup work
        // has run before the caller inspects it.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return opened.get();
    }

    @After
    public void close() {
        // Runs after every test, including failed ones, so a tab left open cannot keep receiving
        // broadcasts or replies during the next test.
        closeHome();
    }

    /** Closes the main screen, so that its home tab stops listening before the next test. */
    public static void closeHome() {
        // Does nothing when no screen is open, so it may be called both inside a test and again by
        // the @After method.
        if (opened != null) {
            // Drives the lifecycle in Android's order; calling destroy without pause and stop
            // first would not match a real close.
            opened.pause().stop().destroy();
            opened = null;
        }
    }

    /** The Google map shown in this view. */
    public static GoogleMap map(View view) {
        // Assumes the view tree holds a GoogleMapView; find returns null otherwise, and the next
        // line would then throw.
        GoogleMapView mapView = find(view, GoogleMapView.class);
        // A one-element array is used because the lambda can only capture an effectively final
        // variable. The callback stores the map in the array slot.
        GoogleMap[] map = new GoogleMap[1];
        mapView.getMapAsync(m -> map[0] = m);
        // getMapAsync delivers the map later, so this polls until the callback has filled the
        // slot.
        waitFor(() -> map[0] != null);
        return map[0];
    }

    /**
     * Depth-first search that checks the view itself before its children and returns the first
     * match in child order. Returns null when no view in the tree has the type.
     */
    public static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void homeShowsTheWatchAndSendsItCommands() throws Exception {
        User user = member("13800000031");
        // The phone number is what the listen tile later sends to the watch as the number to call
        // back.
        user.setTel("555");
        use(user);
        HolderBean k7 = bind(user, "B18A07");
        // Seeds a position with battery 80 and address "Lotus Park". The five pictures give the
        // count of 5 that the tab should show.
        HomeRoutes.position(server, "B18A07", 22.54, 114.05, 80, "0", "Lotus Park");
        for (int i = 1; i <= 5; i++) {
            HomeRoutes.picture(server, "B18A07", "http://127.0.0.1/" + i + ".jpg");
        }

        MainTabActivity main = home();
        // The tab fills in from server replies, so this waits for both the address and the picture
        // count before checking the rest.
        waitFor(() -> shows(main, "Lotus Park") && shows(main, "5"));
        assertTrue(shows(main, "80%"));
        // The position is also stored in the local database, and its longitude must match exactly
        // up to rounding.
        assertEquals(114.05, DBAdapter.getLastPosition(main, k7.getHolderId()).getLongitude(), 1e-9);
        Marker marker = map(main.findViewById(R.id.smallMapFrame)).getMarkers().get(0);
        assertEquals(22.54, marker.getPosition().latitude, 1e-9);

        click(main, R.id.row2Cloumn1Layout);
        // The listen command reaches the server with the user's tel "555" as the watch state's
        // listen phone. A dialog then confirms the request.
        waitFor(() -> "555".equals(server.watch(k7.getHolderId()).state.get(HomeRoutes.LISTEN_PHONE)));
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());

        click(main, R.id.ivRow2Cloumn2);
        // The photo tile asks the watch for pictures, and its progress spinner stays visible while
        // the request is pending.
        waitFor(() -> server.watch(k7.getHolderId()).state.get(HomeRoutes.PHOTOS_ASKED) != null);
        assertEquals(View.VISIBLE, main.findViewById(R.id.pbRow2Cloumn2).getVisibility());
    }

    /** Holds the server's answers to this request until the returned latch opens; they then carry nothing. */
    private CountDownLatch hold(ApiEnum api) {
        // Single-use latch: counting it down once releases every held request for this API.
        CountDownLatch open = new CountDownLatch(1);
        // Each matching request blocks the server's handler for up to 10 s. If the latch is not
        // opened in time, await simply times out and the handler continues. Returning null gives a
        // reply with no data.
        server.on(api, r -> {
            try {
                open.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                // An interrupt fails the test instead of releasing the request silently.
                throw new AssertionError(e);
            }
            return null;
        });
        return open;
    }

    @Test
    public void listenThatFailsOrIsAnsweredLateLeavesTheTileFree() throws Exception {
        bind(member("13800000034"), "B18A07");
        MainTabActivity main = home();
        // Installed before the tap so that the listen request is left pending.
        CountDownLatch answer = hold(ApiEnum.CMD_RMON);
        click(main, R.id.row2Cloumn1Layout);
        // The answer comes after the main screen has closed.
        closeHome();
        // The reply is released only after the screen has been destroyed. waitForReplies then
        // delivers it, and the test passes if that late delivery throws nothing.
        answer.countDown();
        waitForReplies();

        MainTabActivity again = home();
        // With the server stopped, the next listen request fails with a network error and the
        // generic error toast appears.
        server.stop();
        click(again, R.id.row2Cloumn1Layout);
        waitFor(() -> again.getString(R.string.unknown_network_error).equals(ShadowToast.getTextOfLatestToast()));
        // Switching to settings and back redraws the tile. After the failure, its spinner must be
        // gone and its icon tappable again.
        click(again, R.id.rbSetting);
        click(again, R.id.rbHome);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.GONE, again.findViewById(R.id.pbRow2Cloumn1).getVisibility());
        assertTrue(again.findViewById(R.id.ivRow2Cloumn1).isClickable());
    }

    @Test
    public void positionsAnsweredAfterTheScreenClosedAreLeft() throws Exception {
        bind(member("13800000037"), "B02A01");
        // Held before home() opens the screen, so the tab's first position request is still
        // pending when the screen closes.
        CountDownLatch answer = hold(ApiEnum.GET_HOLDER_POSITION);
        home();
        closeHome();
        answer.countDown();
        waitForReplies();
    }

    @Test
    public void recommendWithoutPicturesLeavesThePlaceholders() throws Exception {
        bind(member("13800000035"), "B18A07");
        // Opened at once, so the recommend reply arrives immediately but carries no data. The
        // update counter then stays hidden.
        hold(ApiEnum.GET_RECOMMEND).countDown();
        MainTabActivity main = home();
        waitForReplies();
        assertEquals(View.GONE, main.findViewById(R.id.tvFileUpdateNum).getVisibility());
    }

    @Test
    public void trackingPollsEveryFiveSecondsUntilItIsOffAlsoAfterTheTabIsMadeAgain() throws Exception {
        bind(member("13800000036"), "B37A01");
        // The server is busy, so no poll finds a fresh position and each one asks.
        AtomicInteger asked = new AtomicInteger();
        // Each poll increments the counter and then fails with a busy code, so no poll ever finds
        // a fresh position. Every poll therefore asks the server.
        server.on(ApiEnum.BABY2_GET_MAIN, r -> {
            asked.incrementAndGet();
            throw new StandInServer.Failure("50000", "Busy");
        });
        MainTabActivity main = home();
        // The home tab's view is made again while the tab stays, as a pager or back stack does.
        FragmentManager tabs = main.getSupportFragmentManager();
        Fragment home = tabs.findFragmentByTag("home");
        // Detaching and reattaching rebuilds the fragment's view while the fragment itself stays.
        // If the old view's timer kept polling, the counts below would come out too high.
        tabs.beginTransaction().detach(home).commitNow();
        tabs.beginTransaction().attach(home).commitNow();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        waitForReplies();
        // Polls made during startup are left out, so only polls started by the broadcasts are
        // counted.
        int before = asked.get();

        // The map turns tracking on: a poll at 0.6, 5.6, 10.6 and 15.6 s.
        LocalBroadcastManager.getInstance(main).sendBroadcast(new Intent("track_refresh_map_open"));
        // Polls at 0.6, 5.6, 10.6 and 15.6 s fit in 20 s; the next one, at 20.6 s, does not. That
        // gives exactly four.
        ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
        waitForReplies();
        assertEquals(before + 4, asked.get());
        // Tracking off: one poll at 0.6 s, then the watch's own interval, an hour.
        LocalBroadcastManager.getInstance(main).sendBroadcast(new Intent("track_refresh_map_close"));
        // Within the next 20 s only the 0.6 s poll runs, since the following one comes an hour
        // later. That brings the total to before + 5.
        ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
        waitForReplies();
        assertEquals(before + 5, asked.get());
    }

    @Test
    public void videoTileCallsTheWatch() throws Exception {
        HolderBean k11 = bind(member("13800000032"), "B41A11");
        MainTabActivity main = home();
        click(main, R.id.row2Cloumn2Layout);
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(AgoraVideoActivity.class.getName(), call.getComponent().getClassName());
        // The default of 0 makes a missing holderId extra fail the comparison.
        assertEquals(k11.getHolderId(), call.getLongExtra("holderId", 0));
    }

    @Test
    public void withoutWatchTilesOfferToAddOne() throws Exception {
        member("13800000033");
        // A phone that never had a watch.
        DBAdapter.deleteAllHolder(App.appContext);
        MainTabActivity main = home();
        // Drops the activities started during startup, so the next started activity is the one
        // this tap opens.
        shadowOf(main).clearNextStartedActivities();
        click(main, R.id.row1Cloumn1Layout);
        assertEquals(CaptureActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
