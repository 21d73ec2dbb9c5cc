/*
 * Tells whether a file is blacklisted by reading the saved list line by line and stopping at the
 * first line that matches the file's name.
 */
package com.zaltedor.antivirus.security.android.utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

public class FileScan {

	/**
	 * True when the file's name is a line of the blacklist that Downloader saves; false while none
	 * is saved.
	 */
	public static boolean isBlackListed(Context context, File file) {
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(
					context.openFileInput(GlobalData.DB_FILES_FILENAME)));
			String line;
			try {
				while ((line = in.readLine()) != null) {
					// Only the file's last name part is compared, after the line is trimmed, so a
					// listed "bad.apk" matches bad.apk in any folder. The match is case-sensitive.
					if (line.trim().equals(file.getName())) {
						return true;
					}
				}
			} finally {
				in.close();
			}
		} catch (IOException e) {
		}
		// Reached when no line matched, and also when reading fails partway through, which
		// likewise gives false.
		return false;
	}
}
