/*
 * Holds app-wide constants, such as the blacklist file names that Downloader uses for both the
 * server path and local storage. It also has mutable static fields through which network speed
 * test results are shared across the app.
 */
package com.zaltedor.antivirus.security.android.utils;

public class GlobalData {
	// Debugging
	public static final boolean DEBUG_MODE = false;
	public static final String DEBUG_TAG = "AV_PROTOOL";
	public static final String DB_APPS_FILENAME = "blacklist_apps.xml";
	public static final String DB_FILES_FILENAME = "blacklist_files.xml";
	public static final String DB_VULNERABILITIES_FILENAME = "vulnerabilities.xml";
	public static final String DB_LOG_FILE = "speedtestlog.xml";
	public static final String DB_SMALL_FILE = "100KB.zip";
	public static final String DB_MEDIUM_FILE = "512KB.zip";
	public static final String DB_BIG_FILE = "5MB.zip";
	// Scan delays
	public static final long FILES_SCAN_DELAY = 8;
	public static final int APP_SCAN_DELAY = 100;

	// Shared network speed test values

	public static float speed_net;
	public static String PingTime;
	public static String SmallfileTime;
	public static String MediumfileTime;
	public static String BigfileTime;
	public static String AverageSpeed;
	public static String Networkname;
	public static String Networkgrade;
}
