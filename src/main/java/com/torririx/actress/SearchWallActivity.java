/*
 * Sends a get_search request with the stored orientation and AppConfig.searchQuery, then fills a
 * grid with the returned wallpapers. The adapter is created only in onComplete, where it is given
 * the full list and then filtered by the same query. A tap turns the filtered position into a
 * wallpaper id, finds that id in the unfiltered list and opens the detail screen with the whole
 * list.
 */
package com.torririx.actress;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.ViewGroup;

import com.torririx.adapter.SearchableWallpaperAdapter;
import com.torririx.asynctask.HomeLoader;
import com.torririx.interfaces.HomeLoadListener;
import com.torririx.interfaces.WallpaperClickListener;
import com.torririx.items.Category;
import com.torririx.items.Tag;
import com.torririx.items.Wallpaper;
import com.torririx.utils.AppConfig;
import com.torririx.utils.LayoutHelper;
import com.torririx.utils.AppPreferences;

import java.util.ArrayList;

/**
 * The wallpapers that the server finds for AppConfig.searchQuery, narrowed to those whose tags
 * hold it.
 */
public class SearchWallActivity extends AppCompatActivity {

    RecyclerView recycler;
    SearchableWallpaperAdapter adapter;
    ArrayList<Wallpaper> wallpapers = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        setSupportActionBar(findViewById(R.id.toolbar_list));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(AppConfig.searchQuery);
        ViewGroup frame = findViewById(R.id.frame_layout);
        recycler = (RecyclerView) getLayoutInflater().inflate(R.layout.fragment_list, frame, false);
        frame.addView(recycler);
        // Read once and reused for the column count, the adapter and the request, so all three
        // agree.
        final String orientation = new AppPreferences(this).getOrientation();
        // Only the exact string "Landscape" gives 2 columns. Any other stored value, including a
        // differently capitalised one, gives 3.
        recycler.setLayoutManager(new GridLayoutManager(this, orientation.equals("Landscape") ? 2 : 3));
        new HomeLoader(this, new HomeLoadListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(String from, ArrayList<Wallpaper> featured, ArrayList<Wallpaper> latest,
                                   ArrayList<Wallpaper> popular, ArrayList<Category> categories, ArrayList<Tag> tags) {
                // HomeLoader places a paged or search answer in latest, reading the "wallpapers"
                // array when there is no "latest" array. A failed load therefore leaves the list
                // empty.
                wallpapers.addAll(latest);
                adapter = new SearchableWallpaperAdapter(SearchWallActivity.this, orientation, wallpapers, new WallpaperClickListener() {
                    @Override
                    public void onWallpaperClick(int position) {
                        // The position counts rows of the filtered view, not of wallpapers, so it
                        // is turned into an id rather than used as an index.
                        openWallpaper(adapter.getWallpaperId(position));
                    }
                });
                recycler.setAdapter(adapter);
                // Android's Filter works asynchronously, so the grid may briefly show the
                // unfiltered list before the matches replace it.
                adapter.getFilter().filter(AppConfig.searchQuery);
            }
        }, new LayoutHelper(this).buildApiRequest("get_search", 0, "", orientation, "", AppConfig.searchQuery,
                "", "", "", "", "", "", "", "")).execute();
    }

    private void openWallpaper(String id) {
        // The index i found here points into the unfiltered list. WallPaperDetailsActivity.open
        // copies that whole list, so the index stays valid on the detail screen.
        for (int i = 0; i < wallpapers.size(); i++) {
            if (wallpapers.get(i).getId().equals(id)) {
                WallPaperDetailsActivity.open(this, wallpapers, i);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
