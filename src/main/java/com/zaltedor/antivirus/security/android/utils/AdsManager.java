/*
 * Builds and loads one interstitial ad per createAd call and keeps it in a static field, which
 * getAd returns to callers that want to show it. Loading the ad, closing it and leaving the app
 * through it are each reported to MetricsUtility.
 */
package com.zaltedor.antivirus.security.android.utils;

import android.content.Context;

import com.bit.speedtestwifi.eiffel.android.sams.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.zaltedor.antivirus.security.android.metrics.MetricsUtility;

public class AdsManager {

    private final Context mContext;
    /**
     * Static, so every AdsManager shares it: a createAd call on any instance replaces the ad that
     * getAd returns on all of them, and getAd returns null until the first createAd.
     */
    static InterstitialAd interstitialAds;

    public AdsManager(Context ctx) {
        mContext = ctx;
    }

    public void createAd() {

        interstitialAds = new InterstitialAd(mContext);
        interstitialAds.setAdUnitId(mContext.getString(R.string.admob_interstitial_id));

        // Create ad request.
        AdRequest.Builder adRequestBuilder = new AdRequest.Builder();

        // Optionally populate the ad request builder.
        adRequestBuilder.addTestDevice(AdRequest.DEVICE_ID_EMULATOR);
        adRequestBuilder.addTestDevice("BF1AAC523B45F7616AE099865B369F85");

        // Build the ad request.
        AdRequest adr = adRequestBuilder.build();
        MetricsUtility.onLoadInterstitialAd(mContext);
        // Start loading the ad.
        interstitialAds.loadAd(adr);

        interstitialAds.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdClosed() {
                MetricsUtility.onCloseInterstitialAd(mContext);
            }

            @Override
            public void onAdLeftApplication() {
                MetricsUtility.onLeftAplicationInterstitialAd(mContext);
            }
        });
    }

    public InterstitialAd getAd() {
        return interstitialAds;
    }
}
