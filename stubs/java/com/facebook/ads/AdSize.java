// Stand-in for the Facebook Audience Network SDK (com.facebook.ads): no ad service is rebuilt here.
package com.facebook.ads;

/** Banner sizes; only the one the app asks for. */
public class AdSize {
    public static final AdSize BANNER_HEIGHT_50 = new AdSize();
}
