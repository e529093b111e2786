package com.startapp.android.publish.adsCommon;

/**
 * Stand-in for StartApp's ad base class, an ad service that is not rebuilt here.
 */
public class Ad {
}
