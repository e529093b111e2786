/*
 * Handles user_profile and user_profile_edit answers. A status of "1" makes the returned user the
 * current user, and the answer is then passed to PasswordResetTask's handling.
 */
package com.torririx.asynctask;

import com.torririx.interfaces.PasswordResetListener;
import com.torririx.items.UserProfile;
import com.torririx.tasks.PasswordResetTask;
import com.torririx.utils.AppConfig;

import org.json.JSONObject;

/**
 * user_profile and user_profile_edit: a user that the server sends back becomes
 * AppConfig.currentUser.
 */
public class ProfileTask extends PasswordResetTask {

    public ProfileTask(PasswordResetListener listener, String request) {
        super(listener, request);
    }

    @Override
    protected void onPostExecute(JSONObject json) {
        // Without status "1" the current user is left as it was.
        if (json != null && json.optString("status").equals("1")) {
            AppConfig.currentUser = new UserProfile(json.optString("name"), json.optString("mobile"),
                    json.optString("email"), json.optString("user_id"));
        }
        // Runs after the update, so the listener already sees the new AppConfig.currentUser when
        // it is told the result.
        super.onPostExecute(json);
    }
}
