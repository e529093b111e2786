/*
 * Holds a user's name, mobile, email and id as given, with no checks. The constructor takes name
 * first and id last, so callers must keep that argument order.
 */
package com.torririx.items;

public class UserProfile {

    private String name, mobile, email, id;

    public UserProfile(String name, String mobile, String email, String id) {
        this.name = name;
        this.mobile = mobile;
        this.email = email;
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getMobile() {
        return mobile;
    }

    public String getEmail() {
        return email;
    }

    public String getId() {
        return id;
    }
}
