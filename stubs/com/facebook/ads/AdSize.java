/* Stand-in for the Facebook Audience Network SDK (not served here): it fetches no ad. */
package com.facebook.ads;

public class AdSize {

    public static final AdSize BANNER_HEIGHT_50 = new AdSize();
}
