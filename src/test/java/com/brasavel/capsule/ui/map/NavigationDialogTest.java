/*
 * Opens the full map of a watch reported at Lotus Park, taps its navigate control, and checks the
 * intent each dialog button starts. openDialog seeds the position, waits for the home screen to
 * show it, and reaches the full map through MapTest.location. It then clears earlier starts, so
 * the next started intent each test reads is the one from the dialog. close() shuts the home after
 * each test.
 */
package com.brasavel.capsule.ui.map;

import static com.brasavel.capsule.ui.HomeTest.home;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.brasavel.capsule.R;
import com.brasavel.capsule.ui.HomeTest;
import com.brasavel.capsule.ui.LocationActivity;
import com.brasavel.capsule.ui.MainTabActivity;
import com.brasavel.capsule.ui.setting.watch.WatchTest;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import standin.server.HomeRoutes;

/** Navigating to the watch from the full map, in a maps app or on the web. */
public class NavigationDialogTest extends WatchTest {

    /** Opens the navigation dialog of the full map for a watch at Lotus Park. */
    private LocationActivity openDialog() throws Exception {
        bind(member("13800000051"), "B18A07");
        HomeRoutes.position(server, "B18A07", 22.54, 114.05, 80, "0", "Lotus Park");
        MainTabActivity main = home();
        waitFor(() -> shows(main, "Lotus Park"));
        LocationActivity location = MapTest.location(main);
        shadowOf(location).clearNextStartedActivities();
        click(location, R.id.ivLocation);
        assertTrue(ShadowDialog.getLatestDialog() instanceof NavigationDialog);
        return location;
    }

    private static void choose(int button) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(button).performClick();
    }

    @After
    public void close() {
        HomeTest.closeHome();
    }

    @Test
    public void installedGoogleMapsNavigates() throws Exception {
        LocationActivity location = openDialog();
        PackageInfo maps = new PackageInfo();
        maps.packageName = "com.google.android.apps.maps";
        // Registering the maps package with the package manager makes the app treat it as
        // installed. The app then targets that package with a navigation URI built from the
        // watch's coordinates.
        shadowOf(location.getPackageManager()).installPackage(maps);
        choose(R.id.gotoGoogleMap);
        Intent intent = shadowOf(location).getNextStartedActivity();
        assertEquals("google.navigation:q=22.54,114.05", intent.getDataString());
        assertEquals("com.google.android.apps.maps", intent.getPackage());
    }

    @Test
    public void withoutBaiduAppTheWebRouteOpens() throws Exception {
        LocationActivity location = openDialog();
        // No maps app is installed here, so the choice falls back to a web route opened with
        // ACTION_VIEW. The place name is sent with its space removed.
        choose(R.id.gotoBaiduMap);
        Intent intent = shadowOf(location).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertTrue(intent.getDataString().startsWith("http://api.map.baidu.com/direction?"));
        assertTrue(intent.getDataString().contains("|name:LotusPark&"));
    }
}
