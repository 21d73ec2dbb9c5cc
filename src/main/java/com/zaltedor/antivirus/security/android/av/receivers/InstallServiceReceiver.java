/*
 * Declares a broadcast receiver with fields for a message, an app file, pending and install
 * intents and preferences, plus a public key name for a package-name intent extra.
 */
package com.zaltedor.antivirus.security.android.av.receivers;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zaltedor.antivirus.security.android.preferences.AppPrefs;

public class InstallServiceReceiver extends BroadcastReceiver {
	String message;
	String appFile;
	PendingIntent destIntent;
	Intent installIntent;
	public static final String EXTRA_PCK_NAME = "EXTRA_PCK_NAME";
	private AppPrefs preferences;

	@Override
	public void onReceive(Context context, Intent intent) {
		


	}
}
