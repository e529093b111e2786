/*
 * Wraps one category's JSON, and its getters read fields with optString, so an absent key gives an
 * empty string. getJson lets the local store keep the object unchanged, keyed by getId.
 */
package com.torririx.items;

import org.json.JSONObject;

public class Category {

    private JSONObject json;

    public Category(JSONObject json) {
        this.json = json;
    }

    public JSONObject getJson() {
        return json;
    }

    public String getId() {
        return json.optString("id");
    }

    public String getName() {
        return json.optString("name");
    }

    public String getImage() {
        return json.optString("image");
    }
}
