/*
 * Callback of the Home loader: onStart before the request, then onComplete with the featured,
 * latest and popular wallpapers, categories and tags.
 */
package com.torririx.interfaces;

import com.torririx.items.Category;
import com.torririx.items.Tag;
import com.torririx.items.Wallpaper;

import java.util.ArrayList;

public interface HomeLoadListener {

    void onStart();

    void onComplete(String from, ArrayList<Wallpaper> featured, ArrayList<Wallpaper> latest,
                    ArrayList<Wallpaper> popular, ArrayList<Category> categories, ArrayList<Tag> tags);
}
