/*
 * Callback that AdManager calls when an ad has been received.
 */
package com.torririx.interfaces;

public interface AdListener {

    void onAdLoaded();
}
