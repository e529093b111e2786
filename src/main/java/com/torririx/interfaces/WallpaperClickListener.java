/*
 * Receives the adapter position of a tapped wallpaper.
 */
package com.torririx.interfaces;

public interface WallpaperClickListener {

    void onWallpaperClick(int position);
}
