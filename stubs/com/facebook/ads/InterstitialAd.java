/* Stand-in for the Facebook Audience Network SDK (not served here): it fetches no ad. */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/** An interstitial that shows nothing; showing it writes one log line. */
public class InterstitialAd implements Ad {

    private InterstitialAdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    /** Loads the ad. */
    public void a() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loaded = true;
                if (listener != null) {
                    listener.a(InterstitialAd.this);
                }
            }
        });
    }

    /** Whether the ad is loaded. */
    public boolean b() {
        return loaded;
    }

    /** Shows the ad. */
    public void c() {
        Log.i("FacebookAds", "Facebook interstitial shown");
    }
}
