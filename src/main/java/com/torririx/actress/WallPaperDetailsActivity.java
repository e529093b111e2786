/*
 * Shows one wallpaper taken from the shared AppConfig.wallpaperList, which open() fills before it
 * starts this activity with the position as the "pos" extra. The screen records the wallpaper as
 * recent, loads a resized preview with Picasso and keeps a like button in step with the favourites
 * store. The set button downloads the full image into the cache directory, passes its Uri through
 * AppConfig.imageUri and starts SetWallpaperActivity.
 */
package com.torririx.actress;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.like.LikeButton;
import com.like.OnLikeListener;
import com.squareup.picasso.Picasso;
import com.torririx.items.Wallpaper;
import com.torririx.utils.AppConfig;
import com.torririx.utils.FavoritesManager;
import com.torririx.utils.LayoutHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;

/**
 * One wallpaper of AppConfig.wallpaperList, at the "pos" extra. Opening it records it as recent.
 */
public class WallPaperDetailsActivity extends AppCompatActivity {

    Wallpaper wallpaper;
    FavoritesManager favorites;
    LayoutHelper layoutHelper;

    /**
     * Opens the wallpaper at position of the list that the user tapped.
     */
    public static void open(Context context, ArrayList<Wallpaper> list, int position) {
        // Clearing first makes the shared list hold exactly the caller's list, so the position
        // passed in the extra matches the list onCreate reads.
        AppConfig.wallpaperList.clear();
        AppConfig.wallpaperList.addAll(list);
        context.startActivity(new Intent(context, WallPaperDetailsActivity.class).putExtra("pos", position));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wall_details);
        setSupportActionBar(findViewById(R.id.toolbar_wall_details));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // A missing extra falls back to 0. An index outside AppConfig.wallpaperList throws, so the
        // list must be filled before this activity is created.
        wallpaper = AppConfig.wallpaperList.get(getIntent().getIntExtra("pos", 0));
        favorites = new FavoritesManager(this);
        layoutHelper = new LayoutHelper(this);
        // Runs in every onCreate, so recreating the activity, for example on rotation, records the
        // same wallpaper again.
        favorites.addToRecent(wallpaper);
        getSupportActionBar().setTitle(wallpaper.getCategoryName());
        ((TextView) findViewById(R.id.tv_wall_details_cat)).setText(wallpaper.getCategoryName());
        // The preview uses a resized URL built from the image path and a key made of the home
        // string plus the wall type. The full-size file is only fetched when the wallpaper is set.
        Picasso.get().load(layoutHelper.resizeImageUrl(wallpaper.getImage(), getString(R.string.home) + wallpaper.getWallType()))
                .placeholder(R.drawable.placeholder_wall).into((ImageView) findViewById(R.id.iv_wall_details));
        // The snackbars are anchored to the image view.
        final View root = findViewById(R.id.iv_wall_details);
        LikeButton likeButton = findViewById(R.id.button_details_fav);
        // The initial state comes from the favourites store, so the button shows whether this id
        // is already a favourite.
        likeButton.setLiked(favorites.isFavorite(wallpaper.getId()));
        likeButton.setOnLikeListener(new OnLikeListener() {
            @Override
            public void liked(LikeButton likeButton) {
                favorites.addToFavorites(wallpaper);
                layoutHelper.showSnackbar(root, getString(R.string.added_to_fav));
            }

            @Override
            public void unLiked(LikeButton likeButton) {
                favorites.removeFromFavorites(wallpaper.getId());
                layoutHelper.showSnackbar(root, getString(R.string.removed_from_fav));
            }
        });
        findViewById(R.id.button_set_wall).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The full image is SERVER_URL plus the wallpaper's relative path. Each tap starts
                // a separate download.
                new DownloadTask().execute(AppConfig.SERVER_URL + wallpaper.getImage());
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Downloads the full image to a local file, then opens it in SetWallpaperActivity.
     */
    private class DownloadTask extends AsyncTask<String, Integer, File> {

        @Override
        protected File doInBackground(String... urls) {
            // The name depends only on the wallpaper id, so repeated downloads of the same
            // wallpaper overwrite one cache file.
            File file = new File(getCacheDir(), "wallpaper_" + wallpaper.getId());
            try (InputStream in = new URL(urls[0]).openStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                // read returns -1 at end of stream, which ends the loop. Each chunk of up to 8192
                // bytes is written with its actual length n.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                return file;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(File file) {
            // A null file means the download failed, which is reported with the same no-connection
            // text as the API screens.
            if (file == null) {
                Toast.makeText(WallPaperDetailsActivity.this, getString(R.string.server_no_conn), Toast.LENGTH_SHORT).show();
            } else {
                // SetWallpaperActivity is started with no extras; the image reaches it only
                // through this static field, which must therefore be set first.
                AppConfig.imageUri = Uri.fromFile(file);
                startActivity(new Intent(WallPaperDetailsActivity.this, SetWallpaperActivity.class));
            }
        }
    }
}
