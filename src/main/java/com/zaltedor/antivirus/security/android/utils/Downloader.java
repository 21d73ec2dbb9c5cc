/*
 * Compares a version string from the server with the one stored in app preferences and, when they
 * differ, downloads the two blacklist files into app-private storage and records the new version.
 * checkVersion drives the flow and calls downloadDatabase only on a mismatch. The stored version
 * changes only after both files have been written and renamed into place.
 */
package com.zaltedor.antivirus.security.android.utils;

import android.content.Context;
import android.util.Log;

import com.zaltedor.antivirus.security.android.preferences.AppPrefs;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import org.apache.commons.io.IOUtils;

public class Downloader {
	private final static String DB_URL = "https://avdb.example/antivirus/virusdb/";
	private final static String DB_VERSION_FILENAME = "version.html";
	private static String TAG = "DB_DOWNLOAD";
	private Context context;

	public Downloader(Context context) {
		this.context = context;
	}

	/**
	 * Returns 0 when the versions match, the server sends no line, or the check fails, and -1 when
	 * a download fails. Otherwise it returns the bytes of both files, so a 3000-byte apps file
	 * plus a 5000-byte files file gives 8000.
	 */
	public Long checkVersion() {
		URL url = null;
		long byteCount = 0;
		BufferedReader in = null;
		try {
			// Build the url to the version.html file
			url = new URL(DB_URL + DB_VERSION_FILENAME);
			// Open connection
			URLConnection uconn = url.openConnection();
			// Both timeouts are in milliseconds, so a slow or unreachable server ends the check
			// after about two seconds.
			uconn.setReadTimeout(2000);
			uconn.setConnectTimeout(2000);
			InputStream is = uconn.getInputStream();
			in = new BufferedReader(new InputStreamReader(is));
			// Read version from server
			String dbVersion = in.readLine();
			in.close();
			Log.d(TAG, "Version in server: " + dbVersion);
			// Get current version of database
			String currentVersion = AppPrefs.getVirusDBVersion(context);
			// Check if the versions do not match
			if (dbVersion != null && !dbVersion.equals(currentVersion)) {
				// Something changed on the server, download it
				byteCount = downloadDatabase(dbVersion);
			}
		} catch (MalformedURLException e) {
			Log.d(TAG, "Malformed URL: " + url);
		} catch (IOException e) {
			Log.d(TAG, "Error connecting: " + url);
		} finally {
			IOUtils.closeQuietly(in);
		}
		return byteCount;
	}

	/**
	 * Fetches the apps file, then the files file. If the second fetch fails, the first file has
	 * already been replaced but the version is not saved, so the next check downloads both again.
	 */
	private long downloadDatabase(String version) {
		FileOutputStream fos = null;
		InputStream in = null;
		try {
			long byteCount = 0;
			// Download apps file
			URL url = new URL(DB_URL + GlobalData.DB_APPS_FILENAME);
			String FILENAME = GlobalData.DB_APPS_FILENAME;
			HttpURLConnection uconn = (HttpURLConnection) url.openConnection();
			uconn.setReadTimeout(2000);
			uconn.setConnectTimeout(2000);
			uconn.setRequestMethod("GET");
			uconn.setDoOutput(false);
			uconn.connect();
			// Each download is written beside the previous app-private copy of this file and
			// replaces it only once complete, so a failed download leaves the old copy whole.
			fos = context.openFileOutput(FILENAME + ".tmp", Context.MODE_PRIVATE);
			in = uconn.getInputStream();
			byte[] buffer = new byte[1024];
			int bytesRead = 0;
			// Each read copies at most the buffer's 1024 bytes, and the running total becomes the
			// value returned to checkVersion.
			while ((bytesRead = in.read(buffer)) > 0) {
				fos.write(buffer, 0, bytesRead);
				byteCount += bytesRead;
			}
			fos.close();
			in.close();
			uconn.disconnect();
			context.getFileStreamPath(FILENAME + ".tmp").renameTo(context.getFileStreamPath(FILENAME));
			Log.d(TAG, "Apps file saved: " + FILENAME);
			// Download files file
			url = new URL(DB_URL + GlobalData.DB_FILES_FILENAME);
			FILENAME = GlobalData.DB_FILES_FILENAME;
			uconn = (HttpURLConnection) url.openConnection();
			uconn.setReadTimeout(2000);
			uconn.setConnectTimeout(2000);
			uconn.setRequestMethod("GET");
			uconn.setDoOutput(false);
			uconn.connect();
			fos = context.openFileOutput(FILENAME + ".tmp", Context.MODE_PRIVATE);
			in = uconn.getInputStream();
			buffer = new byte[1024];
			bytesRead = 0;
			while ((bytesRead = in.read(buffer)) > 0) {
				fos.write(buffer, 0, bytesRead);
				byteCount += bytesRead;
			}
			fos.close();
			in.close();
			uconn.disconnect();
			context.getFileStreamPath(FILENAME + ".tmp").renameTo(context.getFileStreamPath(FILENAME));
			Log.d(TAG, "Files file saved: " + FILENAME);

			// Update version
			AppPrefs.saveVirusDBVersion(context, version);
			return byteCount;
		} catch (IOException e) {
			Log.d(TAG, "Error:" + e);
			// Keeps a failed download apart from checkVersion's 0, which means nothing was
			// downloaded.
			return -1;
		} finally {
			IOUtils.closeQuietly(in);
			IOUtils.closeQuietly(fos);
		}
	}
}
