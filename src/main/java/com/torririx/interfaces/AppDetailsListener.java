/*
 * Callback for an app details request: onStart first, then result and message.
 */
package com.torririx.interfaces;

public interface AppDetailsListener {

    void onStart();

    void onResult(String result, String message);
}
