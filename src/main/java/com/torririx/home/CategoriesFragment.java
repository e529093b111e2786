/*
 * Loads every category with a get_categories request and shows them in a two-column grid. A tap
 * opens a CategoryDetailFragment for that category over this one and puts the category's name in
 * the toolbar.
 */
package com.torririx.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torririx.actress.R;
import com.torririx.adapter.CategoryAdapter;
import com.torririx.asynctask.HomeLoader;
import com.torririx.interfaces.HomeLoadListener;
import com.torririx.items.Category;
import com.torririx.items.Tag;
import com.torririx.items.Wallpaper;
import com.torririx.utils.LayoutHelper;
import com.torririx.utils.RecyclerClickListener;

import java.util.ArrayList;

/**
 * All categories. A tap opens the category's wallpapers.
 */
public class CategoriesFragment extends Fragment {

    /**
     * Shared by the click handler and the adapter; it stays empty until the load completes.
     */
    private ArrayList<Category> categories = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final RecyclerView recycler = (RecyclerView) inflater.inflate(R.layout.fragment_list, container, false);
        recycler.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        // The touch listener is attached before any adapter exists. Taps can only land on bound
        // rows, so the position always indexes loaded categories.
        recycler.addOnItemTouchListener(new RecyclerClickListener(getActivity(), new RecyclerClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                openCategory(categories.get(position));
            }
        }));
        new HomeLoader(getActivity(), new HomeLoadListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(String from, ArrayList<Wallpaper> featured, ArrayList<Wallpaper> latest,
                                   ArrayList<Wallpaper> popular, ArrayList<Category> loaded, ArrayList<Tag> tags) {
                // Entries are added to the field itself rather than replacing it, because the
                // click handler reads this list.
                categories.addAll(loaded);
                recycler.setAdapter(new CategoryAdapter(getActivity(), categories));
            }
        }, new LayoutHelper(getActivity()).buildApiRequest("get_categories", 0, "", "", "", "", "", "", "", "", "", "", "", "")).execute();
        return recycler;
    }

    private void openCategory(Category category) {
        CategoryDetailFragment fragment = new CategoryDetailFragment();
        Bundle args = new Bundle();
        args.putString("cid", category.getId());
        args.putString("cname", category.getName());
        // An empty "from" is passed on to the detail fragment along with the category's id and
        // name.
        args.putString("from", "");
        fragment.setArguments(args);
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        // Hiding this fragment instead of replacing it keeps its view and loaded grid, so popping
        // the back stack shows the categories again without reloading them.
        transaction.hide(this);
        transaction.add(R.id.frame_layout, fragment, category.getName());
        // The back stack entry and the fragment tag both use the category name.
        transaction.addToBackStack(category.getName());
        transaction.commit();
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(category.getName());
    }
}
