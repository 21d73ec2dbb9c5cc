/*
 * Immutable holder for a log entry's title, description, speed and date strings, set once in the
 * constructor and read through the getters.
 */
package com.zaltedor.antivirus.security.android.utils;

public class Logs {
	private String title;
	private String description;
	private String Speed;
	private String Date;

	public Logs(String mTitle, String mDescription, String speed, String date) {
		title = mTitle;
		description = mDescription;
		Speed = speed;
		Date = date;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public String getSpeed() {
		return Speed;
	}

	public String getDate() {
		return Date;
	}
}
