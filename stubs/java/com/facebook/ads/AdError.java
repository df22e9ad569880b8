// Stand-in for the Facebook Audience Network SDK (com.facebook.ads): no ad service is rebuilt here.
package com.facebook.ads;

/** The error handed to onError; the stand-in never reports one. */
public class AdError {
}
