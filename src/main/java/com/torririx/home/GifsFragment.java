/*
 * Requests get_gifs, which HomeLoader stores in AppConfig.gifList before it calls onComplete, and
 * then shows those GIFs in a two-column grid. The adapter reads the shared list directly and keeps
 * no copy. A tap passes its position to GIFsViewActivity, which can find the same entry in that
 * list.
 */
package com.torririx.home;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.torririx.actress.GIFsViewActivity;
import com.torririx.actress.R;
import com.torririx.asynctask.HomeLoader;
import com.torririx.interfaces.HomeLoadListener;
import com.torririx.items.Category;
import com.torririx.items.Tag;
import com.torririx.items.Wallpaper;
import com.torririx.utils.AppConfig;
import com.torririx.utils.LayoutHelper;
import com.torririx.utils.RecyclerClickListener;

import java.util.ArrayList;

/**
 * The server's GIFs, loaded into AppConfig.gifList. A tap opens the GIF's viewer.
 */
public class GifsFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final RecyclerView recycler = (RecyclerView) inflater.inflate(R.layout.fragment_list, container, false);
        recycler.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        recycler.addOnItemTouchListener(new RecyclerClickListener(getActivity(), new RecyclerClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position indexes AppConfig.gifList, the same list the grid is bound to.
                startActivity(new Intent(getActivity(), GIFsViewActivity.class).putExtra("position", position));
            }
        }));
        new HomeLoader(getActivity(), new HomeLoadListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(String from, ArrayList<Wallpaper> featured, ArrayList<Wallpaper> latest,
                                   ArrayList<Wallpaper> popular, ArrayList<Category> categories, ArrayList<Tag> tags) {
                // The adapter is set only after the load, when gifList has been refreshed. If the
                // answer had no gifs array, it shows whatever the list already held.
                recycler.setAdapter(new GifAdapter());
            }
        }, new LayoutHelper(getActivity()).buildApiRequest("get_gifs", 0, "", "", "", "", "", "", "", "", "", "", "", "")).execute();
        return recycler;
    }

    /**
     * The adapter has no data of its own; its count and its images both come from
     * AppConfig.gifList.
     */
    private static class GifAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the
            // inflated view.
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_gif_item, parent, false)) {
            };
        }

        /**
         * The item view itself is the drawee, so it is cast directly and given the GIF's full URL.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((SimpleDraweeView) holder.itemView).setImageURI(Uri.parse(AppConfig.gifList.get(position).getImageUrl()));
        }

        @Override
        public int getItemCount() {
            // The count follows the shared list, so a later change to gifList needs a rebind
            // before the grid shows it.
            return AppConfig.gifList.size();
        }
    }
}
