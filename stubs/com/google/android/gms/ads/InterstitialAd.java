// Stand-in for the Google Mobile Ads interstitial: no ad service is reached and no ad is served;
// loadAd only logs the request.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {
    private String adUnitId;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest request) {
        Log.i("Ads", "Interstitial ad requested for " + adUnitId);
    }

    /**
     * The listener is dropped here, whereas the real class calls it on ad events.
     */
    public void setAdListener(AdListener listener) {
    }
}
