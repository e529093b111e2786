/*
 * Builds the home screen: a featured pager plus horizontal lists of recent, latest and popular
 * wallpapers and of categories. Data comes from HomeLoader when the network is up, and from the
 * local FavoritesManager store when it is not. The orientation stored in AppPreferences drives the
 * request, the section sizes, the FAB icon and the local queries. The FAB switches to the next
 * enabled orientation, then resizes the sections and reloads. Taps go through LayoutHelper's
 * ItemClickListener, which copies the tapped section into AppConfig.wallpaperList before opening
 * the details screen, or opens a category fragment. After each load, bindAdapters rebuilds every
 * adapter, updates section visibility and schedules a one-time hint on the FAB.
 */
package com.torririx.home;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.torririx.actress.MainActivity;
import com.torririx.actress.R;
import com.torririx.actress.SearchWallActivity;
import com.torririx.actress.WallPaperDetailsActivity;
import com.torririx.adapter.CategoryAdapter;
import com.torririx.adapter.WallpaperAdapter;
import com.torririx.asynctask.HomeLoader;
import com.torririx.interfaces.HomeLoadListener;
import com.torririx.interfaces.ItemClickListener;
import com.torririx.interfaces.WallpaperClickListener;
import com.torririx.items.Category;
import com.torririx.items.Tag;
import com.torririx.items.Wallpaper;
import com.torririx.utils.AppConfig;
import com.torririx.utils.FavoritesManager;
import com.torririx.utils.LayoutHelper;
import com.torririx.utils.AppPreferences;
import com.torririx.utils.RecyclerClickListener;
import com.like.LikeButton;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;
import com.tiagosantos.enchantedviewpager.EnchantedViewPager;
import com.tiagosantos.enchantedviewpager.EnchantedViewPagerAdapter;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;
import jp.wasabeef.recyclerview.adapters.AlphaInAnimationAdapter;
import jp.wasabeef.recyclerview.adapters.AnimationAdapter;

import java.util.ArrayList;

// this is the home screen fragment
public class HomeFragment extends Fragment {

    /**
     * Opened in onCreateView before any query; it supplies the recent list, every offline list,
     * the favorite state of featured pages and like/unlike writes.
     */
    FavoritesManager favorites;
    /**
     * Built on the first bindAdapters call only; later loads just notify it, and it reads the
     * featuredList field whenever it is asked for a count or a page.
     */
    HomePagerAdapter pagerAdapter;
    LinearLayout adContainer;
    FloatingActionButton wallTypeFab;
    /**
     * Holds the most recently built FAB hint, so that any tap that navigates or changes
     * orientation can hide it first.
     */
    ShowcaseView showcaseView;
    View viewPopular;

    /**
     * True when at most one orientation is enabled; the FAB is then hidden and the hint is never
     * scheduled.
     */
    Boolean singleType = false;
    WallpaperAdapter recentAdapter, latestAdapter, popularAdapter;
    /**
     * The network path clears and refills these lists in place, while the offline path assigns new
     * list objects; bindAdapters builds new adapters each time, so the adapters always get the
     * current objects.
     */
    ArrayList<Wallpaper> featuredList, recentList, latestList, popularList;
    ArrayList<Category> categoryList;

    LinearLayout recentLayout, latestLayout, popularLayout, categoryLayout;
    Button recentAllButton, latestAllButton, popularAllButton, categoryAllButton;
    /**
     * Only the newest loader is kept, so loadData can cancel it before starting another.
     */
    HomeLoader homeLoader;
    LinearLayout mainHomeLayout;
    CircularProgressBar progressBar;

    /**
     * Values compared here are the literals "Portrait", "Landscape" and "Square"; applyLayoutSizes
     * compares against string resources instead.
     */
    AppPreferences prefs; // stores the selected wall orientation
    EnchantedViewPager viewPager;
    LayoutHelper navigator;
    RecyclerView recentRecycler, latestRecycler, popularRecycler, categoryRecycler;
    CategoryAdapter categoryAdapter;
    View viewRecent, viewLatest;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Wires up navigation, normalizes the stored orientation, finds and configures every view,
        // then sizes the sections and starts the first load; applyLayoutSizes and loadData must
        // come after the views they touch are found.
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        // The store is opened here because the click handlers, the loaders and the pager pages all
        // query it later.
        favorites = new FavoritesManager(getActivity());
        favorites.open();
        prefs = new AppPreferences(getActivity());
        // The "from" key picks which section list the details screen receives, and it must match
        // one of the keys passed to openItem below. For example, tapping the third recent item
        // copies recentList into AppConfig.wallpaperList and passes pos 2.
        navigator = new LayoutHelper(getActivity(), new ItemClickListener() {
            @Override
            public void onItemClick(int position, String from) {
                dismissShowcase();
                switch (from) {
                    case "featured":
                        Intent intent1 = new Intent(getActivity(), WallPaperDetailsActivity.class);
                        // Clearing first means the shared list holds exactly one section, so "pos"
                        // indexes into that section alone.
                        AppConfig.wallpaperList.clear();
                        AppConfig.wallpaperList.addAll(featuredList);
                        intent1.putExtra("pos", position);
                        startActivity(intent1);
                        break;
                    case "recent":
                        Intent intent2 = new Intent(getActivity(), WallPaperDetailsActivity.class);
                        AppConfig.wallpaperList.clear();
                        AppConfig.wallpaperList.addAll(recentList);
                        intent2.putExtra("pos", position);
                        startActivity(intent2);
                        break;
                    case "latest":
                        Intent intent3 = new Intent(getActivity(), WallPaperDetailsActivity.class);
                        AppConfig.wallpaperList.clear();
                        AppConfig.wallpaperList.addAll(latestList);
                        intent3.putExtra("pos", position);
                        startActivity(intent3);
                        break;
                    case "popular":
                        Intent intent4 = new Intent(getActivity(), WallPaperDetailsActivity.class);
                        AppConfig.wallpaperList.clear();
                        AppConfig.wallpaperList.addAll(popularList);
                        intent4.putExtra("pos", position);
                        startActivity(intent4);
                        break;
                    case "cat":
                        // Opens a category's detail screen with its id and name and an empty
                        // "from" value, taken from categoryList at the tapped index.
                        CategoryDetailFragment fragment = new CategoryDetailFragment();
                        Bundle args = new Bundle();
                        args.putString("cid", categoryList.get(position).getId());
                        args.putString("cname", categoryList.get(position).getName());
                        args.putString("from", "");
                        fragment.setArguments(args);
                        FragmentTransaction transaction = getFragmentManager().beginTransaction();
                        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                        // Hides the fragment whose index equals the back stack count. This takes
                        // the top fragment only if each back stack entry added exactly one
                        // fragment: with an empty stack it hides fragment 0, and with one entry it
                        // hides fragment 1.
                        transaction.hide(getFragmentManager().getFragments().get(getFragmentManager().getBackStackEntryCount()));
                        transaction.add(R.id.frame_layout, fragment, categoryList.get(position).getName());
                        transaction.addToBackStack(categoryList.get(position).getName());
                        // commitAllowingStateLoss does not throw if the activity state is already
                        // saved, but the transaction can then be lost on restore.
                        transaction.commitAllowingStateLoss();
                        ((MainActivity) getActivity()).getSupportActionBar().setTitle(categoryList.get(position).getName());
                        break;
                }
            }
        });
        featuredList = new ArrayList<>();
        recentList = new ArrayList<>();
        latestList = new ArrayList<>();
        popularList = new ArrayList<>();
        categoryList = new ArrayList<>();
        wallTypeFab = view.findViewById(R.id.fab_wallType); //checks which type of walls are enabled to load and set orientation
        // Stays empty only when no orientation is enabled, because the final else branch then
        // matches none of its ifs.
        String orientation = "";
        // If portrait is enabled along with at least one other type, the stored choice is kept as
        // it is, unless it is the one type that is disabled: then it is moved to "Portrait".
        if (AppConfig.portraitEnabled && AppConfig.landscapeEnabled && AppConfig.squareEnabled) {
            singleType = false;
            orientation = prefs.getOrientation();
        } else if ((AppConfig.portraitEnabled && AppConfig.landscapeEnabled) || (AppConfig.portraitEnabled && AppConfig.squareEnabled)) {
            singleType = false;
            // With portrait and landscape enabled, the disabled type is "Square": a stored
            // "Square" becomes "Portrait" and "Landscape" is kept. With portrait and square
            // enabled, a stored "Landscape" becomes "Portrait".
            orientation = prefs.getOrientation().equals(AppConfig.landscapeEnabled ? "Square" : "Landscape") ? "Portrait" : prefs.getOrientation();
        } else if (AppConfig.squareEnabled && AppConfig.landscapeEnabled) {
            singleType = false;
            // Only square and landscape are enabled here, so a stored "Portrait" moves to
            // "Landscape" and the other values are kept.
            orientation = prefs.getOrientation().equals("Portrait") ? "Landscape" : prefs.getOrientation();
        } else {
            // At most one type is enabled, so there is nothing to switch to; the FAB is hidden and
            // the orientation is forced to that single type.
            singleType = true;
            if (AppConfig.portraitEnabled)
                orientation = "Portrait";
            else if (AppConfig.landscapeEnabled) orientation = "Landscape";
            else if (AppConfig.squareEnabled) orientation = "Square";
            wallTypeFab.setVisibility(View.GONE);
        }
        // Saves the normalized value so every later read of getOrientation, including the FAB
        // cycle and the request, sees a valid type.
        prefs.setOrientation(orientation);

        updateWallTypeIcon();
        // wall orientation change action is performed here
        wallTypeFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissShowcase();
                // The order is Portrait to Landscape to Square to Portrait, skipping disabled
                // types. With only portrait and square enabled, Portrait goes to Square and Square
                // back to Portrait. A value matching no case, such as "", is left unchanged.
                switch (prefs.getOrientation()) {
                    case "Portrait":
                        if (AppConfig.landscapeEnabled) {
                            prefs.setOrientation("Landscape");
                        } else if (AppConfig.squareEnabled) {
                            prefs.setOrientation("Square");
                        }
                        break;
                    case "Landscape":
                        if (AppConfig.squareEnabled) {
                            prefs.setOrientation("Square");
                        } else if (AppConfig.portraitEnabled) {
                            prefs.setOrientation("Portrait");
                        }
                        break;
                    case "Square":
                        if (AppConfig.portraitEnabled) {
                            prefs.setOrientation("Portrait");
                        } else if (AppConfig.landscapeEnabled) {
                            prefs.setOrientation("Landscape");
                        }
                        break;
                }
                // The order matters: the icon and sizes follow the new value, and loadData then
                // requests data for it.
                updateWallTypeIcon();
                applyLayoutSizes();
                loadData();
            }
        });

        recentLayout = view.findViewById(R.id.ll_recent);
        latestLayout = view.findViewById(R.id.ll_latest);
        popularLayout = view.findViewById(R.id.ll_popular);
        categoryLayout = view.findViewById(R.id.ll_cat);
        categoryAllButton = view.findViewById(R.id.button_cat_all);
        recentAllButton = view.findViewById(R.id.button_recent_all);
        latestAllButton = view.findViewById(R.id.button_latest_all);
        popularAllButton = view.findViewById(R.id.button_popular_all);
        viewRecent = view.findViewById(R.id.view_recent);
        viewLatest = view.findViewById(R.id.view_latest);
        viewPopular = view.findViewById(R.id.view_popular);
        adContainer = view.findViewById(R.id.ll_adView1);
        // LayoutHelper places the banner ad into this container.
        navigator.addBannerAd(adContainer);
        recentRecycler = view.findViewById(R.id.rv_home_recent);
        // setHasFixedSize tells the RecyclerView that adapter changes do not alter its own size,
        // so it can skip full layout passes; all four lists scroll horizontally.
        recentRecycler.setHasFixedSize(true);
        LinearLayoutManager llmRecent = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        recentRecycler.setLayoutManager(llmRecent);
        latestRecycler = view.findViewById(R.id.rv_home_latest);
        latestRecycler.setHasFixedSize(true);
        LinearLayoutManager llmLatest = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        latestRecycler.setLayoutManager(llmLatest);
        popularRecycler = view.findViewById(R.id.rv_home_popular);
        popularRecycler.setHasFixedSize(true);
        LinearLayoutManager llmPopular = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        popularRecycler.setLayoutManager(llmPopular);
        categoryRecycler = view.findViewById(R.id.rv_home_cat);
        categoryRecycler.setHasFixedSize(true);
        LinearLayoutManager llmCategory = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        categoryRecycler.setLayoutManager(llmCategory);

        mainHomeLayout = view.findViewById(R.id.ll_main_home);
        progressBar = view.findViewById(R.id.pb_home);
        // Resets the shared AppConfig.homeLoaded flag each time this view is built.
        AppConfig.homeLoaded = false;

        recentAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the full recent list in ImageListFragment with "pos" 3; the
                // recent_wallpaper string serves as fragment tag, back stack name and title.
                ImageListFragment fragment = new ImageListFragment();
                Bundle args = new Bundle();
                args.putInt("pos", 3);
                fragment.setArguments(args);
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                transaction.hide(getFragmentManager().getFragments().get(getFragmentManager().getBackStackEntryCount()));
                transaction.add(R.id.frame_layout, fragment, getString(R.string.recent_wallpaper));
                transaction.addToBackStack(getString(R.string.recent_wallpaper));
                transaction.commitAllowingStateLoss();
                ((MainActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.recent_wallpaper));
            }
        });
        latestAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same flow as the recent button, with "pos" 0 and the latest string.
                ImageListFragment fragment = new ImageListFragment();
                Bundle args = new Bundle();
                args.putInt("pos", 0);
                fragment.setArguments(args);
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                transaction.hide(getFragmentManager().getFragments().get(getFragmentManager().getBackStackEntryCount()));
                transaction.add(R.id.frame_layout, fragment, getString(R.string.latest));
                transaction.addToBackStack(getString(R.string.latest));
                transaction.commitAllowingStateLoss();
                ((MainActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.latest));
            }
        });
        popularAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same flow again, with "pos" 1 and the popular string.
                ImageListFragment fragment = new ImageListFragment();
                Bundle args = new Bundle();
                args.putInt("pos", 1);
                fragment.setArguments(args);
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                transaction.hide(getFragmentManager().getFragments().get(getFragmentManager().getBackStackEntryCount()));
                transaction.add(R.id.frame_layout, fragment, getString(R.string.popular));
                transaction.addToBackStack(getString(R.string.popular));
                transaction.commitAllowingStateLoss();
                ((MainActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.popular));
            }
        });
        categoryAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the full category list with no arguments, using the same hide-and-add
                // transaction as the other buttons.
                CategoriesFragment fragment = new CategoriesFragment();
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                transaction.hide(getFragmentManager().getFragments().get(getFragmentManager().getBackStackEntryCount()));
                transaction.add(R.id.frame_layout, fragment, getString(R.string.categories));
                transaction.addToBackStack(getString(R.string.categories));
                transaction.commitAllowingStateLoss();
                ((MainActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.categories));
            }
        });
        // Category taps are caught by a touch listener on the RecyclerView rather than by an
        // adapter callback, and they route through the navigator under the "cat" key.
        categoryRecycler.addOnItemTouchListener(new RecyclerClickListener(getActivity(), new RecyclerClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                navigator.openItem(position, "cat");
            }
        }));
        viewPager = view.findViewById(R.id.infinitViewPager);
        // Turns on the pager's scale and alpha page effects before the first adapter is attached.
        viewPager.useScale();
        viewPager.useAlpha();
        applyLayoutSizes();
        loadData();
        // Needed so that onCreateOptionsMenu is called for this fragment.
        setHasOptionsMenu(true);
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears items inflated earlier by the activity or by other fragments, so only the search
        // item remains.
        menu.clear();
        inflater.inflate(R.menu.menu_search, menu);
        // COLLAPSE_ACTION_VIEW lets the SearchView expand from and collapse back into the menu
        // icon.
        menu.findItem(R.id.menu_search).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        SearchView searchView = (SearchView) menu.findItem(R.id.menu_search).getActionView();
        searchView.setOnQueryTextListener(queryListener);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Only submission acts. Returning false on change keeps the default behaviour, while submit
     * stores the query in AppConfig.searchQuery for SearchWallActivity and returns true to mark it
     * handled.
     */
    SearchView.OnQueryTextListener queryListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextChange(String newText) {
            return false;
        }

        @Override
        public boolean onQueryTextSubmit(String query) {
            AppConfig.searchQuery = query;
            Intent intent = new Intent(HomeFragment.this.getActivity(), SearchWallActivity.class);
            HomeFragment.this.startActivity(intent);
            return true;
        }
    };

    /**
     * Sizes the featured pager and the three side views from the orientation. For a screen 2000 px
     * high, portrait gives a 1100 px pager and landscape 600 px; on a 1080 px wide screen, square
     * gives 880 px. Side heights are converted from dp, so 230 dp at density 3 gives 690 px. Any
     * other value falls back to the portrait sizes.
     */
    private void applyLayoutSizes() {
        Resources r = getResources();
        int vpFeaturedHeight, vpFeaturedWidth, verhHeight;
        if (prefs.getOrientation().equals(getString(R.string.portrait))) {
            vpFeaturedHeight = (int) (navigator.getScreenHeight() * 0.55);
            vpFeaturedWidth = LinearLayout.LayoutParams.MATCH_PARENT;
            verhHeight = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 230, r.getDisplayMetrics());
        } else if (prefs.getOrientation().equals(getString(R.string.landscape))) {
            vpFeaturedHeight = (int) (navigator.getScreenHeight() * 0.3);
            vpFeaturedWidth = LinearLayout.LayoutParams.MATCH_PARENT;
            verhHeight = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 120, r.getDisplayMetrics());
        } else if (prefs.getOrientation().equals(getString(R.string.square))) {
            vpFeaturedHeight = navigator.getScreenWidth() - 200;
            vpFeaturedWidth = LinearLayout.LayoutParams.MATCH_PARENT;
            verhHeight = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 160, r.getDisplayMetrics());

        } else {
            vpFeaturedHeight = (int) (navigator.getScreenHeight() * 0.55);
            vpFeaturedWidth = LinearLayout.LayoutParams.MATCH_PARENT;
            verhHeight = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 230, r.getDisplayMetrics());
        }
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(vpFeaturedWidth, vpFeaturedHeight);
        // The 50 px top and bottom margins are raw pixels, not dp.
        params1.setMargins(0, 50, 0, 50);
        viewPager.setLayoutParams(params1);

        // The side views are 90 px wide and pinned to the parent's right/end edge; one params
        // object is set on all three.
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(90, verhHeight);
        params2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params2.addRule(RelativeLayout.ALIGN_PARENT_END);
        viewPopular.setLayoutParams(params2);
        viewLatest.setLayoutParams(params2);
        viewRecent.setLayoutParams(params2);
    }

    /**
     * Online, it cancels any running load and fetches through HomeLoader; the lists are cleared
     * when the load starts and filled when it completes. Offline, it replaces every list from the
     * local store and binds at once.
     */
    private void loadData() {
        if (navigator.isNetworkConnected()) {
            // A load still running is for the orientation before this one, so it is cancelled.
            if (homeLoader != null)
                homeLoader.cancel(true);
            // Requests "get_home" at page 0 for the current orientation, with every other
            // parameter empty.
            String url = navigator.buildApiRequest("get_home", 0, "", prefs.getOrientation(),
                    "", "", "", "", "", "", "", "",
                    "", "");
            homeLoader = new HomeLoader(getActivity(), new HomeLoadListener() {
                @Override
                public void onStart() {

                    // Clears the shared tag list and every section in place, then notifies the
                    // pager so it drops pages whose featured items are gone, and shows the
                    // progress bar over the hidden content.
                    AppConfig.tagList.clear();
                    featuredList.clear();
                    recentList.clear();
                    latestList.clear();
                    popularList.clear();
                    categoryList.clear();
                    if (pagerAdapter != null)
                        pagerAdapter.notifyDataSetChanged();
                    mainHomeLayout.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                }

                @Override
                public void onComplete(String from, ArrayList<Wallpaper> featuredLoaded,
                                       ArrayList<Wallpaper> latestLoaded, ArrayList<Wallpaper> popularLoaded,
                                       ArrayList<Category> category, ArrayList<Tag> tags) {
                    // If the fragment is detached by the time the load completes, the results are
                    // dropped.
                    if (getActivity() != null) {
                        featuredList.addAll(featuredLoaded);
                        latestList.addAll(latestLoaded);
                        popularList.addAll(popularLoaded);
                        categoryList.addAll(category);
                        // Recent items come from local history, limited to "10". A failure is
                        // printed and leaves recent empty, so updateSectionVisibility hides that
                        // section.
                        try {
                            recentList.addAll(favorites.queryRecent(prefs.getOrientation(), "", "10"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        AppConfig.tagList.addAll(tags);
                        bindAdapters();
                    }
                }
            }, url);
            homeLoader.execute();
        } else {
            // Offline, popular is the "latest" query with "views" as its second argument. Recent
            // and categories come from local history and the stored category table.
            recentList = favorites.queryRecent(prefs.getOrientation(), "", "10");
            featuredList = favorites.query("featured", "", prefs.getOrientation(), "");
            latestList = favorites.query("latest", "", prefs.getOrientation(), "");
            popularList = favorites.query("latest", "views", prefs.getOrientation(), "");
            categoryList = favorites.getCategories();
            bindAdapters();
        }
    }

    /**
     * Builds new adapters for all three wallpaper lists and for categories, wraps each in an
     * alpha-in animation, refreshes the featured pager, updates section visibility and schedules
     * the FAB hint. Each click listener passes its section key to openItem.
     */
    public void bindAdapters() {
        // attaching recent wallpapers data to adapter
        recentAdapter = new WallpaperAdapter(getActivity(), prefs.getOrientation(), recentList, new WallpaperClickListener() {
            @Override
            public void onWallpaperClick(int position) {
                navigator.openItem(position, "recent");
            }
        });
        AnimationAdapter recentAlphaAdapter = new AlphaInAnimationAdapter(recentAdapter);
        // setFirstOnly plays the fade only the first time a position appears, not on every scroll
        // back; the fade lasts 500 ms with an overshoot tension of 0.9.
        recentAlphaAdapter.setFirstOnly(true);
        recentAlphaAdapter.setDuration(500);
        recentAlphaAdapter.setInterpolator(new OvershootInterpolator(.9f));
        recentRecycler.setAdapter(recentAlphaAdapter);

        // attaching latest wallpapers data to adapter
        latestAdapter = new WallpaperAdapter(getActivity(), prefs.getOrientation(), latestList, new WallpaperClickListener() {
            @Override
            public void onWallpaperClick(int position) {
                navigator.openItem(position, "latest");
            }
        });
        AnimationAdapter latestAlphaAdapter = new AlphaInAnimationAdapter(latestAdapter);
        latestAlphaAdapter.setFirstOnly(true);
        latestAlphaAdapter.setDuration(500);
        latestAlphaAdapter.setInterpolator(new OvershootInterpolator(.9f));
        latestRecycler.setAdapter(latestAlphaAdapter);

        // attaching popular wallpapers data to adapter
        popularAdapter = new WallpaperAdapter(getActivity(), prefs.getOrientation(), popularList, new WallpaperClickListener() {
            @Override
            public void onWallpaperClick(int position) {
                navigator.openItem(position, "popular");
            }
        });
        AnimationAdapter popularAlphaAdapter = new AlphaInAnimationAdapter(popularAdapter);
        popularAlphaAdapter.setFirstOnly(true);
        popularAlphaAdapter.setDuration(500);
        popularAlphaAdapter.setInterpolator(new OvershootInterpolator(.9f));
        popularRecycler.setAdapter(popularAlphaAdapter);
        // attaching category data to adapter
        categoryAdapter = new CategoryAdapter(getActivity(), categoryList);
        AnimationAdapter categoryAlphaAdapter = new AlphaInAnimationAdapter(categoryAdapter);
        categoryAlphaAdapter.setFirstOnly(true);
        categoryAlphaAdapter.setDuration(500);
        categoryAlphaAdapter.setInterpolator(new OvershootInterpolator(.9f));
        categoryRecycler.setAdapter(categoryAlphaAdapter);
        // attache featured wallpaper data to adapter
        if (pagerAdapter == null) {
            pagerAdapter = new HomePagerAdapter();
            pagerAdapter.saveState();
            viewPager.setAdapter(pagerAdapter);
        } else {
            pagerAdapter.notifyDataSetChanged();
            viewPager.setCurrentItem(0);
        }

        // Runs after the adapters are set, so the progress bar is swapped for content that already
        // has its data.
        updateSectionVisibility();

        // showcaseView from here
        if (!singleType) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The user may have left the screen or the app in the meantime.
                    if (!isAdded())
                        return;
                    // The message names the type a FAB tap would switch to, using the same skip
                    // order as the click handler; for Portrait with landscape disabled and square
                    // enabled, it names square.
                    String message = "";
                    switch (prefs.getOrientation()) {
                        case "Portrait":
                            if (AppConfig.landscapeEnabled) {
                                message = getString(R.string.click_chage_landscape);
                            } else if (AppConfig.squareEnabled) {
                                message = getString(R.string.click_chage_square);
                            }

                            showcaseView = new ShowcaseView.Builder(getActivity())
                                    .withMaterialShowcase()
                                    .setStyle(R.style.CustomShowcaseTheme)
                                    .setTarget(new ViewTarget(wallTypeFab))
                                    .setContentTitle(getString(R.string.toggle_wall_type))
                                    .setContentText(message)
                                    .hideOnTouchOutside()
                                    .singleShot(111L)
                                    .build();
                            // Hides the hint's button and keeps the text above the FAB; the hint
                            // closes on a touch outside or through dismissShowcase.
                            showcaseView.hideButton();
                            showcaseView.forceTextPosition(ShowcaseView.ABOVE_SHOWCASE);
                            break;
                        case "Landscape":
                            if (AppConfig.squareEnabled) {
                                message = getString(R.string.click_chage_square);
                            } else if (AppConfig.portraitEnabled) {
                                message = getString(R.string.click_chage_portrait);
                            }

                            showcaseView = new ShowcaseView.Builder(getActivity())
                                    .withMaterialShowcase()
                                    .setStyle(R.style.CustomShowcaseTheme)
                                    .setTarget(new ViewTarget(wallTypeFab))
                                    .setContentTitle(getString(R.string.toggle_wall_type))
                                    .setContentText(message)
                                    .hideOnTouchOutside()
                                    .singleShot(222L)
                                    .build();
                            showcaseView.hideButton();
                            showcaseView.forceTextPosition(ShowcaseView.ABOVE_SHOWCASE);
                            break;
                        case "Square":
                            if (AppConfig.portraitEnabled) {
                                message = getString(R.string.click_chage_portrait);
                            } else if (AppConfig.landscapeEnabled) {
                                message = getString(R.string.click_chage_landscape);
                            }

                            showcaseView = new ShowcaseView.Builder(getActivity())
                                    .withMaterialShowcase()
                                    .setStyle(R.style.CustomShowcaseTheme)
                                    .setTarget(new ViewTarget(wallTypeFab))
                                    .setContentTitle(getString(R.string.toggle_wall_type))
                                    .setContentText(message)
                                    .hideOnTouchOutside()
                                    .singleShot(333L)
                                    .build();
                            showcaseView.hideButton();
                            showcaseView.forceTextPosition(ShowcaseView.ABOVE_SHOWCASE);
                            break;
                    }
                }
            }, 2000);
        }
    }

    /**
     * Sets the FAB icon to match the stored orientation; an unmatched value leaves the current
     * icon.
     */
    private void updateWallTypeIcon() {
        switch (prefs.getOrientation()) {
            case "Portrait":
                wallTypeFab.setImageDrawable(getResources().getDrawable(R.drawable.portrait));
                break;
            case "Landscape":
                wallTypeFab.setImageDrawable(getResources().getDrawable(R.drawable.landscape));
                break;
            case "Square":
                wallTypeFab.setImageDrawable(getResources().getDrawable(R.drawable.square));
                break;
        }
    }

    /**
     * Shows the content and hides the progress bar. Recent needs at least 2 items, so a single
     * recent wallpaper hides that row, while latest, popular, categories and featured each need at
     * least 1.
     */
    private void updateSectionVisibility() {
        mainHomeLayout.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        if (recentList.size() < 2) {
            recentLayout.setVisibility(View.GONE);
        } else {
            recentLayout.setVisibility(View.VISIBLE);
        }
        if (latestList.size() == 0) {
            latestLayout.setVisibility(View.GONE);
        } else {
            latestLayout.setVisibility(View.VISIBLE);
        }
        if (popularList.size() == 0) {
            popularLayout.setVisibility(View.GONE);
        } else {
            popularLayout.setVisibility(View.VISIBLE);
        }
        if (categoryList.size() == 0) {
            categoryLayout.setVisibility(View.GONE);
        } else {
            categoryLayout.setVisibility(View.VISIBLE);
        }
        if (featuredList.size() == 0) {
            viewPager.setVisibility(View.GONE);
        } else {
            viewPager.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Pager adapter for the featured list; each page is inflated per position and reads
     * featuredList at the moment it is called.
     */
    private class HomePagerAdapter extends EnchantedViewPagerAdapter {
        private LayoutInflater inflater;

        private HomePagerAdapter() {
            super(featuredList);
            inflater = HomeFragment.this.getLayoutInflater();
        }

        @Override
        public int getCount() {
            return featuredList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View view = inflater.inflate(R.layout.layout_viewpager_home, container, false);
            RoundedImageView image = view.findViewById(R.id.iv_vp_home);
            TextView name = view.findViewById(R.id.tv_pager_cat);
            RelativeLayout rootView = view.findViewById(R.id.rl);
            LikeButton like = view.findViewById(R.id.button_pager_fav);
            // The like state comes from the local store by wallpaper id, so pages reflect
            // favorites saved elsewhere.
            like.setLiked(favorites.isFavorite(featuredList.get(position).getId()));
            like.setOnLikeListener(new com.like.OnLikeListener() {
                @Override
                public void liked(LikeButton likeButton) {
                    // The position is captured as final, and the item is read from featuredList
                    // when the user taps, not when the page is built.
                    favorites.addToFavorites(featuredList.get(position));
                    navigator.showSnackbar(rootView, HomeFragment.this.getActivity().getString(R.string.added_to_fav));
                }

                @Override
                public void unLiked(LikeButton likeButton) {
                    favorites.removeFromFavorites(featuredList.get(position).getId());
                    navigator.showSnackbar(rootView, HomeFragment.this.getActivity().getString(R.string.removed_from_fav));
                }
            });
            name.setText(featuredList.get(position).getCategoryName());
            // Loads a resized image URL whose size key is the "home" string followed by the
            // orientation, showing a placeholder until it arrives.
            Picasso.get().load(navigator.resizeImageUrl(featuredList.get(position).getImage(), HomeFragment.this.getString(R.string.home).concat(prefs.getOrientation()))).placeholder(R.drawable.placeholder_wall).into(image);
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the pager's current item rather than this page's position, so the
                    // centred page is the one opened.
                    navigator.openItem(viewPager.getCurrentItem(), "featured");
                }
            });
            // Each page is tagged with a fixed prefix plus its position, for example
            // ENCHANTED_VIEWPAGER_POSITION2 for the third page.
            view.setTag("ENCHANTED_VIEWPAGER_POSITION" + position);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object view) {
            // instantiateItem returns the page view itself, so the object here is that view, and
            // isViewFromObject can compare by identity.
            container.removeView((View) view);
        }

        @Override
        public int getItemPosition(Object object) {
            // Every object is POSITION_NONE, so notifyDataSetChanged rebuilds every page.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * Hides the hint only if it is showing; any exception is printed and ignored so that the
     * navigation that called this still goes ahead.
     */
    private void dismissShowcase() {
        try {
            if (showcaseView != null && showcaseView.isShowing()) {
                showcaseView.hide();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
