/*
 * Wraps the app details JSON and reads each field when asked, using optString, so a missing key
 * gives an empty string rather than an exception. AppConfig.applyAppDetails builds an instance
 * from a server answer or from the saved copy. FavoritesManager.saveAboutInfo writes getJson back
 * as text, so the stored copy holds every field the server sent, not only the ones these getters
 * read.
 */
package com.torririx.items;

import org.json.JSONObject;

/**
 * The app's details as get_app_details sends them. The JSON is kept for the offline copy.
 */
public class AboutInfo {

    private JSONObject json;

    public AboutInfo(JSONObject json) {
        this.json = json;
    }

    public JSONObject getJson() {
        return json;
    }

    public String getAppName() {
        return json.optString("app_name");
    }

    public String getAppLogo() {
        return json.optString("app_logo");
    }

    public String getAppDescription() {
        return json.optString("app_description");
    }

    public String getAppVersion() {
        return json.optString("app_version");
    }

    public String getCompany() {
        return json.optString("company");
    }

    public String getContact() {
        return json.optString("contact");
    }

    public String getEmail() {
        return json.optString("email");
    }

    public String getWebsite() {
        return json.optString("website");
    }

    public String getExtraInfoOne() {
        return json.optString("extra_one");
    }

    public String getExtraInfoTwo() {
        return json.optString("extra_two");
    }
}
