/* Stand-in for Google Mobile Ads (not served here): it fetches no ad. */
package com.google.android.gms.ads;

public class AdListener {

    public void a() {
    }

    public void onAdFailedToLoad(int code) {
    }

    public void b() {
    }

    public void c() {
    }

    /** The ad loaded. */
    public void d() {
    }
}
