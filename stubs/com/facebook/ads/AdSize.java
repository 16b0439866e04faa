/* Stand-in for the Facebook Audience Network SDK (not served here): it fetches no ad. */
package com.facebook.ads;

public class AdSize {

    /** A banner. */
    public static final AdSize c = new AdSize();
}
