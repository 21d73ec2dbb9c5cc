/*
 * Checks loadVulnerabilitiesFromInternalStorage. A list written to internal storage is read in
 * place of the shipped one and filtered by SDK level, and a name found in neither place gives an
 * empty list.
 */
package com.zaltedor.antivirus.security.android.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void theListInInternalStorageReplacesTheShippedOne() throws Exception {
        FileOutputStream out = context.openFileOutput(GlobalData.DB_VULNERABILITIES_FILENAME, Context.MODE_PRIVATE);
        // One entry covers SDK 30 to 35. Asking for 35 keeps it because the upper bound is
        // inclusive, and asking for 36 drops it.
        out.write(("<vulnerabilities><vulnerability minSdk=\"30\" maxSdk=\"35\" title=\"Open port\""
                + " description=\"A port is open.\"/></vulnerabilities>").getBytes());
        out.close();
        List<Vulnerability> list = Utils.loadVulnerabilitiesFromInternalStorage(context,
                GlobalData.DB_VULNERABILITIES_FILENAME, 35);
        assertEquals(1, list.size());
        assertEquals("Open port", list.get(0).getTitle());
        assertEquals("A port is open.", list.get(0).getDescription());
        assertTrue(Utils.loadVulnerabilitiesFromInternalStorage(context,
                GlobalData.DB_VULNERABILITIES_FILENAME, 36).isEmpty());
    }

    @Test
    public void aMissingListIsEmpty() {
        // missing.xml is in neither internal storage nor the assets, so the asset open throws too.
        // The caught error leaves the list empty.
        assertTrue(Utils.loadVulnerabilitiesFromInternalStorage(context, "missing.xml", 35).isEmpty());
    }
}
