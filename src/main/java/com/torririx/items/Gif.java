package com.torririx.items;

import com.torririx.utils.AppConfig;

import org.json.JSONObject;

public class Gif {

    private JSONObject json;

    public Gif(JSONObject json) {
        this.json = json;
    }

    /**
     * "WxH" with an upper-case X, or "" when the size is unknown.
     */
    public String getResolution() {
        return json.optString("resolution");
    }

    public String getImageUrl() {
        return AppConfig.SERVER_URL + json.optString("image");
    }
}
