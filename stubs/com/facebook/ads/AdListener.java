/* Stand-in for the Facebook Audience Network SDK (not served here): it fetches no ad. */
package com.facebook.ads;

public interface AdListener {

    /** The ad loaded. */
    void a(Ad ad);

    void onError(Ad ad, AdError adError);

    void b(Ad ad);

    void c(Ad ad);
}
