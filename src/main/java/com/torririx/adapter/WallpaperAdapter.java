/*
 * Feeds a wallpaper grid that ends in a loading footer for paging. The item count is the list size
 * plus one, and that extra last position is a progress cell. The adapter keeps the latest footer
 * holder it created so hideProgressBar can reach its bar. Cell size is fixed once from the
 * orientation, and each cell carries a like button backed by FavoritesManager and a click that
 * reports its position to the listener.
 */
package com.torririx.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.util.ArrayList;

public class WallpaperAdapter extends RecyclerView.Adapter {

    /**
     * View type ids: 1 for a wallpaper cell, 0 for the footer.
     */
    private final int viewTypeItem = 1;
    private final int viewTypeProgress = 0;
    /**
     * The caller's list; positions 0 to size-1 index straight into it.
     */
    private ArrayList<Wallpaper> wallpapers;
    private ArrayList<String> names = new ArrayList<>();
    private Context context;
    private FavoritesManager favorites;
    private LayoutHelper layoutHelper;
    private String orientation;
    private int gridWidth = 0, gridHeight = 0;
    private WallpaperClickListener clickListener;
    /**
     * Null until the first footer holder is created, so hideProgressBar must only be called after
     * that.
     */
    private ProgressViewHolder footer;

    public WallpaperAdapter(Context context, String orientation, ArrayList<Wallpaper> wallpapers, WallpaperClickListener clickListener) {
        this.wallpapers = wallpapers;
        this.context = context;
        this.orientation = orientation;
        this.favorites = new FavoritesManager(context);
        this.layoutHelper = new LayoutHelper(context);
        computeSizes(orientation);
        this.clickListener = clickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == viewTypeItem) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_image_wall, parent, false);
            return new WallpaperViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_progressbar, parent, false);
            // Each new footer holder overwrites the previous one here.
            return footer = new ProgressViewHolder(v);
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Wallpaper cells bind below. The footer branch hides its spinner when getItemCount() is
        // 1, meaning the list is empty, and shows it otherwise.
        if (holder instanceof WallpaperViewHolder) {

            final WallpaperViewHolder wallpaperViewHolder = (WallpaperViewHolder) holder;
            // Like state is read on every bind so a recycled holder drops its previous item's
            // state.
            wallpaperViewHolder.likeButton.setLiked(favorites.isFavorite(wallpapers.get(position).getId()));
            wallpaperViewHolder.categoryText.setText(wallpapers.get(position).getCategoryName());

            RelativeLayout.LayoutParams viewParams =
                    new RelativeLayout.LayoutParams(gridWidth, (int) (gridHeight * 0.4));
            viewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            wallpaperViewHolder.wallView.setLayoutParams(viewParams);

            wallpaperViewHolder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            wallpaperViewHolder.imageView.setLayoutParams(new RelativeLayout.LayoutParams(gridWidth, gridHeight));

            wallpaperViewHolder.imageView.setImageURI(Uri.parse(
                    layoutHelper.resizeImageUrl(wallpapers.get(position).getThumbUrl(), orientation)));

            wallpaperViewHolder.likeButton.setOnLikeListener(new OnLikeListener() {
                @Override
                public void liked(LikeButton likeButton) {
                    // Looks up the item via getAdapterPosition at tap time, since the bound
                    // position can be stale.
                    favorites.addToFavorites(wallpapers.get(holder.getAdapterPosition()));
                    layoutHelper.showSnackbar(wallpaperViewHolder.rootLayout,
                            context.getString(R.string.added_to_fav));
                }

                @Override
                public void unLiked(LikeButton likeButton) {
                    favorites.removeFromFavorites(wallpapers.get(holder.getAdapterPosition()).getId());
                    layoutHelper.showSnackbar(wallpaperViewHolder.rootLayout,
                            context.getString(R.string.removed_from_fav));
                }
            });

            wallpaperViewHolder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no filtering here, this is the index into the list passed in.
                    clickListener.onWallpaperClick(holder.getAdapterPosition());
                }
            });

        } else {
            ((ProgressViewHolder) holder).progressBar.setVisibility(getItemCount() == 1 ? View.GONE : View.VISIBLE);
        }
    }

    // one extra slot for the loading footer
    @Override
    public int getItemCount() {
        return wallpapers.size() + 1;
    }

    /**
     * Acts on the bar of the footer holder that this adapter created last.
     */
    public void hideProgressBar() {
        // A later rebind of the footer makes the bar visible again while the list is non-empty.
        footer.progressBar.setVisibility(View.GONE);
    }

    public boolean isProgressPosition(int position) {
        // With 10 wallpapers, positions 0 to 9 are cells and 10 is the footer, for a count of 11.
        return position == wallpapers.size();
    }

    @Override
    public int getItemViewType(int position) {
        return isProgressPosition(position) ? viewTypeProgress : viewTypeItem;
    }

    private void computeSizes(String orientation) {

        // Portrait or empty gives getColumnWidth(3, 3) and 1.55 times that as height, so 300 gives
        // 465. Landscape gives getColumnWidth(2, 3) and 0.54 times, so 500 gives 270. Anything
        // else gives a square cell, and the int cast truncates.
        if (orientation.equals("") || orientation.equals(context.getString(R.string.portrait))) {
            gridWidth = layoutHelper.getColumnWidth(3, 3);
            gridHeight = (int) (gridWidth * 1.55);

        } else if (orientation.equals(context.getString(R.string.landscape))) {
            gridWidth = layoutHelper.getColumnWidth(2, 3);
            gridHeight = (int) (gridWidth * 0.54);

        } else {
            gridWidth = layoutHelper.getColumnWidth(3, 3);
            gridHeight = gridWidth;
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so they shift when items are inserted before them.
        return position;
    }

    private class WallpaperViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout rootLayout;
        private SimpleDraweeView imageView;
        private LikeButton likeButton;
        private TextView categoryText;
        private View wallView;

        private WallpaperViewHolder(View v) {
            super(v);
            rootLayout = v.findViewById(R.id.rootlayout);
            imageView = v.findViewById(R.id.my_image_view);
            likeButton = v.findViewById(R.id.button_wall_fav);
            categoryText = v.findViewById(R.id.tv_wall_cat);
            wallView = v.findViewById(R.id.view_wall);
        }
    }

    /**
     * Static because it uses no adapter state; it only holds the footer's progress bar.
     */
    private static class ProgressViewHolder extends RecyclerView.ViewHolder {

        private CircularProgressBar progressBar;

        private ProgressViewHolder(View v) {
            super(v);
            progressBar = v.findViewById(R.id.progressBar);
        }
    }
}
