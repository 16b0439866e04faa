/* Stand-in for the Facebook Audience Network SDK (not served here): it fetches no ad. */
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {

    void d(Ad ad);

    void e(Ad ad);
}
