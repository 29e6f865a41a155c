// Stand-in for the ad SDK's InterstitialAd (com.facebook.ads), not the SDK itself: it fetches no ad.
// loadAd() answers later on the main thread with onAdLoaded to the listener set by then; show() logs
// the placement, tells the listener onInterstitialDisplayed and returns true. destroy() drops the listener.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class InterstitialAd implements Ad {

    private final String placementId;
    private InterstitialAdListener listener;

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdLoaded(InterstitialAd.this);
                }
            }
        });
    }

    /**
     * Returns true even before loadAd has answered, unlike the SDK, whose show() returns false for
     * an ad that is not loaded.
     */
    public boolean show() {
        Log.i("InterstitialAd", "shown " + placementId);
        if (listener != null) {
            listener.onInterstitialDisplayed(this);
        }
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
