/*
 * Callback for a user info request: onStart, then result, status and user fields.
 */
package com.torririx.interfaces;

public interface UserInfoListener {

    void onStart();

    void onResult(String result, String status, String id, String name, String email);
}
