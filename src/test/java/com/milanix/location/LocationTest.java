/*
 * Checks that Location, built with the application context and a callback, reports a BDLocation
 * with city and address at once, then again every five seconds, and that stop() ends the reports.
 * The city and address come from system properties that are set before the client starts and
 * cleared in finally, so later tests do not see them.
 */
package com.milanix.location;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.baidu.location.BDLocation;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocationTest {
    @Test
    public void reportsCityAndAddressEveryFiveSecondsUntilStopped() {
        System.setProperty("standin.location.city", "杭州市");
        System.setProperty("standin.location.address", "浙江省杭州市西湖区文三路1号");
        try {
            final List<BDLocation> got = new ArrayList<>();
            // A one-element array lets the callback reach the Location it is passed to; a local
            // variable could not be used this way while it is still being assigned.
            final Location[] location = new Location[1];
            location[0] = new Location(RuntimeEnvironment.getApplication(), l -> {
                got.add(l);
                // Stopping from inside the second callback shows that stop() works while a report
                // is being delivered.
                if (got.size() == 2) location[0].stop();
            });
            assertTrue(location[0].IsStarted());
            // The first report arrives on the first idle, before any time has passed.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, got.size());
            assertTrue(got.get(0).hasAddr());
            assertEquals("杭州市", got.get(0).getCity());
            assertEquals("浙江省杭州市西湖区文三路1号", got.get(0).getAddrStr());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            assertEquals(2, got.size());
            assertFalse(location[0].IsStarted());
            // Once stopped, twenty more seconds bring no third report.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
            assertEquals(2, got.size());
        } finally {
            System.clearProperty("standin.location.city");
            System.clearProperty("standin.location.address");
        }
    }
}
