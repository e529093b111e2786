/*
 * Shows a grid of wallpapers of the stored wall type, either paged from the server or read at once
 * from the local recent store. onCreateView reads the orientation, asks listRequest whether the
 * list is remote (non-null) or local (null), then sets up the adapter, a grid whose progress
 * footer fills a whole row, and a scroll listener. Server lists load page one at once and each
 * later page when the footer comes into view. The fields page, hasMore and loading are shared by
 * the scroll listener and the loader callback: loading stops a second request while one is
 * pending, and hasMore false ends paging and hides the footer.
 */
package com.torririx.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torririx.actress.R;
import com.torririx.actress.WallPaperDetailsActivity;
import com.torririx.adapter.WallpaperAdapter;
import com.torririx.asynctask.HomeLoader;
import com.torririx.interfaces.HomeLoadListener;
import com.torririx.interfaces.WallpaperClickListener;
import com.torririx.items.Category;
import com.torririx.items.Tag;
import com.torririx.items.Wallpaper;
import com.torririx.utils.FavoritesManager;
import com.torririx.utils.LayoutHelper;
import com.torririx.utils.AppPreferences;

import java.util.ArrayList;

/**
 * A grid of wallpapers of the stored wall type. The "pos" argument picks the list: 0 latest,
 * 1 popular, 2 rated, each paged from the server as the footer is reached, or 3 recent, from the
 * local store.
 */
public class ImageListFragment extends Fragment {

    /**
     * Method names indexed by the "pos" argument 0 to 2. Pos 3 never reaches this array because
     * listRequest returns null first, and any pos above 3 would throw an index exception.
     */
    private static final String[] LISTS = {"get_latest", "get_popular", "get_rated"};

    protected String orientation;
    protected LayoutHelper layoutHelper;
    private ArrayList<Wallpaper> wallpapers = new ArrayList<>();
    private WallpaperAdapter adapter;
    /**
     * Pages answered so far. The next request asks for page + 1, so the first request is for page
     * 1.
     */
    private int page = 0;
    private boolean hasMore = true, loading = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView recycler = (RecyclerView) inflater.inflate(R.layout.fragment_list, container, false);
        // Must be set before listRequest and localWallpapers run, since both read orientation, and
        // listRequest also needs layoutHelper.
        orientation = new AppPreferences(getActivity()).getOrientation();
        layoutHelper = new LayoutHelper(getActivity());
        // Called only to tell a local list from a server one. A local list is loaded whole here,
        // so paging is turned off.
        if (listRequest(1) == null) {
            hasMore = false;
            wallpapers.addAll(localWallpapers());
        }
        // The adapter gets the same list object that loadNextPage appends to, so
        // notifyDataSetChanged is enough to show new items. A click passes the whole list and the
        // tapped position.
        adapter = new WallpaperAdapter(getActivity(), orientation, wallpapers, new WallpaperClickListener() {
            @Override
            public void onWallpaperClick(int position) {
                WallPaperDetailsActivity.open(getActivity(), wallpapers, position);
            }
        });
        // Two columns for "Landscape", three for any other value, such as "Portrait" or "Square".
        final GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), orientation.equals("Landscape") ? 2 : 3);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The footer takes every span, for example 3 in a portrait grid, so it sits on its
                // own row below the last cell.
                return adapter.isProgressPosition(position) ? layoutManager.getSpanCount() : 1;
            }
        });
        recycler.setLayoutManager(layoutManager);
        recycler.setAdapter(adapter);
        recycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                // The footer follows the last wallpaper. With 20 wallpapers, items take positions
                // 0 to 19, so seeing position 20 means the footer is on screen.
                if (layoutManager.findLastVisibleItemPosition() == wallpapers.size()) {
                    if (!hasMore) {
                        adapter.hideProgressBar();
                    } else if (!loading) {
                        loadNextPage();
                    }
                }
            }
        });
        // Local lists skip this. Server lists fetch their first page without waiting for a scroll.
        if (hasMore) {
            loadNextPage();
        }
        return recycler;
    }

    /**
     * The request of one page of the list, or null for a list of the local store.
     */
    protected String listRequest(int page) {
        int pos = getArguments().getInt("pos");
        return pos == 3 ? null : layoutHelper.buildApiRequest(LISTS[pos], page, "", orientation,
                "", "", "", "", "", "", "", "", "", "");
    }

    protected ArrayList<Wallpaper> localWallpapers() {
        return new FavoritesManager(getActivity()).queryRecent(orientation, "", "");
    }

    /**
     * An empty page means the server has no more. A page after the first is loaded when the
     * footer shows, so its holder is the adapter's last one.
     */
    private void loadNextPage() {
        // Set before the task starts, so scroll events during the request don't start another one.
        loading = true;
        // The request is built now for page + 1; for example, page 0 asks for page 1.
        new HomeLoader(getActivity(), new HomeLoadListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(String from, ArrayList<Wallpaper> featured, ArrayList<Wallpaper> latest,
                                   ArrayList<Wallpaper> popular, ArrayList<Category> categories, ArrayList<Tag> tags) {
                loading = false;
                // Counts every answered page, an empty one included.
                page++;
                // Only the callback's latest list is read here. An empty page ends paging.
                hasMore = !latest.isEmpty();
                wallpapers.addAll(latest);
                if (hasMore) {
                    adapter.notifyDataSetChanged();
                } else if (page > 1) {
                    adapter.hideProgressBar();
                }
            }
        }, listRequest(page + 1)).execute();
    }
}
