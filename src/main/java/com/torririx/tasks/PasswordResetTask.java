/*
 * Runs the forgot_pass request through ApiTask and turns its answer into listener calls: onStart
 * before the request runs, then a single onResult.
 */
package com.torririx.tasks;

import com.torririx.asynctask.ApiTask;
import com.torririx.interfaces.PasswordResetListener;

import org.json.JSONObject;

/**
 * forgot_pass: the result is "1" when the server answered, the status "1" for a known email.
 */
public class PasswordResetTask extends ApiTask {

    private PasswordResetListener listener;

    public PasswordResetTask(PasswordResetListener listener, String request) {
        super(request);
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        listener.onStart();
    }

    @Override
    protected void onPostExecute(JSONObject json) {
        // A null answer is reported as result "0" with empty status and message, so callers must
        // check the result before reading the status.
        if (json == null) {
            listener.onResult("0", "", "");
        } else {
            listener.onResult("1", json.optString("status"), json.optString("message"));
        }
    }
}
