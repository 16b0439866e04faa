/* Stand-in for Google Mobile Ads (not served here): it fetches no ad. */
package com.google.android.gms.ads;

public class AdSize {

    /** A banner as wide as the screen. */
    public static final AdSize g = new AdSize();
}
