package com.torririx.asynctask;

import com.torririx.interfaces.UserInfoListener;

import org.json.JSONObject;

/**
 * Logs a returning user in again: the result is "1" when the server answered, the status "1" when
 * it took the login.
 */
public class GetUserInfoTask extends ApiTask {

    private UserInfoListener listener;

    public GetUserInfoTask(UserInfoListener listener, String request) {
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
            listener.onResult("0", "", "", "", "");
        } else {
            listener.onResult("1", json.optString("status"), json.optString("user_id"),
                    json.optString("name"), json.optString("email"));
        }
    }
}
