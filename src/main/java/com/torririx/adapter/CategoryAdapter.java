/*
 * Binds each Category to a card that shows its name and its server image, loaded by Picasso. The
 * adapter holds the list it is given rather than a copy, so entries added to that list show up
 * once the RecyclerView rebinds.
 */
package com.torririx.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.torririx.actress.R;
import com.torririx.items.Category;
import com.torririx.utils.AppConfig;

import java.util.ArrayList;

/**
 * Categories with their image and name. Taps are taken by the list's RecyclerClickListener.
 */
public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {

    private Context context;
    private ArrayList<Category> categories;

    public CategoryAdapter(Context context, ArrayList<Category> categories) {
        this.context = context;
        this.categories = categories;
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent supplies the layout parameters, but attachToRoot is false because the
        // RecyclerView attaches the item view itself.
        return new CategoryViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_category_item, parent, false));
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, int position) {
        holder.nameText.setText(categories.get(position).getName());
        // The category's image path is relative and is prefixed with SERVER_URL. The placeholder
        // shows until the download finishes or if it fails.
        Picasso.get().load(AppConfig.SERVER_URL + categories.get(position).getImage())
                .placeholder(R.drawable.placeholder_wall).into(holder.imageView);
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    /**
     * Looks up the two views once per holder so that rebinding does not search the layout again.
     */
    static class CategoryViewHolder extends RecyclerView.ViewHolder {

        private ImageView imageView;
        private TextView nameText;

        private CategoryViewHolder(View v) {
            super(v);
            imageView = v.findViewById(R.id.iv_cat);
            nameText = v.findViewById(R.id.tv_cat_name);
        }
    }
}
