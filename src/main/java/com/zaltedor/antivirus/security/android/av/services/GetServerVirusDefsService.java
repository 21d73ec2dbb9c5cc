/*
 * Runs a network download speed test on the service's worker thread and records the results for
 * the rest of the app. Each intent goes through onHandleIntent and CheckVersion to DownloadFiles.
 * DownloadFiles fetches three test files of rising size from the speed-test host, does this twice
 * in a row, times each file and saves each body to app-private storage. Per-file times, speeds,
 * status text and the network type go into AppPrefs and into static GlobalData fields, so readers
 * see the values change while the test runs. An IOException at any step stops the rest of the run,
 * and values from the steps already finished stay in place.
 */
package com.zaltedor.antivirus.security.android.av.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.zaltedor.antivirus.security.android.preferences.AppPrefs;
import com.zaltedor.antivirus.security.android.utils.GlobalData;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DateFormat;
import java.util.Calendar;

import org.apache.commons.io.IOUtils;

public class GetServerVirusDefsService extends IntentService {
	private static final String DB_URL = "http://virusdb.example/antivirus/virusdb/";
	private static final String DB_URL_SPEED = "http://speedtest.example/traffic/";
	private String LogString;
	String TAG = "DB_DOWNLOAD";
	String FILENAME_LOG ="speedtestlog.xml";
	private static final String DB_VERSION_FILENAME = "version.html";
	private int Logindex;
	private byte[] Logbytes = new byte[1024];
	/**
	 * Returns the type name of the active network, such as "WIFI" or "MOBILE", or null when there
	 * is no active network. It is static, so any code holding a Context can call it.
	 */
	public static String getCurrentNetworkName(Context context) {
		String networkName = null;

		ConnectivityManager connManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
		if (networkInfo != null) {
			networkName = networkInfo.getTypeName();
		}
		return networkName;
	}

	/**
	 * IntentService needs a name for its worker thread, and the class name is used.
	 */
	public GetServerVirusDefsService() {
		super(GetServerVirusDefsService.class.getName());
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		CheckVersion();
	}
	private void CheckVersion() {
		DownloadFiles();
	}
    /**
     * Writes data to speedtestlog.xml in app-private storage. MODE_PRIVATE replaces any earlier
     * content, so the file keeps only the string from the latest call. A write failure is logged,
     * not thrown.
     */
    private void writeToFile(String data) {
        try {
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(getApplicationContext().openFileOutput(FILENAME_LOG, Context.MODE_PRIVATE));
            outputStreamWriter.write(data);
            outputStreamWriter.close();
        }
        catch (IOException e) {
            Log.e("Exception", "File write failed: " + e.toString());
        } 
    }
	
	private void DownloadFiles(){
		// step only feeds the progress log lines. It starts at 1 and goes up by one after each
		// stage.
		int step = 1;
		String information = "Starting Test...";
		
		// Declared outside the try so the finally block can close whichever streams were opened
		// last when a step throws.
		InputStream in = null;
		FileOutputStream fos = null;
		try {
			// Records the current network type before any download, so the results can be matched
			// to the connection. With no active network the stored value is null.
			AppPrefs.setWifiNames(getApplicationContext(), getCurrentNetworkName(getApplicationContext()));
			GlobalData.Networkname = getCurrentNetworkName(getApplicationContext());
			Log.d(TAG, "Wifi Name: " +getCurrentNetworkName(getApplicationContext()));
			AppPrefs.setDownloadStep(getApplicationContext(), information);
			Log.d(TAG, "Speed test Step: " + step);
			step++;
			
			//SMALL

			URL url1 = new URL(DB_URL_SPEED + "100KB.zip");
			
			AppPrefs.setFilesize(getApplicationContext(), 512+" kB");
			Log.d(TAG, "Downloading small size file: "+url1);
			information="Downloading small size file... ";
			AppPrefs.setDownloadStep(getApplicationContext(), information);
			String FILENAME = "100KB.zip";
			// startTime is taken before the connection opens. The measured time therefore covers
			// connecting, the HTTP response and writing to storage, not only the transfer.
			long startTime = System.currentTimeMillis();
			
			HttpURLConnection uconn = (HttpURLConnection) url1.openConnection();
			// Both timeouts are 2 seconds. The read timeout applies to each read call, not to the
			// whole download, so a slow but steady transfer still finishes. A 2-second stall
			// throws SocketTimeoutException, which is an IOException and ends the whole test.
			uconn.setReadTimeout(2000);
			uconn.setConnectTimeout(2000);
			uconn.setRequestMethod("GET");
			uconn.setDoOutput(false);
			uconn.connect();
			// MODE_PRIVATE truncates any existing file of the same name, so the second round
			// overwrites the copies saved by the first round.
			fos = openFileOutput(FILENAME, Context.MODE_PRIVATE);

			in = uconn.getInputStream();
			byte[] buffer = new byte[1024];
			int len1 = 0;
			// read blocks until data arrives and returns -1 at the end of the stream, which ends
			// the loop. Each chunk of up to 1024 bytes is copied straight to the file.
			while ((len1 = in.read(buffer)) > 0) {
				fos.write(buffer, 0, len1);
			}
			// Both streams are closed before the clock is read, so closing the file and the
			// connection counts toward the download time.
			fos.close();
			in.close();
			uconn.disconnect();

			// Raw milliseconds, like the medium and big files. For 800 ms the speed is 524 / 800 =
			// 0.655.
			long TimeforSmallFile = System.currentTimeMillis() - startTime;
			// If a transfer measures 0 ms, float division gives Infinity instead of throwing, and
			// that value then flows into the averages below.
			float DownloadSpeed_1 = 524f/TimeforSmallFile;
			
			Log.d(TAG, "small file saved: " + FILENAME );
			information = "small file saved: " + FILENAME;
			AppPrefs.setDownloadStep(getApplicationContext(), information);
			Log.d(TAG, "Download time: " + TimeforSmallFile + " ms");
			information = "Download time: " + TimeforSmallFile+" ms";
			AppPrefs.setDownloadStep(getApplicationContext(), information);
			Log.d(TAG, "Download speed: " + DownloadSpeed_1 + " Mbps");
			information="Download speed: " + DownloadSpeed_1+" Mbps";
			AppPrefs.setDownloadStep(getApplicationContext(), information);
			
			Log.d(TAG, "Speed test Step: " + step);
			step++;
			
			information=TimeforSmallFile+" ms";
			// The same time string goes to AppPrefs and to the static GlobalData field. The stored
			// speed string below has no space before Mbps, unlike the status line.
			AppPrefs.setDownloadTimeSmall(getApplicationContext(), information);
			GlobalData.SmallfileTime=information;
			Log.d(TAG, DownloadSpeed_1 + " Mbps");
			information =DownloadSpeed_1+"Mbps";
			// setDownloadSpeed is called after every file and again with each average, so after a
			// full run the last value written is the overall average.
			AppPrefs.setDownloadSpeed(getApplicationContext(), information);

			
			//MEDIUM

			URL url2 = new URL(DB_URL_SPEED +"512KB.zip");
			
			information="Downloading medium size file... ";
			AppPrefs.setDownloadStep(getApplicationContext(), information);
			
			AppPrefs.setFilesize(getApplicationContext(), 5+" MB");
			
			FILENAME = "512KB.zip";


			startTime = System.currentTimeMillis();

			HttpURLConnection uconn1 = (HttpURLConnection) url2.openConnection();
			uconn1.setReadTimeout(2000);
			uconn1.setConnectTimeout(2000);
			uconn1.setRequestMethod("GET");
			uconn1.setDoOutput(false);
			uconn1.connect();
			fos = openFileOutput(FILENAME, Context.MODE_PRIVATE);

			in = uconn1.getInputStream();
			buffer = new byte[1024];
			len1 = 0;
			while ((len1 = in.read(buffer)) > 0) {
				fos.write(buffer, 0, len1);
			}
			fos.close();
			in.close();
			uconn1.disconnect();

			// Raw milliseconds. For 1000 ms the speed is 5242 / 1000 = 5.242.
			long TimeforMediumFile = System.currentTimeMillis() - startTime;
			float DownloadSpeed_2 = 5242f/TimeforMediumFile;
			
			Log.d(TAG, "Medium file saved: " + FILENAME);
			information = "Medium file saved: " + FILENAME;
			AppPrefs.setDownloadStep(getApplicationContext(), information);
			Log.d(TAG, "Download time: " + TimeforMediumFile +" ms");
			information = "Download time: " + TimeforMediumFile+" ms";
			AppPrefs.setDownloadStep(getApplicationContext(), information);
			Log.d(TAG, "Download speed: " + DownloadSpeed_2 +" Mbps");
			information="Download speed: " + DownloadSpeed_2+" Mbps";
			AppPrefs.setDownloadStep(getApplicationContext(), information);
			Log.d(TAG, "Speed test Step: " + step);
			step++;
			
			information=TimeforMediumFile+" ms";
			AppPrefs.setDownloadTimeMedium(getApplicationContext(), information);
			GlobalData.MediumfileTime=information;
			Log.d(TAG, DownloadSpeed_2 + " Mbps");
			information =DownloadSpeed_2+"Mbps";
			AppPrefs.setDownloadSpeed(getApplicationContext(), information);

			
			//BIG

			URL url3 = new URL(DB_URL_SPEED + "5MB.zip");
			
			information="Downloading big size file... ";
			AppPrefs.setDownloadStep(getApplicationContext(), information);
			
			AppPrefs.setFilesize(getApplicationContext(), 51+" MB");
			
			FILENAME = "5MB.zip";

			
			startTime = System.currentTimeMillis();

			HttpURLConnection uconn2 = (HttpURLConnection) url3.openConnection();
			uconn2.setReadTimeout(2000);
			uconn2.setConnectTimeout(2000);
			uconn2.setRequestMethod("GET");
			uconn2.setDoOutput(false);
			uconn2.connect();
			fos = openFileOutput(FILENAME, Context.MODE_PRIVATE);

			in = uconn2.getInputStream();
			buffer = new byte[1024];
			len1 = 0;
			while ((len1 = in.read(buffer)) > 0) {
				fos.write(buffer, 0, len1);
			}
			fos.close();
			in.close();
			uconn2.disconnect();

			long TimeforBigFile = System.currentTimeMillis() - startTime;
			// Same formula as the smaller files with a larger constant. For 5000 ms the speed is
			// 52428 / 5000 = 10.4856.
			float DownloadSpeed_3 = 52428f/TimeforBigFile;

			Log.d(TAG, "Big file saved: " + FILENAME);
			information = "Big file saved: " + FILENAME;
			AppPrefs.setDownloadStep(getApplicationContext(), information);
			Log.d(TAG, "Download time: " + TimeforBigFile +" ms");
			information = "Download time: " + TimeforBigFile+" ms";
			AppPrefs.setDownloadStep(getApplicationContext(), information);
			Log.d(TAG, "Download speed: " + DownloadSpeed_3 +" Mbps");
			information="Download speed: " + DownloadSpeed_3+" Mbps";
			AppPrefs.setDownloadStep(getApplicationContext(), information);
			
			Log.d(TAG, "Speed test Step: " + step);
			step++;
			
			information=TimeforBigFile+" ms";
			AppPrefs.setDownloadTimeBig(getApplicationContext(), information);
			GlobalData.BigfileTime=information;
			Log.d(TAG, DownloadSpeed_3 + " Mbps");
			information =DownloadSpeed_3+"Mbps";
			AppPrefs.setDownloadSpeed(getApplicationContext(), information);

			// Plain mean of the first round's three speeds. For example, 0.655, 5.242 and 10.4856
			// give 16.3826 / 3 = 5.4609.
			float DownloadSpeed_Total = ((DownloadSpeed_1+DownloadSpeed_2+DownloadSpeed_3)/3);
			Log.d(TAG, DownloadSpeed_Total +" Mbps");
			information = DownloadSpeed_Total+"Mbps";
			AppPrefs.setDownloadSpeed(getApplicationContext(), information);
			GlobalData.AverageSpeed=information;
			// The average is also sent as step text, so it is the last status posted for the first
			// round.
			AppPrefs.setDownloadStep(getApplicationContext(), information);
			Log.d(TAG, "Speed test Step: " + step);
			step++;			
			
			//SMALL

			URL url4 = new URL(DB_URL_SPEED + "100KB.zip");
			
			Log.d(TAG, "Downloading small file: "+url4);
			information="Downloading small size file... ";
			AppPrefs.setDownloadStep(getApplicationContext(), information);
			
			AppPrefs.setFilesize(getApplicationContext(), 512+" kB");
			
			FILENAME = "100KB.zip";

			startTime = System.currentTimeMillis();

			HttpURLConnection uconn3 = (HttpURLConnection) url4.openConnection();
			uconn3.setReadTimeout(2000);
			uconn3.setConnectTimeout(2000);
			uconn3.setRequestMethod("GET");
			uconn3.setDoOutput(false);
			uconn3.connect();
			fos = openFileOutput(FILENAME, Context.MODE_PRIVATE);

			in = uconn3.getInputStream();
			buffer = new byte[1024];
			len1 = 0;
			while ((len1 = in.read(buffer)) > 0) {
				fos.write(buffer, 0, len1);
			}
			fos.close();
			in.close();
			uconn3.disconnect();

			TimeforSmallFile = System.currentTimeMillis() - startTime;
			DownloadSpeed_1 = 524f/TimeforSmallFile;
			
			Log.d(TAG, "small file saved: " + FILENAME );
			information = "small file saved: " + FILENAME;
			AppPrefs.setDownloadStep(getApplicationContext(), information);
			Log.d(TAG, "Download time: " + TimeforSmallFile + " ms");
			information = "Download time: " + TimeforSmallFile+" ms";
			AppPrefs.setDownloadStep(getApplicationContext(), information);
			Log.d(TAG, "Download speed: " + DownloadSpeed_1 + " Mbps");
			information="Download speed: " + DownloadSpeed_1+" Mbps";
			AppPrefs.setDownloadStep(getApplicationContext(), information);
			
			Log.d(TAG, "Speed test Step: " + step);
			step++;
			
			
			information=TimeforSmallFile+" ms";
			AppPrefs.setDownloadTimeSmall(getApplicationContext(), information);
			GlobalData.SmallfileTime=information;
			Log.d(TAG, DownloadSpeed_1 + " Mbps");
			information =DownloadSpeed_1+"Mbps";
			AppPrefs.setDownloadSpeed(getApplicationContext(), information);

			
			//MEDIUM
			information="Downloading medium size file... ";
			AppPrefs.setDownloadStep(getApplicationContext(), information);
			
			AppPrefs.setFilesize(getApplicationContext(), 5+" MB");
			
			URL url5 = new URL(DB_URL_SPEED + "512KB.zip");
			
			FILENAME = "512KB.zip";


			startTime = System.currentTimeMillis();

			HttpURLConnection uconn4 = (HttpURLConnection) url5.openConnection();
			uconn4.setReadTimeout(2000);
			uconn4.setConnectTimeout(2000);
			uconn4.setRequestMethod("GET");
			uconn4.setDoOutput(false);
			uconn4.connect();
			fos = openFileOutput(FILENAME, Context.MODE_PRIVATE);

			in = uconn4.getInputStream();
			buffer = new byte[1024];
			len1 = 0;
			while ((len1 = in.read(buffer)) > 0) {
				fos.write(buffer, 0, len1);
			}
			fos.close();
			in.close();
			uconn4.disconnect();

			TimeforMediumFile = System.currentTimeMillis() - startTime;
			DownloadSpeed_2 = 5242f/TimeforMediumFile;
			
			Log.d(TAG, "Medium file saved: " + FILENAME);
			information = "Medium file saved: " + FILENAME;
			AppPrefs.setDownloadStep(getApplicationContext(), information);
			Log.d(TAG, "Download time: " + TimeforMediumFile +" ms");
			information = "Download time: " + TimeforMediumFile+" ms";
			AppPrefs.setDownloadStep(getApplicationContext(), information);
			Log.d(TAG, "Download speed: " + DownloadSpeed_2 +" Mbps");
			information="Download speed: " + DownloadSpeed_2+" Mbps";
			AppPrefs.setDownloadStep(getApplicationContext(), information);
			Log.d(TAG, "Speed test Step: " + step);
			step++;
			
			information=TimeforMediumFile+" ms";
			AppPrefs.setDownloadTimeMedium(getApplicationContext(), information);
			GlobalData.MediumfileTime=information;
			Log.d(TAG, DownloadSpeed_2 + " Mbps");
			information =DownloadSpeed_2+"Mbps";
			AppPrefs.setDownloadSpeed(getApplicationContext(), information);

			
			//BIG
			information="Downloading big size file... ";
			AppPrefs.setDownloadStep(getApplicationContext(), information);
			
			AppPrefs.setFilesize(getApplicationContext(), 51+" MB");
			
			URL url6 = new URL(DB_URL_SPEED + "5MB.zip");
			
			FILENAME = "5MB.zip";

			startTime = System.currentTimeMillis();

			HttpURLConnection uconn5 = (HttpURLConnection) url6.openConnection();
			uconn5.setReadTimeout(2000);
			uconn5.setConnectTimeout(2000);
			uconn5.setRequestMethod("GET");
			uconn5.setDoOutput(false);
			uconn5.connect();
			fos = openFileOutput(FILENAME, Context.MODE_PRIVATE);

			in = uconn5.getInputStream();
			buffer = new byte[1024];
			len1 = 0;
			while ((len1 = in.read(buffer)) > 0) {
				fos.write(buffer, 0, len1);
			}
			fos.close();
			in.close();
			uconn5.disconnect();

			TimeforBigFile = System.currentTimeMillis() - startTime;
			DownloadSpeed_3 = 52428f/TimeforBigFile;
			
			Log.d(TAG, "Big file saved: " + FILENAME);
			information = "Big file saved: " + FILENAME;
			AppPrefs.setDownloadStep(getApplicationContext(), information);
			Log.d(TAG, "Download time: " + TimeforBigFile +" ms");
			information = "Download time: " + TimeforBigFile+" ms";
			AppPrefs.setDownloadStep(getApplicationContext(), information);
			Log.d(TAG, "Download speed: " + DownloadSpeed_3 +" Mbps");
			information="Download speed: " + DownloadSpeed_3+" Mbps";
			AppPrefs.setDownloadStep(getApplicationContext(), information);
			
			Log.d(TAG, "Speed test Step: " + step);
			step++;
			
			information=TimeforBigFile+" ms";
			AppPrefs.setDownloadTimeBig(getApplicationContext(), information);
			GlobalData.BigfileTime=information;
			Log.d(TAG, DownloadSpeed_3 + " Mbps");
			information =DownloadSpeed_3+"Mbps";
			AppPrefs.setDownloadSpeed(getApplicationContext(), information);

			// Adds the first-round average as a fourth sample instead of averaging all six speeds.
			// For example, second-round speeds 0.5, 5.0 and 9.0 with an earlier average of 5.4609
			// give 19.9609 / 4 = 4.990.
			DownloadSpeed_Total = ((DownloadSpeed_1+DownloadSpeed_2+DownloadSpeed_3+DownloadSpeed_Total)/4);
			Log.d(TAG, DownloadSpeed_Total +" Mbps");
			information = DownloadSpeed_Total+"Mbps";
			AppPrefs.setDownloadSpeed(getApplicationContext(), information);
			GlobalData.AverageSpeed=information;
			
			// The date is saved only when all six downloads finish. It uses the default locale's
			// date-time format.
			String mydate = DateFormat.getDateTimeInstance().format(Calendar.getInstance().getTime());
			AppPrefs.setDate(getApplicationContext(), mydate);

		} catch (IOException e) {
			Log.d(TAG, "Error:" + e);
		} finally {
			// closeQuietly ignores null and already-closed streams. After a normal run it does
			// nothing, and after a failure it closes the pair of streams that was in use.
			IOUtils.closeQuietly(in);
			IOUtils.closeQuietly(fos);
		}
	}
}
