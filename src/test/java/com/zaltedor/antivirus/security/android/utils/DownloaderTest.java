/*
 * Runs the virus list Downloader against a local HTTPS FileServer that serves a temporary folder
 * under /antivirus/virusdb/. One test serves a newer version with both lists, then checks the byte
 * total, the saved copies and the stored version, and shows the scan task using the new file list.
 * The other test serves only the version file and checks that nothing already saved changes.
 */
package com.zaltedor.antivirus.security.android.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.Environment;

import com.example.FileServer;
import com.zaltedor.antivirus.security.android.av.services.ScanFilesTask;
import com.zaltedor.antivirus.security.android.preferences.AppPrefs;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class DownloaderTest {
    private static final String APPS = "com.bad.app\n";
    private static final String FILES = "trojan.apk\nbad.apk\n";
    private final Context context = RuntimeEnvironment.getApplication();
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private FileServer server;

    @Before
    public void startServer() throws Exception {
        // The key store and password come from the JVM's trust store properties, so one PKCS12
        // file gives the server its key and the client its trust.
        server = FileServer.https(443, "/antivirus/virusdb/", folder.getRoot(),
                System.getProperty("javax.net.ssl.trustStore"), System.getProperty("javax.net.ssl.trustStorePassword"));
    }

    @After
    public void stopServer() {
        // The server stops after each test so the next one can bind port 443 again.
        server.stop();
    }

    private void serve(String name, String text) throws Exception {
        FileUtils.writeStringToFile(new File(folder.getRoot(), name), text, StandardCharsets.UTF_8);
    }

    private String saved(String name) throws Exception {
        return IOUtils.toString(context.openFileInput(name), StandardCharsets.UTF_8);
    }

    @Test
    public void newVersionDownloadsBothListsOnceAndTheScanUsesThem() throws Exception {
        // The stored version comes back without the trailing newline.
        serve("version.html", "2026.12\n");
        serve(GlobalData.DB_APPS_FILENAME, APPS);
        serve(GlobalData.DB_FILES_FILENAME, FILES);
        Downloader downloader = new Downloader(context);
        // checkVersion returns the bytes downloaded: 12 for the apps list plus 19 for the files
        // list, which is 31.
        assertEquals(APPS.length() + FILES.length(), downloader.checkVersion().longValue());
        assertEquals(APPS, saved(GlobalData.DB_APPS_FILENAME));
        assertEquals(FILES, saved(GlobalData.DB_FILES_FILENAME));
        assertEquals("2026.12", AppPrefs.getVirusDBVersion(context));
        // With no newer version on the server, a second call downloads nothing and returns 0.
        assertEquals(0, downloader.checkVersion().longValue());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File bad = new File(Environment.getExternalStorageDirectory(), "bad.apk");
        FileUtils.touch(bad);
        FileUtils.touch(new File(Environment.getExternalStorageDirectory(), "good.apk"));
        // good.apk is not listed, so only bad.apk comes back.
        assertEquals(Collections.singletonList(bad), new ScanFilesTask(context).execute().get().files);
    }

    @Test
    public void failedListDownloadKeepsTheOldVersionAndLists() throws Exception {
        serve("version.html", "2026.12\n");
        // The apps list is placed in internal storage beforehand to show that a failed run leaves
        // it as it was.
        FileUtils.writeStringToFile(context.getFileStreamPath(GlobalData.DB_APPS_FILENAME), APPS, StandardCharsets.UTF_8);
        String old = AppPrefs.getVirusDBVersion(context);
        // The version is newer, but the list downloads answer 404, so checkVersion returns -1 and
        // the stored version stays.
        assertEquals(-1, new Downloader(context).checkVersion().longValue());
        assertEquals(old, AppPrefs.getVirusDBVersion(context));
        assertEquals(APPS, saved(GlobalData.DB_APPS_FILENAME));
    }
}
