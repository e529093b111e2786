/*
 * Keeps only a tag's name, read once from its JSON when the tag is built.
 */
package com.torririx.items;

import org.json.JSONObject;

public class Tag {

    private String name;

    public Tag(JSONObject json) {
        this.name = json.optString("name");
    }

    public String getName() {
        return name;
    }
}
