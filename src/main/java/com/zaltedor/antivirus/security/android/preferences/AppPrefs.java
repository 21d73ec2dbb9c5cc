/*
 * Persists app settings, timestamps and counters in one private SharedPreferences file, with typed
 * get and put helpers over it. Instance methods use a context stored in the object, which comes
 * from the public constructor or from the shared instance that getInstance creates on first use.
 * Static methods take a context on each call. Both kinds open the same file, so a value written by
 * one is seen by the other. Every write is committed synchronously with commit. The interstitial
 * and notification checks read a stored timestamp and, when they return true, write the current
 * time back, so each call both tests and updates state.
 */
package com.zaltedor.antivirus.security.android.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;

public class AppPrefs {

    /**
     * Every accessor opens this one file with Context.MODE_PRIVATE, so all keys, including
     * activity names, share one namespace.
     */
    private static final String AV_PREFERENCES = "antivirus.preferences";

    public static final int NO_THREATS_FOUND = 0;
    /**
     * setStatus stores any string as given; nothing here checks that it is one of these three
     * values.
     */
    public static final String STATUS_ERROR = "STATUS_ERROR";
    public static final String STATUS_OK = "STATUS_OK";
    public static final String STATUS_WARNING = "STATUS_WARNING";
    /**
     * Compared against seconds in getLongTimeSinceScan, which turns the millisecond gap into
     * seconds by dividing by 1000.
     */
    private static final float TIME_MAX_SINCE_SCAN_S = 345600; //4days.

    private static final String SHARED_PREFS_STATUS = "SHARED_PREFS_STATUS";
    private static final String SHARED_PREFS_SCAN_TIME = "SHARED_PREFS_SCAN_TIME";

    /**
     * Public so callers can pass it to the generic int accessors; getIntValue returns 0 when
     * nothing is stored, which equals SORT_BY_APP_NAME, so that sort order is the effective
     * default.
     */
    public static final String SHARED_PREFS_SORT_BY = "SHARED_PREFS_SORT_BY";
    private static final String SHARED_PREFS_NOTIFICATON_TIME = "SHARED_PREFS_NOTIFICATION_TIME";

    public static final int SORT_BY_APP_NAME = 0;
    public static final int SORT_BY_TOTAL_SIZE = 1;

    private static final String SHARED_PREFS_TIME = "SHARED_PREFS_TIME";
    private static final String SHARED_PREFS_COUNTER = "SHARED_PREFS_COUNTER";
    private static final String SHARED_PREFS_VIRUSDB_VERSION = "SHARED_PREFS_VIRUSDB_VERSION";

    /**
     * Returned by getVirusDBVersion until saveVirusDBVersion stores a value.
     */
    private static final String VIRUS_DB_DEFAULT_VERSION = "923sk22qb346";
    private static final String SHARED_PREFS_FIRST_TIME_RUN = "SHARED_PREFS_FIRST_TIME_RUN";
    private static final String SHARED_PREFS_FIRST_ACTIVITY_RUN = "SHARED_PREFS_FIRST_ACTIVITY_RUN";
    private static final String SHARED_PREFS_VULNERABILITIES = "SHARED_PREFS_VULNERABILITIES";
    private static final String SHARED_PREFS_RATED_APP= "SHARED_PREFS_RATED_APP";
    /**
     * Created on the first getInstance call and then kept for the life of the process, together
     * with the context captured at that moment.
     */
    private static AppPrefs instance = null;
    /**
     * Opens the preferences file in every instance method; set either by the public constructor or
     * by getInstance.
     */
    private Context context;

    /**
     * Builds an instance separate from the shared one; it still reads and writes the same file, so
     * its data matches the singleton's.
     */
    public AppPrefs(Context ctx) {
        this.context = ctx;
    }

    private AppPrefs() {

    }

    /**
     * Only the context passed on the first call is kept; contexts passed later are ignored, so the
     * first one must stay usable for as long as the shared instance is used.
     */
    public static AppPrefs getInstance(Context ctx) {
        if (instance == null) {
            instance = new AppPrefs();
            instance.context = ctx;
        }
        return instance;
    }

    /**
     * Each put helper opens the file, writes one key and commits synchronously on the calling
     * thread before returning.
     */
    public void putLongValue(String key, long value) {

        final SharedPreferences pref = context.getSharedPreferences(
                AV_PREFERENCES, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = pref.edit();
        editor.putLong(key, value);
        editor.commit();
    }

    /**
     * The get helpers fall back to 0, 0, an empty string, false or 0f when the key is missing;
     * reading a key that was stored with a different type throws ClassCastException.
     */
    public long getLongValue(String key) {
        final SharedPreferences pref = context.getSharedPreferences(
                AV_PREFERENCES, Context.MODE_PRIVATE);
        return pref.getLong(key, 0);
    }

    public void putIntValue(String key, int value) {

        final SharedPreferences pref = context.getSharedPreferences(
                AV_PREFERENCES, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = pref.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public int getIntValue(String key) {
        final SharedPreferences pref = context.getSharedPreferences(
                AV_PREFERENCES, Context.MODE_PRIVATE);
        return pref.getInt(key, 0);
    }

    public void putStringValue(String key, String value) {

        final SharedPreferences pref = context.getSharedPreferences(
                AV_PREFERENCES, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = pref.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public String getStringValue(String key) {
        final SharedPreferences pref = context.getSharedPreferences(
                AV_PREFERENCES, Context.MODE_PRIVATE);
        // An empty result can mean either that the key is absent or that an empty string was
        // stored; the two-argument overload below can tell these apart.
        return pref.getString(key, "");
    }

    public String getStringValue(String key, String defValue) {
        final SharedPreferences pref = context.getSharedPreferences(
                AV_PREFERENCES, Context.MODE_PRIVATE);
        return pref.getString(key, defValue);
    }

    /**
     * value is unboxed when passed to putBoolean, so a null argument throws NullPointerException.
     */
    public void putBooleanValue(String key, Boolean value) {

        final SharedPreferences pref = context.getSharedPreferences(
                AV_PREFERENCES, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public boolean getBooleanValue(String key) {
        final SharedPreferences pref = context.getSharedPreferences(
                AV_PREFERENCES, Context.MODE_PRIVATE);
        return pref.getBoolean(key, false);
    }

    public void putFloatValue(String key, float value) {

        final SharedPreferences pref = context.getSharedPreferences(
                AV_PREFERENCES, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = pref.edit();
        editor.putFloat(key, value);
        editor.commit();
    }

    public float getFloatValue(String key) {
        final SharedPreferences pref = context.getSharedPreferences(
                AV_PREFERENCES, Context.MODE_PRIVATE);
        return pref.getFloat(key, 0);
    }

    public void setStatus(String status) {
        putStringValue(SHARED_PREFS_STATUS, status);
    }

    public String getStatus() {
        return getStringValue(SHARED_PREFS_STATUS);
    }

    public void setFirstRun(boolean status) {
        final SharedPreferences pref = context.getSharedPreferences(
                AV_PREFERENCES, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(SHARED_PREFS_FIRST_TIME_RUN, status);
        editor.commit();
    }

    /**
     * Defaults to true, so this reports a first run until setFirstRun(false) has been called once.
     */
    public boolean getFirstRun() {
        final SharedPreferences pref = context.getSharedPreferences(
                AV_PREFERENCES, Context.MODE_PRIVATE);
        return pref.getBoolean(SHARED_PREFS_FIRST_TIME_RUN, true);
    }

    /**
     * Stored as given; getLongTimeSinceScan treats it as epoch milliseconds from
     * System.currentTimeMillis.
     */
    public void setScanTime(long scanTime) {
        final SharedPreferences pref = context.getSharedPreferences(
                AV_PREFERENCES, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = pref.edit();
        editor.putLong(SHARED_PREFS_SCAN_TIME, scanTime);
        editor.commit();
    }

    /**
     * Returns 0 when no scan has been recorded, unlike getLongTimeSinceScan, which falls back to
     * the current time in that case.
     */
    public long getScanTime() {
        return context.getSharedPreferences(AV_PREFERENCES, Context.MODE_PRIVATE).getLong(SHARED_PREFS_SCAN_TIME, 0);
    }

    /**
     * The speed-test fields below serve as preference keys, paired with _DEFAULT fields used as
     * fallback values; because the key fields are public and not final, reassigning one at run
     * time moves later reads and writes to a different key.
     */
    public static String SPEED_TEST_STEP="Starting Test...";
    public static String SPEED_TEST_STEP_DEFAULT=" ";
    public static String SPEED_TEST_DOWNLOAD_TIME_SMALL="0 ms";
    public static String SPEED_TEST_DOWNLOAD_TIME_MEDIUM="0 ms medium";
    public static String SPEED_TEST_DOWNLOAD_TIME_BIG="0 ms big";
    public static String SPEED_TEST_DOWNLOAD_SPEED="0 Mbps";
    public static String SPEED_TEST_DOWNLOAD_SPEED_DEFAULT="0 Mbps";
    public static String SPEED_TEST_TIME_DEFAULT="0 ms";

    /**
     * Key for the float speed; the int default below is widened to 0f when read in
     * getDownloadSpeedfloat.
     */
    public static String DOWNLOAD_SPEED="0";
    public static String WIFI_STATE_NAME="NO NAME";
    public static String WIFI_STATE_NAME_DEFAULT ="NO NAME";
    public static int DOWNLOAD_SPEED_DEFAULT=0;

    public static String SPEED_TEST_FILE_SIZE="51 kB";

    public static String SPEED_TEST_FILE_SIZE_DEFAULT="51 kB";
    public static String SPEED_TEST_DATE=" ";
    public static String SPEED_TEST_DATE_DEFAULT=" ";


    public static String SPEED_TEST_PING="ping";
    public static String SPEED_TEST_PING_DEFAULT=" ";

    /**
     * Writes under the key held in DOWNLOAD_SPEED, which is separate from the string speed written
     * by setDownloadSpeed.
     */
    public static void setDownloadSpeedfloat(Context ctx, float speed) {

        final SharedPreferences pref = ctx.getSharedPreferences(
                AV_PREFERENCES, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = pref.edit();
        editor.putFloat(DOWNLOAD_SPEED, speed);
        editor.commit();
    }

    public static float getDownloadSpeedfloat(Context ctx) {
        final SharedPreferences pref = ctx.getSharedPreferences(
                AV_PREFERENCES, Context.MODE_PRIVATE);
        return pref.getFloat(DOWNLOAD_SPEED, DOWNLOAD_SPEED_DEFAULT);
    }

    public static void setDownloadStep(Context ctx, String step) {

        final SharedPreferences pref = ctx.getSharedPreferences(
                AV_PREFERENCES, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = pref.edit();
        editor.putString(SPEED_TEST_STEP, step);
        editor.commit();
    }

    /**
     * Returns a single space until a step has been stored.
     */
    public static String getDownloadStep(Context ctx) {
        final SharedPreferences pref = ctx.getSharedPreferences(
                AV_PREFERENCES, Context.MODE_PRIVATE);
        return pref.getString(SPEED_TEST_STEP, SPEED_TEST_STEP_DEFAULT);
    }


    public static void setPingTime(Context ctx, String time) {

        final SharedPreferences pref = ctx.getSharedPreferences(
                AV_PREFERENCES, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = pref.edit();
        editor.putString(SPEED_TEST_PING, time);
        editor.commit();
    }

    public static String getPingTime(Context ctx) {
        final SharedPreferences pref = ctx.getSharedPreferences(
                AV_PREFERENCES, Context.MODE_PRIVATE);
        return pref.getString(SPEED_TEST_PING, SPEED_TEST_PING_DEFAULT);
    }

    public static void setFilesize(Context ctx, String size) {

        final SharedPreferences pref = ctx.getSharedPreferences(
                AV_PREFERENCES, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = pref.edit();
        editor.putString(SPEED_TEST_FILE_SIZE, size);
        editor.commit();
    }

    /**
     * The key and the default are both "51 kB", so the roles differ only by their position in the
     * getString call.
     */
    public static String getFilesize(Context ctx) {
        final SharedPreferences pref = ctx.getSharedPreferences(
                AV_PREFERENCES, Context.MODE_PRIVATE);
        return pref.getString(SPEED_TEST_FILE_SIZE, SPEED_TEST_FILE_SIZE_DEFAULT);
    }


    public static void setDate(Context ctx, String date) {

        final SharedPreferences pref = ctx.getSharedPreferences(
                AV_PREFERENCES, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = pref.edit();
        editor.putString(SPEED_TEST_DATE, date);
        editor.commit();
    }

    /**
     * Returns a single space until a date has been stored.
     */
    public static String getDate(Context ctx) {
        final SharedPreferences pref = ctx.getSharedPreferences(
                AV_PREFERENCES, Context.MODE_PRIVATE);
        return pref.getString(SPEED_TEST_DATE, SPEED_TEST_DATE_DEFAULT);
    }

    public static void setWifiNames(Context ctx, String name) {

        final SharedPreferences pref = ctx.getSharedPreferences(
                AV_PREFERENCES, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = pref.edit();
        editor.putString(WIFI_STATE_NAME, name);
        editor.commit();
    }

    /**
     * The key and the default are both "NO NAME"; an unset value and a stored "NO NAME" look the
     * same to callers.
     */
    public static String getWifiNames(Context ctx) {
        final SharedPreferences pref = ctx.getSharedPreferences(
                AV_PREFERENCES, Context.MODE_PRIVATE);
        return pref.getString(WIFI_STATE_NAME, WIFI_STATE_NAME_DEFAULT);
    }


    /**
     * The small, medium and big timings are stored under three distinct keys and read back by the
     * matching getters below.
     */
    public static void setDownloadTimeSmall(Context ctx, String time) {

        final SharedPreferences pref = ctx.getSharedPreferences(
                AV_PREFERENCES, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = pref.edit();
        editor.putString(SPEED_TEST_DOWNLOAD_TIME_SMALL, time);
        editor.commit();
    }

    public static void setDownloadTimeMedium(Context ctx, String time) {

        final SharedPreferences pref = ctx.getSharedPreferences(
                AV_PREFERENCES, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = pref.edit();
        editor.putString(SPEED_TEST_DOWNLOAD_TIME_MEDIUM, time);
        editor.commit();
    }

    public static void setDownloadTimeBig(Context ctx, String time) {

        final SharedPreferences pref = ctx.getSharedPreferences(
                AV_PREFERENCES, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = pref.edit();
        editor.putString(SPEED_TEST_DOWNLOAD_TIME_BIG, time);
        editor.commit();
    }

    /**
     * The three timing getters share the default "0 ms", which is the same text as the
     * small-timing key.
     */
    public static String getDownloadTimeSmall(Context ctx) {
        final SharedPreferences pref = ctx.getSharedPreferences(
                AV_PREFERENCES, Context.MODE_PRIVATE);
        return pref.getString(SPEED_TEST_DOWNLOAD_TIME_SMALL, SPEED_TEST_TIME_DEFAULT);
    }

    public static String getDownloadTimeMedium(Context ctx) {
        final SharedPreferences pref = ctx.getSharedPreferences(
                AV_PREFERENCES, Context.MODE_PRIVATE);
        return pref.getString(SPEED_TEST_DOWNLOAD_TIME_MEDIUM, SPEED_TEST_TIME_DEFAULT);
    }

    public static String getDownloadTimeBig(Context ctx) {
        final SharedPreferences pref = ctx.getSharedPreferences(
                AV_PREFERENCES, Context.MODE_PRIVATE);
        return pref.getString(SPEED_TEST_DOWNLOAD_TIME_BIG, SPEED_TEST_TIME_DEFAULT);
    }

    public static void setDownloadSpeed(Context ctx, String speed) {

        final SharedPreferences pref = ctx.getSharedPreferences(
                AV_PREFERENCES, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = pref.edit();
        editor.putString(SPEED_TEST_DOWNLOAD_SPEED, speed);
        editor.commit();
    }

    /**
     * Separate from the float stored by setDownloadSpeedfloat; the key and its default are both "0
     * Mbps".
     */
    public static String getDownloadSpeed(Context ctx) {
        final SharedPreferences pref = ctx.getSharedPreferences(
                AV_PREFERENCES, Context.MODE_PRIVATE);
        return pref.getString(SPEED_TEST_DOWNLOAD_SPEED, SPEED_TEST_DOWNLOAD_SPEED_DEFAULT);
    }

    /**
     * Get the time since the last scan.
     *
     * @return True if last scan was done over <code>TIME_MAX_SINCE_SCAN_S</code> secs ago.
     */
    public boolean getLongTimeSinceScan() {
        SharedPreferences sp = context.getSharedPreferences(AV_PREFERENCES, Context.MODE_PRIVATE);
        // If no scan time was saved, the default is the current time, so the gap is about zero and
        // the method returns false rather than treating a device that was never scanned as
        // overdue.
        long lastTime = sp.getLong(SHARED_PREFS_SCAN_TIME, System.currentTimeMillis());
        // Example: a scan saved 5 days ago gives 432,000,000 ms / 1000 = 432,000 s, which is above
        // 345,600, so the result is true; a scan 3 days ago gives 259,200 s and false.
        return (System.currentTimeMillis() - lastTime) / 1e3f > TIME_MAX_SINCE_SCAN_S;
    }

    /**
     * Reset the number of times the ad is shown to the user
     */
    public static void resetInterstitialShowCounter(Context ctx) {
        // Setting the counter back to 0 lets isTimeToShowInterstitial return true again after it
        // has reached capTimes.
        SharedPreferences.Editor spe = ctx.getSharedPreferences(
                AV_PREFERENCES, Context.MODE_PRIVATE).edit();
        spe.putInt(SHARED_PREFS_COUNTER, 0);
        spe.commit();
    }

    /**
     * Increment the number of times the ad is shown to the user
     */
    private static void incrementInterstitialShowCounter(Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences(AV_PREFERENCES, Context.MODE_PRIVATE);
        // A missing counter reads as 0, so the first increment stores 1.
        int count = sp.getInt(SHARED_PREFS_COUNTER, 0);
        SharedPreferences.Editor spe = sp.edit();
        spe.putInt(SHARED_PREFS_COUNTER, ++count);
        spe.commit();
    }

    /**
     * Save the last time the ad has been shown.
     */
    private static void saveInterstitialShowTime(Context ctx) {
        SharedPreferences.Editor spe = ctx.getSharedPreferences(
                AV_PREFERENCES, Context.MODE_PRIVATE).edit();
        // Stores wall-clock milliseconds; the checks that read this key divide the difference by
        // 1000 to compare in seconds.
        spe.putLong(SHARED_PREFS_TIME, System.currentTimeMillis());
        spe.commit();
    }

    /**
     * @return True if the last show is more than <code>capInSeconds</code> in the past
     * and the ad has been shown fewer than <code>capTimes</code> times.
     */
    public static boolean isTimeToShowInterstitial(float capInSeconds,
                                                   boolean showFirstTime, int capTimes, Context ctx) {
        boolean result = false;
        SharedPreferences sp = ctx.getSharedPreferences(AV_PREFERENCES, Context.MODE_PRIVATE);
        long lastTime = sp.getLong(SHARED_PREFS_TIME, 0);
        int count = sp.getInt(SHARED_PREFS_COUNTER, 0);

        // With showFirstTime false and no stored time, the first call only starts the clock and
        // returns false, so the first show waits at least capInSeconds; the counter is left
        // unchanged.
        if (!showFirstTime && lastTime == 0) {
            saveInterstitialShowTime(ctx);
        } else {
            // When lastTime is 0 and showFirstTime is true, the gap is the whole epoch time in
            // seconds, far above any usual cap, so only the count limit can block the first show.
            float timeDiffInSeconds = (System.currentTimeMillis() - lastTime) / 1e3f;
            if (timeDiffInSeconds > capInSeconds && count < capTimes) {
                // Example: capInSeconds 60, last show 90 s ago, count 2, capTimes 3; since 90 > 60
                // and 2 < 3, the time is saved, the count becomes 3 and true is returned, and
                // later calls return false until resetInterstitialShowCounter runs.
                saveInterstitialShowTime(ctx);
                incrementInterstitialShowCounter(ctx);
                result = true;
            }
        }
        return result;
    }

    private static void saveNotificationShowTime(Context ctx) {
        SharedPreferences.Editor spe = ctx.getSharedPreferences(
                AV_PREFERENCES, Context.MODE_PRIVATE).edit();
        spe.putLong(SHARED_PREFS_NOTIFICATON_TIME, System.currentTimeMillis());
        spe.commit();
    }

    /**
     * Follows the interstitial pattern without a count limit: the first call records the time and
     * returns false, and later calls return true at most once per capInSeconds, restarting the
     * wait each time they do.
     */
    public static boolean isTimeToShowNotification(float capInSeconds, Context ctx) {
        boolean result = false;
        SharedPreferences sp = ctx.getSharedPreferences(AV_PREFERENCES, Context.MODE_PRIVATE);
        long lastTime = sp.getLong(SHARED_PREFS_NOTIFICATON_TIME, 0);

        if (lastTime == 0) {
            saveNotificationShowTime(ctx);
        } else {
            float timeDiffInSeconds = (System.currentTimeMillis() - lastTime) / 1e3f;
            if (timeDiffInSeconds > capInSeconds) {
                saveNotificationShowTime(ctx);
                result = true;
            }
        }
        return result;
    }

    public static void saveVirusDBVersion(Context ctx, String version) {
        SharedPreferences.Editor spe = ctx.getSharedPreferences(
                AV_PREFERENCES, Context.MODE_PRIVATE).edit();
        spe.putString(SHARED_PREFS_VIRUSDB_VERSION, version);
        spe.commit();
    }

    public static String getVirusDBVersion(Context ctx) {

        // Falls back to VIRUS_DB_DEFAULT_VERSION when nothing has been saved.
        return ctx.getSharedPreferences(AV_PREFERENCES, Context.MODE_PRIVATE).getString(SHARED_PREFS_VIRUSDB_VERSION, VIRUS_DB_DEFAULT_VERSION);

    }

    public static void saveFixedVulnerability(Context ctx, String vulnTitle) {
        SharedPreferences sp = ctx.getSharedPreferences(
                AV_PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor spe = sp.edit();
        // The set returned by getStringSet is copied into a new HashSet before adding, because the
        // returned instance must not be modified; adding a title that is already present leaves
        // the set unchanged.
        Set<String> set = new HashSet<>(sp.getStringSet(SHARED_PREFS_VULNERABILITIES, new HashSet<String>()));
        set.add(vulnTitle);
        spe.putStringSet(SHARED_PREFS_VULNERABILITIES, set);
        // Logs the whole set of saved titles on each save, not just the new one.
        Log.d("PREFS", "Saved vulnerability: " + set);
        spe.commit();
    }

    /**
     * Returns null rather than an empty set when nothing has been saved, which is why
     * isVulnerabilityFixed checks for null.
     */
    private static Set<String> getFixedVulnerabilities(Context ctx) {

        return ctx.getSharedPreferences(AV_PREFERENCES, Context.MODE_PRIVATE)
                .getStringSet(SHARED_PREFS_VULNERABILITIES, null);
    }

    public static boolean isVulnerabilityFixed(Context ctx, String vulnTitle) {
        boolean result = false;
        Set<String> set = getFixedVulnerabilities(ctx);
        // Matching is exact and case-sensitive through Set.contains.
        if (null != set && set.contains(vulnTitle)) {
            Log.d("PREFS", "Vulnerability fixed: " + vulnTitle);
            result = true;
        }
        return result;
    }


    public static void saveRatedApp(Context ctx, Boolean saved) {
        SharedPreferences.Editor spe = ctx.getSharedPreferences(
                AV_PREFERENCES, Context.MODE_PRIVATE).edit();
        // saved is unboxed here, so a null argument throws NullPointerException.
        spe.putBoolean(SHARED_PREFS_RATED_APP, saved);

        spe.commit();
    }

    public static Boolean getRatedApp(Context ctx) {
        // Returns false until saveRatedApp has stored a value.
        return ctx.getSharedPreferences(AV_PREFERENCES, Context.MODE_PRIVATE).getBoolean(SHARED_PREFS_RATED_APP, false);

    }

    /**
     * Returns true only on the first call for a given activity name. It reads with default true
     * and always stores false before returning, so the call itself uses up the flag; calling it
     * twice during one screen start makes the second call return false.
     */
    public Boolean getFirstActivityRun(String activityName) {
        final SharedPreferences pref = context.getSharedPreferences(
                AV_PREFERENCES, Context.MODE_PRIVATE);

        // The activity name is used directly as the key, so a name equal to any other key in this
        // file would read and then overwrite that entry.
        Boolean firstRunActivity = pref.getBoolean(activityName, true);

        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(activityName, false);
        editor.commit();

        return firstRunActivity;
    }


}
