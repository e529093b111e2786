package com.torririx.utils;

import android.net.Uri;

import com.torririx.items.AboutInfo;
import com.torririx.items.Gif;
import com.torririx.items.Tag;
import com.torririx.items.UserProfile;
import com.torririx.items.Wallpaper;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * State shared by the screens.
 */
public class AppConfig {

    /**
     * The API server. It is this machine unless the system property server.url says otherwise.
     */
    public static String SERVER_URL = System.getProperty("server.url", "http://localhost:8080/");

    public static AboutInfo aboutInfo;
    public static ArrayList<Gif> gifList = new ArrayList<>();
    public static Uri imageUri;
    public static int columnWidth, columnHeight;
    public static UserProfile currentUser;
    public static boolean loggedIn = false;
    public static String packageName = "";
    /**
     * True when the server turns the GIFs menu item on.
     */
    public static boolean gifEnabled = false;
    public static ArrayList<Wallpaper> favoriteList = new ArrayList<>();
    public static ArrayList<Tag> tagList = new ArrayList<>();
    public static ArrayList<Wallpaper> wallpaperList = new ArrayList<>();
    public static String searchQuery = "";
    public static boolean homeLoaded = false;
    public static boolean portraitEnabled = true, landscapeEnabled = true, squareEnabled = true;
    public static boolean profileChanged = false;

    /**
     * Takes the app details that get_app_details sends, or their saved copy.
     */
    public static void applyAppDetails(JSONObject app) {
        packageName = app.optString("package_name");
        portraitEnabled = app.optString("portrait").equals("1");
        landscapeEnabled = app.optString("landscape").equals("1");
        squareEnabled = app.optString("square").equals("1");
        gifEnabled = app.optString("gif").equals("1");
        aboutInfo = new AboutInfo(app);
    }
}
