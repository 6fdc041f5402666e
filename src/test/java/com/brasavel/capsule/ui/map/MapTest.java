/*
 * Checks how a watch's reported position reaches the home map thumbnail, the full map screen and a
 * track watch's day of history. Gazetteer replaces the platform geocoder, so addresses come from a
 * per-test table or fail on demand. Each test seeds positions on the test server through
 * HomeRoutes and opens the home screen with home(). It then taps controls and reads markers,
 * circles and polylines off the GoogleMap behind each map frame. Gazetteer's table and offline
 * flag are static and outlive a test, so close() resets the flag when it closes the home; entries
 * put into PLACES stay for later tests of the class.
 */
package com.brasavel.capsule.ui.map;

import static com.brasavel.capsule.ui.HomeTest.find;
import static com.brasavel.capsule.ui.HomeTest.home;
import static com.brasavel.capsule.ui.HomeTest.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Address;
import android.location.Geocoder;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.brasavel.capsule.R;
import com.brasavel.capsule.base.App;
import com.brasavel.capsule.bean.HolderBean;
import com.brasavel.capsule.bean.HolderPositionDto;
import com.brasavel.capsule.database.DBAdapter;
import com.brasavel.capsule.fcm.MyFirebaseMessagingService;
import com.brasavel.capsule.ui.HomeTest;
import com.brasavel.capsule.ui.LocationActivity;
import com.brasavel.capsule.ui.MainTabActivity;
import com.brasavel.capsule.ui.setting.watch.WatchTest;
import com.brasavel.widget.CalendarView;
import com.google.android.gms.maps.GoogleMap;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import standin.server.HomeRoutes;
import standin.server.PushRoutes;

/** The watch on the map: the home thumbnail, the full map, and a track watch's day. */
@Config(shadows = MapTest.Gazetteer.class)
public class MapTest extends WatchTest {

    /** The phone's address lookup, answering from the places a test names. */
    @Implements(Geocoder.class)
    public static class Gazetteer {
        /**
         * Keys are latitude and longitude joined by a comma, as Java prints doubles: 22.54 and
         * 114.05 give "22.54,114.05". A key written with other digits, such as "22.540", never
         * matches.
         */
        static final Map<String, String> PLACES = new HashMap<>();
        /** Whether the lookup service is out of reach, as without network. */
        static boolean offline;

        /**
         * Stands in for Geocoder.getFromLocation in every test of this class. When offline it
         * throws, as a real lookup does without network. An unknown point gives an empty list, and
         * a known one gives a single US-locale address whose first line is the table entry; max is
         * ignored.
         */
        @Implementation
        protected List<Address> getFromLocation(double lat, double lng, int max) throws IOException {
            if (offline) {
                throw new IOException("Service not Available");
            }
            String line = PLACES.get(lat + "," + lng);
            if (line == null) {
                return Collections.emptyList();
            }
            Address address = new Address(Locale.US);
            address.setAddressLine(0, line);
            return Collections.singletonList(address);
        }
    }

    /** Opens the full map with a tap on the home map, as the user does. */
    static LocationActivity location(MainTabActivity main) {
        // Earlier starts are cleared first, so the intent read next is the one the tap on the
        // thumbnail starts and not one left over from the home screen.
        shadowOf(main).clearNextStartedActivities();
        find(main.findViewById(R.id.smallMapFrame), GoogleMapView.class).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The full map is built from the started intent, so it gets whatever extras the home
        // screen put there. The main looper then runs for a second of fake time, so its first
        // loads and posts finish before the caller looks.
        LocationActivity location = Robolectric.buildActivity(LocationActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return location;
    }

    /** Taps a control of this map (the home keeps a second, hidden one). */
    private static void tap(View map, int id) {
        // Searches only below the given map frame. Looking the id up on the whole activity could
        // find the hidden copy first and click the wrong control.
        map.findViewById(id).performClick();
    }

    @After
    public void close() {
        // The offline flag is static; left set, it would make every lookup in the next test of the
        // class fail.
        HomeTest.closeHome();
        Gazetteer.offline = false;
    }

    @Test
    public void fullMapShowsTheWatchAndItsControls() throws Exception {
        HolderBean k7 = bind(member("13800000041"), "B18A07");
        Gazetteer.PLACES.put("22.54,114.05", "1 Harbour Road");
        // Seeds a report at the point just put into PLACES, with battery 45. The trailing null
        // gives no address, so the address the full map shows is the Gazetteer line.
        HomeRoutes.position(server, "B18A07", 22.54, 114.05, 45, "1", null);
        MainTabActivity main = home();
        // Waiting for the battery on the home screen makes sure the position is known before the
        // thumbnail is tapped.
        waitFor(() -> shows(main, "45%"));
        LocationActivity location = location(main);

        waitFor(() -> shows(location, "1 Harbour Road"));
        assertTrue(shows(location, "45%"));
        String mode = ((TextView) location.findViewById(R.id.tv_location_mode)).getText().toString();
        assertTrue(mode.endsWith(location.getString(R.string.location_mhdw)));
        GoogleMap map = map(location.findViewById(R.id.location_map_frame));
        // One marker sits at the reported latitude, and one circle is drawn.
        assertEquals(22.54, map.getMarkers().get(0).getPosition().latitude, 1e-9);
        assertEquals(1, map.getCircles().size());

        click(location, R.id.act_map_btn_maptype);
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map.getMapType());
        click(location, R.id.ivCall);
        Intent dial = shadowOf(location).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13900000018", dial.getDataString());
        click(location, R.id.ivRefLocation);
        waitFor(() -> location.findViewById(R.id.pbRefLocation).getVisibility() == View.VISIBLE);
        // The refresh control asks the server once for a fresh locate and shows the progress bar
        // until an answer comes.
        assertEquals(1, server.watch(k7.getHolderId()).state.get(HomeRoutes.LOCATES_ASKED));
        // The watch answers: it reports, and the server pushes that it has located it.
        HomeRoutes.position(server, "B18A07", 22.55, 114.06, 44, "0", "2 Harbour Road");
        // The push, built with type 12 for this watch, goes straight to the messaging service's
        // receive callback. The open full map must then show the new address and hide the progress
        // bar.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(
                new RemoteMessage.Builder("app").setData(PushRoutes.push(server, k7.getHolderId(), 12, "K7 located")).build());
        waitFor(() -> shows(location, "2 Harbour Road"));
        assertEquals(View.GONE, location.findViewById(R.id.pbRefLocation).getVisibility());
    }

    @Test
    public void positionAtZeroShowsNoPosition() throws Exception {
        HolderBean k7 = bind(member("13800000042"), "B18A07");
        // A report at latitude and longitude both zero counts as no fix. The battery is still
        // stored, but the map shows the no-address text and no marker, and the server's address
        // line is not displayed.
        HomeRoutes.position(server, "B18A07", 0, 0, 60, "0", "Null Island");
        MainTabActivity main = home();
        GoogleMap map = map(main.findViewById(R.id.smallMapFrame));
        // Waiting for the stored battery first proves the report arrived. Without it, the later
        // check for an absent marker could pass only because nothing had been received yet.
        waitFor(() -> {
            HolderPositionDto last = DBAdapter.getLastPosition(main, k7.getHolderId());
            return last != null && last.getElectric() == 60;
        });
        waitFor(() -> shows(main, main.getString(R.string.map_no_adress)) && map.getMarkers().isEmpty());
        assertFalse(shows(main, "Null Island"));
    }

    @Test
    public void trackWatchTracksAndPlaysItsDay() throws Exception {
        HolderBean k01 = bind(member("13800000043"), "B37A01");
        Calendar at = Calendar.getInstance();
        at.set(Calendar.HOUR_OF_DAY, 0);
        // Four points, each ten minutes after the last, counted from the current minute of the
        // day's first hour. Three go north in 0.001-degree steps and the last turns east, so the
        // first three lie on one straight line.
        double[][] day = {{22.500, 114.000}, {22.501, 114.000}, {22.502, 114.000}, {22.502, 114.003}};
        for (double[] point : day) {
            at.add(Calendar.MINUTE, 10);
            // Each address names its longitude, and Java prints 114.000 as "114.0", so "Stop
            // 114.0" and "Stop 114.003" tell the first and last points apart on screen.
            HomeRoutes.position(server, "B37A01", point[0], point[1], 70, "0", "Stop " + point[1], at.getTime());
        }
        // The same time of day one day earlier, with a separate point that should appear only once
        // yesterday is picked in the calendar.
        at.add(Calendar.DAY_OF_MONTH, -1);
        HomeRoutes.position(server, "B37A01", 22.6, 114.2, 70, "0", "Old 114.2", at.getTime());
        MainTabActivity main = home();
        // Waiting for the last point's address shows that the thumbnail has today's latest report.
        waitFor(() -> shows(main, "Stop 114.003"));
        View track = main.findViewById(R.id.smallMapFrame);

        // Starting tracking sets the server's tracking flag and swaps the button for the
        // countdown. Tapping the countdown clears the flag and brings the button back. A second
        // start shows the countdown again with the button hidden.
        tap(track, R.id.track_tracking_fail_layout);
        waitFor(() -> Boolean.TRUE.equals(server.watch(k01.getHolderId()).state.get(HomeRoutes.TRACKING)));
        waitFor(() -> track.findViewById(R.id.track_show_countdown_Linearlayout).getVisibility() == View.VISIBLE);
        tap(track, R.id.track_show_countdown_Linearlayout);
        waitFor(() -> Boolean.FALSE.equals(server.watch(k01.getHolderId()).state.get(HomeRoutes.TRACKING)));
        waitFor(() -> track.findViewById(R.id.track_tracking_fail_layout).getVisibility() == View.VISIBLE);
        tap(track, R.id.track_tracking_fail_layout);
        waitFor(() -> track.findViewById(R.id.track_show_countdown_Linearlayout).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, track.findViewById(R.id.track_tracking_fail_layout).getVisibility());

        GoogleMap map = map(track);
        tap(track, R.id.track_history_layout);
        // The straight run's middle point is thinned away.
        waitFor(() -> !map.getPolylines().isEmpty() && map.getMarkers().size() == 3);
        // Three points remain once the middle point of the northward run, 22.501, is dropped: the
        // start at 22.500, the corner at 22.502 and the eastern end at 114.003.
        assertEquals(3, map.getPolylines().get(0).getPoints().size());
        // Play starts with a single marker at the first point, longitude 114.000, and shows its
        // address. Five seconds of looper time carry the marker to the last point at 114.003.
        tap(track, R.id.play_history);
        assertEquals(1, map.getMarkers().size());
        assertEquals(114.000, map.getMarkers().get(0).getPosition().longitude, 1e-9);
        assertTrue(shows(main, "Stop 114.0"));
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(114.003, map.getMarkers().get(0).getPosition().longitude, 1e-9);

        tap(track, R.id.show_calendar_rl);
        // The calendar opens in a popup window whose content view is the CalendarView itself.
        CalendarView calendar = (CalendarView) shadowOf(main.getApplication()).getLatestPopupWindow().getContentView();
        // at was moved back a day, so this picks yesterday. pick zeroes its time fields, and the
        // map must then show only the older report.
        pick(calendar, at);
        waitFor(() -> shows(main, "Old 114.2") && map.getMarkers().size() == 1
                && Math.abs(map.getMarkers().get(0).getPosition().longitude - 114.2) < 1e-9);

        // Closed while tracking, the countdown ends once and does not run on.
        int[] closes = {0};
        LocalBroadcastManager.getInstance(main).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                closes[0]++;
            }
        }, new IntentFilter("track_refresh_map_close"));
        HomeTest.closeHome();
        // Seven minutes of looper time let any countdown run out. Exactly one close broadcast must
        // arrive, so a timer still running after the home closed would push the count above one.
        ShadowLooper.idleMainLooper(7, TimeUnit.MINUTES);
        assertEquals(1, closes[0]);
    }

    @Test
    public void trackWatchWithAFlatBatteryIsShownWithoutItsAddress() throws Exception {
        bind(member("13800000045"), "B37A01");
        // Battery 0 and no address. With the geocoder offline, the marker is still placed and the
        // R.string.track_battery_0_20 text is shown.
        HomeRoutes.position(server, "B37A01", 22.5, 114.0, 0, "0", null);
        // The address lookup fails, and the watch is shown all the same.
        Gazetteer.offline = true;
        MainTabActivity main = home();
        GoogleMap map = map(main.findViewById(R.id.smallMapFrame));
        waitFor(() -> map.getMarkers().size() == 1);
        assertEquals(114.0, map.getMarkers().get(0).getPosition().longitude, 1e-9);
        assertTrue(shows(main, main.getString(R.string.track_battery_0_20)));
    }

    @Test
    public void trackWatchWithoutFixOrServer() throws Exception {
        bind(member("13800000046"), "B37A01");
        HomeRoutes.position(server, "B37A01", 0, 0, 60, "0", null);
        MainTabActivity main = home();
        View track = main.findViewById(R.id.smallMapFrame);
        // The day's only point has no fix, so the day has no track.
        tap(track, R.id.track_history_layout);
        waitFor(() -> shows(main, main.getString(R.string.play_status_end)));
        assertTrue(shows(main, main.getString(R.string.map_no_adress)));
        tap(track, R.id.k01s_history_back);

        // Without the server, the Track button comes back.
        server.stop();
        // With the server stopped, starting tracking fails. The track button comes back, the
        // loading view is gone, and the hand-refresh control still takes taps.
        tap(track, R.id.track_tracking_fail_layout);
        waitFor(() -> track.findViewById(R.id.track_tracking_fail_layout).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, track.findViewById(R.id.track_tracking_loading_layout).getVisibility());
        assertTrue(track.findViewById(R.id.track_hand_refresh_layout).isClickable());
    }

    /** Taps the day in the calendar, going a month back when it is not shown. */
    private static void pick(CalendarView calendar, Calendar day) {
        // Cells carry a Date at midnight as their tag, so the time fields are zeroed first and
        // equals matches only that day; disabled cells are skipped.
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        ArrayList<View> cells = new ArrayList<>();
        calendar.findViewsWithText(cells, String.valueOf(day.get(Calendar.DAY_OF_MONTH)), View.FIND_VIEWS_WITH_TEXT);
        for (View cell : cells) {
            if (day.getTime().equals(cell.getTag()) && cell.isEnabled()) {
                cell.performClick();
                return;
            }
        }
        // If the day is not in the shown month, the "<" cell moves one month back and the search
        // repeats. A day that is never found keeps recursing until there is no "<" cell and get(0)
        // throws.
        cells.clear();
        calendar.findViewsWithText(cells, "<", View.FIND_VIEWS_WITH_TEXT);
        cells.get(0).performClick();
        pick(calendar, day);
    }

    @Test
    public void smsWatchIsLocatedBySms() throws Exception {
        HolderBean k1 = bind(member("13800000044"), "B02A01");
        HomeRoutes.position(server, "B02A01", 22.60, 114.10, 90, "1", "Harbour Gate");
        MainTabActivity main = home();
        // Its positions come as the day's list, the last one shown.
        waitFor(() -> shows(main, "Harbour Gate"));

        // An SMS watch is located by text message. The tap opens an smsto intent to the watch's
        // number, with a body made of the server's per-user code, the u_sms_nowpos command and the
        // member's mobile.
        shadowOf(main).clearNextStartedActivities();
        click(main, R.id.ivLocation);
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent sms = shadowOf(main).getNextStartedActivity();
        assertEquals("smsto:13900000002", sms.getDataString());
        // The server keeps the code on the watch under SMS_CODE followed by the signed-in user's
        // id, so each member has a separate code.
        String code = (String) server.watch(k1.getHolderId()).state.get(HomeRoutes.SMS_CODE + App.getUser(main).getId());
        assertEquals(code + ",u_sms_nowpos,13800000044", sms.getStringExtra("sms_body"));
    }
}
