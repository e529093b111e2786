/*
 * Callback for a login request: onStart, then result, status and user fields.
 */
package com.torririx.interfaces;

public interface LoginListener {

    void onStart();

    void onResult(String result, String status, String id, String name, String mobile);
}
