/*
 * Reads and writes the private shared preferences file "settings": the login flag and details, the
 * first-launch flag, the wall type and the GIF switch. Every setter uses apply, which writes to
 * disk in the background.
 */
package com.torririx.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.torririx.items.UserProfile;

/**
 * The app's saved settings and login, in shared preferences.
 */
public class AppPreferences {

    private SharedPreferences prefs;

    public AppPreferences(Context context) {
        prefs = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    public boolean isRemembered() {
        // False until setLoginDetails has stored a value.
        return prefs.getBoolean("remember", false);
    }

    public String getEmail() {
        return prefs.getString("email", "");
    }

    public String getPassword() {
        return prefs.getString("password", "");
    }

    /**
     * The email and password are kept for the next start's login. Remember only decides whether
     * the login screen fills them in.
     */
    public void setLoginDetails(UserProfile user, boolean remember, String password) {
        // The stored email comes from the profile, not from what was typed. The password is stored
        // as given, even when remember is false.
        prefs.edit().putBoolean("remember", remember).putString("email", user.getEmail())
                .putString("password", password).apply();
    }

    public void setIsLogged(boolean logged) {
        prefs.edit().putBoolean("logged", logged).apply();
    }

    public boolean isLoggedIn() {
        return prefs.getBoolean("logged", false);
    }

    public boolean isFirstLaunch() {
        // True until setFirstLaunch(false) is stored.
        return prefs.getBoolean("first_launch", true);
    }

    public void setFirstLaunch(boolean firstLaunch) {
        prefs.edit().putBoolean("first_launch", firstLaunch).apply();
    }

    public String getOrientation() {
        // Defaults to "Portrait". The value is used as the wall type in requests, in the local
        // store and in the grid's column choice, which compares it with "Landscape".
        return prefs.getString("orientation", "Portrait");
    }

    public void setOrientation(String orientation) {
        prefs.edit().putString("orientation", orientation).apply();
    }

    public boolean isGifEnabled() {
        return prefs.getBoolean("gif", false);
    }

    public void setGifEnabled(boolean gifEnabled) {
        prefs.edit().putBoolean("gif", gifEnabled).apply();
    }
}
