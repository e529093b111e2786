package com.torririx.items;

import org.json.JSONObject;

/**
 * One wallpaper as the server sends it. The JSON is kept so the local store can save it as is.
 */
public class Wallpaper {

    private JSONObject json;

    public Wallpaper(JSONObject json) {
        this.json = json;
    }

    public JSONObject getJson() {
        return json;
    }

    public String getId() {
        return json.optString("id");
    }

    public String getCategoryName() {
        return json.optString("cat_name");
    }

    public String getThumbUrl() {
        return json.optString("image");
    }

    public String getImage() {
        return json.optString("image");
    }

    public String getTags() {
        return json.optString("tags");
    }

    public String getWallType() {
        return json.optString("wall_type");
    }

    public int getViews() {
        return json.optInt("views");
    }
}
