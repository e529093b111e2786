/*
 * Turns one API answer into wallpaper, category and tag lists and hands them to
 * HomeLoadListener.onComplete on the UI thread, along with the request's method name. A missing or
 * failed answer is treated as an empty object, so the listener is always called. A get_home answer
 * that includes latest is also saved through FavoritesManager under its wall type.
 */
package com.torririx.asynctask;

import android.content.Context;
import android.net.Uri;

import com.torririx.interfaces.HomeLoadListener;
import com.torririx.items.Category;
import com.torririx.items.Gif;
import com.torririx.items.Tag;
import com.torririx.items.Wallpaper;
import com.torririx.utils.AppConfig;
import com.torririx.utils.FavoritesManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Loads the lists of get_home and of the list screens. A paged list comes as latest, GIFs go into
 * AppConfig.gifList, and a Home load is kept for offline use. "from" is the request's method.
 */
public class HomeLoader extends ApiTask {

    private Context context;
    private HomeLoadListener listener;
    private Uri request;

    public HomeLoader(Context context, HomeLoadListener listener, String request) {
        super(request);
        this.context = context;
        this.listener = listener;
        // Prefixing "?" lets Uri parse the form-encoded body as a query string, so that
        // method_name and wall_type can be read back in onPostExecute.
        this.request = Uri.parse("?" + request);
    }

    @Override
    protected void onPreExecute() {
        listener.onStart();
    }

    @Override
    protected void onPostExecute(JSONObject json) {
        // With an empty object every optJSONArray returns null and every list comes out empty, so
        // callers see a failed load as an empty result.
        if (json == null) {
            json = new JSONObject();
        }
        ArrayList<Wallpaper> featured = wallpapers(json.optJSONArray("featured"));
        // Home answers carry "latest", while paged list answers carry "wallpapers"; both arrive in
        // the same latest parameter.
        ArrayList<Wallpaper> latest = wallpapers(json.optJSONArray(json.has("latest") ? "latest" : "wallpapers"));
        ArrayList<Wallpaper> popular = wallpapers(json.optJSONArray("popular"));
        ArrayList<Category> categories = new ArrayList<>();
        ArrayList<Tag> tags = new ArrayList<>();
        JSONArray array = json.optJSONArray("categories");
        for (int i = 0; array != null && i < array.length(); i++) {
            categories.add(new Category(array.optJSONObject(i)));
        }
        array = json.optJSONArray("tags");
        for (int i = 0; array != null && i < array.length(); i++) {
            tags.add(new Tag(array.optJSONObject(i)));
        }
        array = json.optJSONArray("gifs");
        // The shared GIF list is replaced only when the answer contains a gifs array, so other
        // loads leave the previous GIFs untouched.
        if (array != null) {
            AppConfig.gifList.clear();
            for (int i = 0; i < array.length(); i++) {
                AppConfig.gifList.add(new Gif(array.optJSONObject(i)));
            }
        }
        // Every request must contain method_name; otherwise this returns null and the equals call
        // below throws.
        String method = request.getQueryParameter("method_name");
        // Requiring "latest" keeps a failed load, which became an empty object above, from
        // overwriting the saved feed with empty lists.
        if (method.equals("get_home") && json.has("latest")) {
            new FavoritesManager(context).saveFeed(request.getQueryParameter("wall_type"), featured, latest, popular, categories);
        }
        listener.onComplete(method, featured, latest, popular, categories, tags);
    }

    /**
     * A null array, meaning the key was absent, gives an empty list rather than null.
     */
    private ArrayList<Wallpaper> wallpapers(JSONArray array) {
        ArrayList<Wallpaper> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(new Wallpaper(array.optJSONObject(i)));
        }
        return list;
    }
}
