/*
 * Builds the list of vulnerabilities that apply to one SDK level from an XML file, preferring a
 * copy in internal storage over the one shipped in the assets. It steps through the pull parser's
 * events and keeps each vulnerability start tag whose range covers the level. Each kept tag's
 * title and description attributes become a Vulnerability.
 */
package com.zaltedor.antivirus.security.android.utils;

import android.content.Context;
import android.util.Log;
import android.util.Xml;

import org.apache.commons.io.IOUtils;
import org.xmlpull.v1.XmlPullParser;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class Utils {
	private static String TAG = "VULN_DB";

	/**
	 * Reads the list from internal storage, or from the copy shipped in the assets while internal
	 * storage holds none, keeping the entries whose minSdk..maxSdk range holds sdkInt. A missing
	 * or unreadable file gives the entries read so far.
	 */
	public static List<Vulnerability> loadVulnerabilitiesFromInternalStorage(Context context,
			String fileName, int sdkInt) {
		List<Vulnerability> vulnerabilities = new ArrayList<Vulnerability>();
		InputStream is = null;
		try {
			try {
				is = context.openFileInput(fileName);
			} catch (FileNotFoundException e) {
				is = context.getAssets().open(fileName);
			}
			XmlPullParser parser = Xml.newPullParser();
			// A null encoding lets the parser detect the encoding from the document itself.
			parser.setInput(is, null);
			while (parser.next() != XmlPullParser.END_DOCUMENT) {
				// Both bounds are inclusive, so minSdk 30 and maxSdk 35 match levels 30 through 35
				// and not 36. A missing or non-numeric bound makes parseInt throw, which ends the
				// whole read at that tag.
				if (parser.getEventType() == XmlPullParser.START_TAG
						&& parser.getName().equals("vulnerability")
						&& Integer.parseInt(parser.getAttributeValue(null, "minSdk")) <= sdkInt
						&& Integer.parseInt(parser.getAttributeValue(null, "maxSdk")) >= sdkInt) {
					vulnerabilities.add(new Vulnerability(parser.getAttributeValue(null, "title"),
							parser.getAttributeValue(null, "description")));
				}
			}
		} catch (Exception e) {
			Log.d(TAG, "Error reading " + fileName + ": " + e);
		} finally {
			// This runs on every path. is stays null when the asset open fails as well, and
			// closeQuietly ignores a null.
			IOUtils.closeQuietly(is);
		}
		return vulnerabilities;
	}
}
