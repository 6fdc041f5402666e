/*
 * Checks three utilities: when TimeSlotUtil treats two time slots as overlapping, which labels
 * DeviceTypeUtil gives type codes, and what GlideUtil.downloadImage reports for a served file, a
 * missing file and an unwritable name, including that its thread ends.
 */
package com.brasavel.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.brasavel.ServerTest;
import com.brasavel.capsule.R;
import com.brasavel.capsule.base.App;

import org.junit.Test;

import java.io.ByteArrayOutputStream;

public class RulesTest extends ServerTest {

    @Test
    public void slotsOverlapWhenEitherStartFallsInsideTheOtherOrTheyTouch() {
        String day = "2026-12-18 ";
        assertTrue(TimeSlotUtil.isOverlap(day + "08:00:00", day + "10:00:00", day + "09:00:00", day + "11:00:00"));
        // Touching counts: 10:00-12:00 and 08:00-10:00 share only 10:00 and still overlap.
        assertTrue(TimeSlotUtil.isOverlap(day + "10:00:00", day + "12:00:00", day + "08:00:00", day + "10:00:00"));
        assertFalse(TimeSlotUtil.isOverlap(day + "08:00:00", day + "09:00:00", day + "10:00:00", day + "11:00:00"));
        // Without the date part, the same slots that overlap above give false.
        assertFalse(TimeSlotUtil.isOverlap("08:00", "10:00", "09:00", "11:00"));
    }

    @Test
    public void typeCodesGetTheirLabels() {
        assertEquals("(CANDY1)", DeviceTypeUtil.getDeviceType(14));
        assertEquals("(K7)", DeviceTypeUtil.getDeviceType(18));
        // A code with no label gives null.
        assertNull(DeviceTypeUtil.getDeviceType(5));
    }

    /** Downloads with GlideUtil and returns the reported path and the thread that reported it. */
    private static Object[] download(String name, String url) {
        // Slot 0 holds the path and slot 1 the reporting thread; the wait is on the thread because
        // the path may be null.
        Object[] reported = new Object[2];
        GlideUtil.downloadImage(App.appContext, name, url, path -> {
            reported[0] = path;
            reported[1] = Thread.currentThread();
        });
        waitFor(() -> reported[1] != null);
        return reported;
    }

    @Test
    public void aDownloadReportsItsFileOrNullAndItsThreadEnds() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // The server serves one file at its release's download address, and nothing else there.
        String at = App.appContext.getString(R.string.server_url);
        server.release.put("download", at + "picture.png");
        server.releaseFile = png.toByteArray();

        Object[] saved = download("saved", at + "picture.png");
        // The file is saved under the app's download folder as the given name plus ".jpg",
        // whatever extension the source has.
        assertEquals(App.getAppSDDir() + "/download/saved.jpg", saved[0]);
        ((Thread) saved[1]).join(10000);
        // After the join of up to 10 s above, the reporting thread must have ended.
        assertFalse(((Thread) saved[1]).isAlive());

        Object[] missing = download("missing", at + "none.png");
        assertNotNull(missing[1]);
        // A URL that the server does not serve still calls back, with a null path.
        assertNull(missing[0]);

        // A name in a folder that does not exist cannot be written.
        Object[] unwritable = download("album/saved", at + "picture.png");
        assertNotNull(unwritable[1]);
        assertNull(unwritable[0]);
    }
}
