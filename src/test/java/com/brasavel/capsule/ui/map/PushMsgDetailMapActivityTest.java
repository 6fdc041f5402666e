/*
 * Opens the push message map screen directly, with a PushMessageData extra, and checks what it
 * shows. With KnownPlace answering geocoder lookups, a type 12 message for a bound watch must show
 * the matched address, the "Position update" label, the message date and a marker at the message's
 * coordinates. A null extra must make the screen finish at once.
 */
package com.brasavel.capsule.ui.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.view.ViewGroup;

import com.brasavel.capsule.R;
import com.brasavel.capsule.base.App;
import com.brasavel.capsule.bean.HolderBean;
import com.brasavel.capsule.bean.PushMessageData;
import com.brasavel.capsule.ui.setting.watch.WatchTest;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The shadow applies to every test in the class, so every Geocoder lookup here goes through
 * KnownPlace.
 */
@Config(shadows = PushMsgDetailMapActivityTest.KnownPlace.class)
public class PushMsgDetailMapActivityTest extends WatchTest {

    /** The geocoder knows one address: "School road 1" at 22.54, 114.05. */
    @Implements(Geocoder.class)
    public static class KnownPlace {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            List<Address> list = new ArrayList<>();
            // Only these exact double values match; any other point gets an empty list, as a
            // lookup with no result does.
            if (latitude == 22.54 && longitude == 114.05) {
                Address address = new Address(Locale.US);
                address.setAddressLine(0, "School road 1");
                list.add(address);
            }
            return list;
        }
    }

    private static PushMsgDetailMapActivity open(PushMessageData message) {
        Intent intent = new Intent(App.appContext, PushMsgDetailMapActivity.class).putExtra("messagedata", message);
        return Robolectric.buildActivity(PushMsgDetailMapActivity.class, intent).setup().get();
    }

    @Test
    public void locationMessageShowsTheWatchAtItsPointAndTheAddress() {
        HolderBean k7 = bind(member("13800000051"), "B18A07");
        PushMessageData message = new PushMessageData();
        message.setType(12);
        message.setHolderId(k7.getHolderId());
        message.setDate("2026-12-17 08:05:00");
        message.setLatitude("22.54");
        message.setLongitude("114.05");

        PushMsgDetailMapActivity screen = open(message);
        waitFor(() -> shows(screen, "School road 1"));
        assertTrue(shows(screen, "Position update"));
        assertTrue(shows(screen, "2026-12-17 08:05:00"));
        // The map arrives through getMapAsync, so the test catches it in a one-element array the
        // lambda can write to, and waits for it before reading the marker.
        GoogleMap[] map = new GoogleMap[1];
        ((MapView) ((ViewGroup) screen.findViewById(R.id.ll_mapview)).getChildAt(0)).getMapAsync(m -> map[0] = m);
        waitFor(() -> map[0] != null);
        assertEquals(new LatLng(22.54, 114.05), map[0].getMarkers().get(0).getPosition());
    }

    @Test
    public void withoutMessageTheScreenCloses() {
        assertTrue(open(null).isFinishing());
    }
}
