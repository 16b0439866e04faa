/* Stand-in for Google Mobile Ads (not served here): it fetches no ad. */
package com.google.android.gms.ads;

public class AdSize {

    public static final AdSize SMART_BANNER = new AdSize();
}
