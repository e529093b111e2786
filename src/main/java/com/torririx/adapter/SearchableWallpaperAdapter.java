/*
 * Feeds a grid of wallpaper thumbnails that a tag search can narrow. It keeps the full list and
 * the shown list, which both start as the list passed in. WallpaperFilter swaps the shown list for
 * the tag matches, or back to the full list, and refreshes the grid. Every position reported to
 * the click listener or used by getWallpaperId indexes the shown list, so callers must look items
 * up there. Cell size is fixed once from the orientation, and each cell's like button is tied to
 * FavoritesManager.
 */
package com.torririx.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.torririx.actress.R;
import com.torririx.interfaces.WallpaperClickListener;
import com.torririx.items.Wallpaper;
import com.torririx.utils.FavoritesManager;
import com.torririx.utils.LayoutHelper;
import com.like.LikeButton;
import com.like.OnLikeListener;

import java.util.ArrayList;

public class SearchableWallpaperAdapter extends RecyclerView.Adapter {

    /**
     * The only cell type, so getItemViewType always returns it.
     */
    private final int viewType = 1;
    /**
     * Never replaced after construction; filtering scans it, and an empty query restores it.
     */
    private ArrayList<Wallpaper> allWallpapers;
    /**
     * Replaced by publishResults; getItemCount, binding and clicks all read from it.
     */
    private ArrayList<Wallpaper> displayedWallpapers;
    private Context context;
    private FavoritesManager favorites;
    private LayoutHelper layoutHelper;
    private WallpaperFilter filter;
    private String orientation;
    private int itemWidth = 0, itemHeight = 0;
    private WallpaperClickListener clickListener;

    public SearchableWallpaperAdapter(Context context, String orientation,
                                      ArrayList<Wallpaper> wallpapers,
                                      WallpaperClickListener clickListener) {
        this.allWallpapers = wallpapers;
        this.displayedWallpapers = wallpapers;
        this.context = context;
        this.orientation = orientation;
        this.favorites = new FavoritesManager(context);
        this.layoutHelper = new LayoutHelper(context);
        computeSizes(orientation);
        this.clickListener = clickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_image_wall, parent, false);
        return new FilterableViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        final FilterableViewHolder vh = (FilterableViewHolder) holder;
        // Like state is read on every bind because a recycled holder still shows its previous
        // item's state.
        vh.likeButton.setLiked(favorites.isFavorite(displayedWallpapers.get(position).getId()));
        vh.categoryView.setText(displayedWallpapers.get(position).getCategoryName());

        // The bottom overlay takes 40% of the cell height, so a 465 px cell gets a 186 px overlay.
        RelativeLayout.LayoutParams viewParams =
                new RelativeLayout.LayoutParams(itemWidth, (int) (itemHeight * 0.4));
        viewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        vh.overlayView.setLayoutParams(viewParams);

        vh.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        vh.imageView.setLayoutParams(new RelativeLayout.LayoutParams(itemWidth, itemHeight));

        // The thumbnail URL passes through LayoutHelper.resizeImageUrl with this adapter's
        // orientation before loading.
        vh.imageView.setImageURI(Uri.parse(
                layoutHelper.resizeImageUrl(displayedWallpapers.get(position).getThumbUrl(), orientation)));


        vh.likeButton.setOnLikeListener(new OnLikeListener() {
            @Override
            public void liked(LikeButton likeButton) {
                // Looks up the item via getAdapterPosition at tap time, since the bound position
                // can go stale after the list changes.
                favorites.addToFavorites(displayedWallpapers.get(holder.getAdapterPosition()));
                layoutHelper.showSnackbar(vh.rootLayout, context.getString(R.string.added_to_fav));
            }

            @Override
            public void unLiked(LikeButton likeButton) {
                favorites.removeFromFavorites(displayedWallpapers.get(holder.getAdapterPosition()).getId());
                layoutHelper.showSnackbar(vh.rootLayout, context.getString(R.string.removed_from_fav));
            }
        });

        vh.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the position in the shown list, which after a search differs from the
                // item's index in the full list.
                clickListener.onWallpaperClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return displayedWallpapers.size();
    }

    public String getWallpaperId(int position) {
        return displayedWallpapers.get(position).getId();
    }

    @Override
    public int getItemViewType(int position) {
        return viewType;
    }

    /**
     * Empty or portrait text gives getColumnWidth(3, 3) and a height 1.55 times that, so 300 gives
     * 465. Landscape gives getColumnWidth(2, 3) and 0.54 times, so 500 gives 270. Any other value
     * gives a square cell, and the int cast truncates heights.
     */
    private void computeSizes(String orientation) {

        if (orientation.equals("") || orientation.equals(context.getString(R.string.portrait))) {
            itemWidth = layoutHelper.getColumnWidth(3, 3);
            itemHeight = (int) (itemWidth * 1.55);

        } else if (orientation.equals(context.getString(R.string.landscape))) {
            itemWidth = layoutHelper.getColumnWidth(2, 3);
            itemHeight = (int) (itemWidth * 0.54);

        } else {
            itemWidth = layoutHelper.getColumnWidth(3, 3);
            itemHeight = itemWidth;
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so they change whenever a search changes the shown list.
        return position;
    }

    /**
     * Created on the first call and reused after that.
     */
    public Filter getFilter() {
        if (filter == null) {
            filter = new WallpaperFilter();
        }

        return filter;
    }

    private class WallpaperFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            // Android's Filter runs this on a worker thread and publishResults on the main thread.
            // The query is lowercased and matched as a substring of each item's lowercased tags,
            // so "sea" matches "Beach, Seaside". An empty query returns the full list itself, not
            // a copy.
            charSequence = charSequence.toString().toLowerCase();
            FilterResults result = new FilterResults();
            if (charSequence.toString().length() > 0) {
                ArrayList<Wallpaper> filteredList = new ArrayList<>();
                for (int i = 0, l = allWallpapers.size(); i < l; i++) {
                    if (allWallpapers.get(i).getTags().toLowerCase().contains(charSequence))
                        filteredList.add(allWallpapers.get(i));
                }
                result.count = filteredList.size();
                result.values = filteredList;
            } else {
                synchronized (this) {
                    result.values = allWallpapers;
                    result.count = allWallpapers.size();
                }
            }
            return result;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults results) {
            // The whole grid is redrawn via notifyDataSetChanged, so no per-item animations run.
            displayedWallpapers = (ArrayList<Wallpaper>) results.values;
            notifyDataSetChanged();
        }
    }

    /**
     * Holds the views of one layout_image_wall cell.
     */
    private class FilterableViewHolder extends RecyclerView.ViewHolder {

        private SimpleDraweeView imageView;
        private LikeButton likeButton;
        private TextView categoryView;
        private View overlayView;
        private RelativeLayout rootLayout;

        private FilterableViewHolder(View v) {
            super(v);
            categoryView = v.findViewById(R.id.tv_wall_cat);
            overlayView = v.findViewById(R.id.view_wall);
            rootLayout = v.findViewById(R.id.rootlayout);
            likeButton = v.findViewById(R.id.button_wall_fav);
            imageView = v.findViewById(R.id.my_image_view);
        }
    }
}
