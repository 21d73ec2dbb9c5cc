/*
 * Writes one info line under the METRICS tag for each app event. The line is the event text, a
 * colon and the simple class name of the context passed in. Every public method only chooses its
 * event text and passes it to record.
 */
package com.zaltedor.antivirus.security.android.metrics;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

/**
 * Records each event as a log line naming the event and the screen.
 */
public class MetricsUtility {
	private static String TAG = "METRICS";

	private static void record(String event, Context ctx) {
		Log.i(TAG, event + ": " + ctx.getClass().getSimpleName());
	}

	public static void onCreateMetrics(Activity activity) {
		record("create", activity);
	}

	public static void setActivityJump(boolean jump, Activity activity) {
		// For example, a jump of true from ScanActivity logs "activity jump true: ScanActivity".
		record("activity jump " + jump, activity);
	}

	public static void onLoadInterstitialAd(Context ctx) {
		record("load interstitial", ctx);
	}

	public static void onCloseInterstitialAd(Context ctx) {
		record("close interstitial", ctx);
	}

	public static void onLeftAplicationInterstitialAd(Context ctx) {
		record("left application from interstitial", ctx);
	}
}
