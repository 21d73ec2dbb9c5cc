/*
 * Tests the timing rules kept in AppPrefs: when an interstitial may show under a time cap and a
 * count cap, when a notification may show, when a scan is overdue, and whether an activity runs
 * for the first time. The short sleeps make sure the clock has moved between calls that compare
 * stored times.
 */
package com.zaltedor.antivirus.security.android.preferences;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppPrefsTest {
    /**
     * One day is 86400000 ms. The L makes the product, and every multiple of it below, long
     * arithmetic.
     */
    private static final long DAY_MS = 24 * 3600 * 1000L;
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void interstitialWaitsForItsTimeCapAndStopsAtItsCountCap() throws Exception {
        // The first calls wait out the 60-second cap. With cap 0 the next two calls show, and the
        // third is refused because two have shown. A reset counter allows showing again.
        assertFalse(AppPrefs.isTimeToShowInterstitial(60, false, 2, context));
        Thread.sleep(5);
        assertFalse(AppPrefs.isTimeToShowInterstitial(60, false, 2, context));
        assertTrue(AppPrefs.isTimeToShowInterstitial(0, false, 2, context));
        Thread.sleep(5);
        assertTrue(AppPrefs.isTimeToShowInterstitial(0, false, 2, context));
        Thread.sleep(5);
        assertFalse(AppPrefs.isTimeToShowInterstitial(0, false, 2, context));
        AppPrefs.resetInterstitialShowCounter(context);
        assertTrue(AppPrefs.isTimeToShowInterstitial(0, false, 2, context));
    }

    @Test
    public void interstitialShownAtOnceWhenShowFirstTime() {
        // showFirstTime lets the first call show despite the 60 cap. The second call is refused,
        // since both caps now hold it back.
        assertTrue(AppPrefs.isTimeToShowInterstitial(60, true, 1, context));
        assertFalse(AppPrefs.isTimeToShowInterstitial(60, true, 1, context));
    }

    @Test
    public void notificationFirstStampsTheTimeThenWaitsForItsCap() throws Exception {
        // The first call only stamps the time, so it is false even with a zero cap. After that, a
        // 60 cap still refuses and a zero cap allows.
        assertFalse(AppPrefs.isTimeToShowNotification(0, context));
        Thread.sleep(5);
        assertFalse(AppPrefs.isTimeToShowNotification(60, context));
        assertTrue(AppPrefs.isTimeToShowNotification(0, context));
    }

    @Test
    public void scanIsOverdueAfterFourDays() {
        AppPrefs prefs = new AppPrefs(context);
        // With no scan time saved, the scan is not yet overdue.
        assertFalse(prefs.getLongTimeSinceScan());
        prefs.setScanTime(System.currentTimeMillis() - 3 * DAY_MS);
        assertFalse(prefs.getLongTimeSinceScan());
        // Three days back is not overdue and five days back is, so the limit lies between them.
        prefs.setScanTime(System.currentTimeMillis() - 5 * DAY_MS);
        assertTrue(prefs.getLongTimeSinceScan());
    }

    @Test
    public void firstActivityRunIsTrueOncePerActivity() {
        AppPrefs prefs = new AppPrefs(context);
        // Each activity name has its own flag, which the first read clears.
        assertTrue(prefs.getFirstActivityRun("ScanActivity"));
        assertFalse(prefs.getFirstActivityRun("ScanActivity"));
        assertTrue(prefs.getFirstActivityRun("SpeedActivity"));
    }
}
