package com.torririx.asynctask;

import com.torririx.interfaces.AppDetailsListener;
import com.torririx.utils.AppConfig;

import org.json.JSONObject;

/**
 * get_app_details: fills AppConfig with the app's details. The result is "1" when they came, and
 * the message is the server's, "" when there is none.
 */
public class AppDetailsTask extends ApiTask {

    private AppDetailsListener listener;

    public AppDetailsTask(AppDetailsListener listener, String request) {
        super(request);
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        listener.onStart();
    }

    @Override
    protected void onPostExecute(JSONObject json) {
        if (json != null && json.optJSONObject("app") != null) {
            AppConfig.applyAppDetails(json.optJSONObject("app"));
            listener.onResult("1", "");
        } else {
            listener.onResult("0", json == null ? "" : json.optString("message"));
        }
    }
}
