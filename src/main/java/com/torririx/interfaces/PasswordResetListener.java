/*
 * Callback of PasswordResetTask: onStart, then result, status and message.
 */
package com.torririx.interfaces;

public interface PasswordResetListener {

    void onStart();

    void onResult(String result, String status, String message);
}
