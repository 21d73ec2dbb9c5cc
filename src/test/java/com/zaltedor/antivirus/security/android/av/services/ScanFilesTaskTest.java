/*
 * Checks the storage scan task against files created on Robolectric's external storage. It runs
 * once with no blacklist saved, once with a two-name list in internal storage, and once with
 * storage unmounted. Each run's Result is read for its success flag, message, found files and
 * count of files visited.
 */
package com.zaltedor.antivirus.security.android.av.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import com.zaltedor.antivirus.security.android.utils.GlobalData;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ScanFilesTaskTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * FileUtils.touch creates any missing parent folders, so a nested path needs no mkdirs first.
     */
    private File create(String path) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        FileUtils.touch(file);
        return file;
    }

    @Test
    public void findsExactlyTheBlacklistedFilesAndCountsTheFilesVisited() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File bad = create("Download/apps/bad.apk");
        create("Download/notes.txt");
        create("music.mp3");
        ScanFilesTask.Result none = new ScanFilesTask(context).execute().get();
        // With no saved list the scan still succeeds and finds nothing, because FileScan answers
        // false for every file.
        assertTrue(none.success);
        assertTrue(none.files.isEmpty());

        FileOutputStream db = context.openFileOutput(GlobalData.DB_FILES_FILENAME, Context.MODE_PRIVATE);
        // trojan.apk exists nowhere, so only bad.apk is found, deep in Download/apps.
        db.write("trojan.apk\nbad.apk\n".getBytes());
        db.close();
        ScanFilesTask.Result result = new ScanFilesTask(context).execute().get();
        assertTrue(result.success);
        assertEquals("ok", result.message);
        assertEquals(Arrays.asList(bad), result.files);
        // All three created files are counted, listed or not. The two folders are not counted, or
        // the total would be 5.
        assertEquals(3, result.filesCount);
    }

    @Test
    public void failsWhenStorageIsNotMounted() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        ScanFilesTask.Result result = new ScanFilesTask(context).execute().get();
        assertFalse(result.success);
        assertEquals("External storage not available", result.message);
    }
}
