/*
 * Runs the speed test service once and checks what it leaves in GlobalData and AppPrefs. The
 * success test serves three files of fixed sizes from a temporary folder over a local HTTP
 * FileServer with added latency, and makes an active Wi-Fi network the current one. The failure
 * test starts no server, so the first download fails.
 */
package com.zaltedor.antivirus.security.android.av.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.example.FileServer;
import com.zaltedor.antivirus.security.android.preferences.AppPrefs;
import com.zaltedor.antivirus.security.android.utils.GlobalData;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.RandomAccessFile;

@RunWith(RobolectricTestRunner.class)
public class GetServerVirusDefsServiceTest {
    private final Context context = RuntimeEnvironment.getApplication();
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * handleIntent runs onHandleIntent on this thread, so the results are in place when it
     * returns.
     */
    private void runSpeedTest() {
        Intent intent = new Intent(context, GetServerVirusDefsService.class);
        Robolectric.buildIntentService(GetServerVirusDefsService.class, intent).create().handleIntent();
    }

    @Test
    public void speedTestStoresEachTimeTheAverageTheNetworkAndTheDate() throws Exception {
        String[] names = {GlobalData.DB_SMALL_FILE, GlobalData.DB_MEDIUM_FILE, GlobalData.DB_BIG_FILE};
        // The sizes are 100 << 10 = 102400 bytes, 512 << 10 = 524288 bytes and 5 << 20 = 5242880
        // bytes.
        int[] sizes = {100 << 10, 512 << 10, 5 << 20};
        for (int i = 0; i < names.length; i++) {
            try (RandomAccessFile file = new RandomAccessFile(folder.newFile(names[i]), "rw")) {
                file.setLength(sizes[i]);
            }
        }
        // Port 80 under /traffic/ is where the service fetches the three files.
        FileServer server = FileServer.http(80, "/traffic/", folder.getRoot());
        // Every answer waits 50 ms, which sets the lower bound checked for the small file's time.
        server.setLatency(50);
        // This is set beforehand to show that the run leaves the ping value untouched.
        AppPrefs.setPingTime(context, "12 ms");
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // The type name is set directly so the service has WIFI to record as the network name.
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf(context.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(wifi);
        try {
            runSpeedTest();
        } finally {
            // The server stops even when the run throws, so port 80 is free again for later tests.
            server.stop();
        }
        assertEquals(GlobalData.SmallfileTime, AppPrefs.getDownloadTimeSmall(context));
        assertEquals(GlobalData.MediumfileTime, AppPrefs.getDownloadTimeMedium(context));
        assertEquals(GlobalData.BigfileTime, AppPrefs.getDownloadTimeBig(context));
        // Times are stored as "<n> ms". With 50 ms of latency, n is at least 50.
        assertTrue(Long.parseLong(GlobalData.SmallfileTime.replace(" ms", "")) >= 50);
        assertEquals(GlobalData.AverageSpeed, AppPrefs.getDownloadSpeed(context));
        // A zero elapsed time would give an infinite Mbps value, and the latency keeps the time
        // above zero.
        assertFalse(Float.isInfinite(Float.parseFloat(GlobalData.AverageSpeed.replace("Mbps", ""))));
        assertEquals("WIFI", GlobalData.Networkname);
        assertEquals("WIFI", AppPrefs.getWifiNames(context));
        assertNotEquals(AppPrefs.SPEED_TEST_DATE_DEFAULT, AppPrefs.getDate(context));
        assertEquals("12 ms", AppPrefs.getPingTime(context));
        // The big file is kept in internal storage at its full 5242880 bytes.
        assertEquals(5 << 20, context.getFileStreamPath(GlobalData.DB_BIG_FILE).length());
    }

    @Test
    public void speedTestStopsAtTheFirstFailureWithoutADate() {
        runSpeedTest();
        // With nothing listening, the run stops in its first step. It keeps that step's progress
        // text and stores no small-file time and no date.
        assertEquals("Downloading small size file... ", AppPrefs.getDownloadStep(context));
        assertEquals(AppPrefs.SPEED_TEST_TIME_DEFAULT, AppPrefs.getDownloadTimeSmall(context));
        assertEquals(AppPrefs.SPEED_TEST_DATE_DEFAULT, AppPrefs.getDate(context));
    }
}
