// Stand-in for the Facebook Audience Network SDK (com.facebook.ads): no ad service is rebuilt here.
package com.facebook.ads;

/** An ad, as handed to the listener's callbacks. */
public interface Ad {
}
