/*
 * Turns a user_login answer into five strings for LoginListener: result, status, user id, name and
 * mobile.
 */
package com.torririx.asynctask;

import com.torririx.interfaces.LoginListener;

import org.json.JSONObject;

/**
 * user_login: the result is "1" when the server answered, the status "1" when it took the login.
 */
public class LoginTask extends ApiTask {

    private LoginListener listener;

    public LoginTask(LoginListener listener, String request) {
        super(request);
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        listener.onStart();
    }

    @Override
    protected void onPostExecute(JSONObject json) {
        if (json == null) {
            // No server answer: the result is "0" and the other four values are empty.
            listener.onResult("0", "", "", "", "");
        } else {
            // Absent keys become "", because optString returns an empty string for them.
            listener.onResult("1", json.optString("status"), json.optString("user_id"),
                    json.optString("name"), json.optString("mobile"));
        }
    }
}
