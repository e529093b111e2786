/*
 * Shows the favourites kept in the local store instead of a server list.
 */
package com.torririx.home;

import com.torririx.items.Wallpaper;
import com.torririx.utils.FavoritesManager;

import java.util.ArrayList;

/**
 * The favourites of the local store.
 */
public class FavouriteFragment extends ImageListFragment {

    @Override
    protected String listRequest(int page) {
        // No page is requested from the server.
        return null;
    }

    @Override
    protected ArrayList<Wallpaper> localWallpapers() {
        return new FavoritesManager(getActivity()).getFavourites();
    }
}
