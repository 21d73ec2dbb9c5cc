/*
 * Checks that creating the ad logs an interstitial request under the Ads tag for the unit id taken
 * from the string resources, and that a load interstitial event reaches the METRICS log. ShadowLog
 * keeps Android log calls so the test can read them by tag.
 */
package com.zaltedor.antivirus.security.android.utils;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.bit.speedtestwifi.eiffel.android.sams.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AdsManagerTest {

    @Test
    public void createAdRequestsAnAdForTheUnitIdInTheResources() {
        Context context = RuntimeEnvironment.getApplication();
        new AdsManager(context).createAd();
        String unitId = context.getString(R.string.admob_interstitial_id);
        assertTrue(ShadowLog.getLogsForTag("Ads").stream()
                .anyMatch(log -> log.msg.endsWith(" " + unitId)));
        assertTrue(ShadowLog.getLogsForTag("METRICS").stream()
                .anyMatch(log -> log.msg.startsWith("load interstitial")));
    }
}
