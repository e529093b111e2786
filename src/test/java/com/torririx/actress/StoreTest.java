/*
 * Robolectric tests of what the app stores: favourites added from a grid, home and about data kept
 * from an online load and shown offline, and the recent list with its cache clear. Each test runs
 * against the stub server that TestSupport starts, and setOnline switches the shadow
 * ConnectivityManager between the saved network and none.
 */
package com.torririx.actress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.torririx.items.Wallpaper;
import com.torririx.utils.AppConfig;
import com.torririx.utils.FavoritesManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.function.Supplier;

@RunWith(RobolectricTestRunner.class)
public class StoreTest extends TestSupport {

    /**
     * Holds the first active NetworkInfo seen, so that going back online can restore it after it
     * has been replaced with null; being static, it outlives a single test.
     */
    private static NetworkInfo network;

    private static void setOnline(boolean online) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only captures while still unset, so a later call made while offline cannot save null as
        // the network to restore.
        if (network == null) {
            network = manager.getActiveNetworkInfo();
        }
        shadowOf(manager).setActiveNetworkInfo(online ? network : null);
    }

    /**
     * Opens a drawer item's grid screen and waits for its items.
     */
    static RecyclerView grid(MainActivity main, int navItem, int title) throws InterruptedException {
        select(main, navItem);
        Supplier<View> view = () -> {
            Fragment fragment = main.getSupportFragmentManager().findFragmentByTag(main.getString(title));
            return fragment == null ? null : fragment.getView();
        };
        // The fragment's root view is cast to RecyclerView, and the wait needs at least two
        // laid-out children; waitFor gives up after 10 s without failing, so a timeout shows up as
        // a later cast or assertion error.
        waitFor(() -> view.get() != null && ((RecyclerView) view.get()).getChildCount() > 1);
        return (RecyclerView) view.get();
    }

    private static String snackbar(MainActivity main) throws InterruptedException {
        waitFor(() -> main.findViewById(android.support.design.R.id.snackbar_text) != null);
        return ((TextView) main.findViewById(android.support.design.R.id.snackbar_text)).getText().toString();
    }

    @Test
    public void aFavouriteFromAGridIsShownInFavouritesUntilUnliked() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView latest = grid(main, R.id.nav_latest, R.string.latest);
        // The tap toggles the LikeButton and calls its listener, which is what stores the
        // favourite and shows the snackbar.
        latest.getChildAt(0).findViewById(R.id.button_wall_fav).performClick();
        assertEquals(main.getString(R.string.added_to_fav), snackbar(main));
        ArrayList<Wallpaper> favourites = new FavoritesManager(main).getFavourites();
        assertEquals(1, favourites.size());

        RecyclerView shown = grid(main, R.id.nav_fav, R.string.favourite);
        // The adapter reports two items for the single stored favourite, so its count is not the
        // number of favourites alone.
        assertEquals(2, shown.getAdapter().getItemCount());
        assertTrue(((com.like.LikeButton) shown.getChildAt(0).findViewById(R.id.button_wall_fav)).isLiked());
        // A second tap unlikes the button; fresh FavoritesManager instances then confirm that the
        // removal was stored, not just shown.
        shown.getChildAt(0).findViewById(R.id.button_wall_fav).performClick();
        assertTrue(new FavoritesManager(main).getFavourites().isEmpty());
        assertFalse(new FavoritesManager(main).isFavorite(favourites.get(0).getId()));
    }

    private static int[] homeCounts(MainActivity main) throws InterruptedException {
        // Waits only for the category adapter before reading all four counts: pager pages, latest,
        // popular and categories.
        waitFor(() -> ((RecyclerView) main.findViewById(R.id.rv_home_cat)).getAdapter() != null);
        return new int[]{((ViewPager) main.findViewById(R.id.infinitViewPager)).getAdapter().getCount(),
                ((RecyclerView) main.findViewById(R.id.rv_home_latest)).getAdapter().getItemCount(),
                ((RecyclerView) main.findViewById(R.id.rv_home_popular)).getAdapter().getItemCount(),
                ((RecyclerView) main.findViewById(R.id.rv_home_cat)).getAdapter().getItemCount()};
    }

    @Test
    public void homeOfflineShowsWhatTheOnlineLoadKept() throws Exception {
        int[] online = homeCounts(Robolectric.buildActivity(MainActivity.class).setup().get());
        assertEquals("[2, 7, 7, 3]", java.util.Arrays.toString(online));
        // Going offline and clearing the static aboutInfo forces the second activity to rebuild it
        // from what the first load saved.
        setOnline(false);
        AppConfig.aboutInfo = null;
        int[] kept = homeCounts(Robolectric.buildActivity(MainActivity.class).setup().get());
        assertEquals(java.util.Arrays.toString(online), java.util.Arrays.toString(kept));
        assertEquals("Actress Wallpapers", AppConfig.aboutInfo.getAppName());
    }

    @Test
    public void aboutOfflineShowsTheSavedCopyOrItsLayoutDefaults() throws Exception {
        setOnline(false);
        AboutActivity nothingSaved = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // With nothing saved, the app name view keeps its layout text, which is empty.
        assertEquals("", ((TextView) nothingSaved.findViewById(R.id.textView_about_appname)).getText().toString());

        setOnline(true);
        // The activity is built only so that it fetches and saves the about data; the wait ensures
        // this has finished before the network is dropped.
        AboutActivity online = Robolectric.buildActivity(AboutActivity.class).setup().get();
        waitFor(() -> AppConfig.aboutInfo != null);
        setOnline(false);
        AppConfig.aboutInfo = null;
        AboutActivity saved = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("Actress Wallpapers", ((TextView) saved.findViewById(R.id.textView_about_appname)).getText().toString());
    }

    @Test
    public void recentKeepsTheNewestTenAndClearCacheLeavesFavourites() throws Exception {
        FavoritesManager store = new FavoritesManager(RuntimeEnvironment.getApplication());
        for (int i = 1; i <= 12; i++) {
            store.addToRecent(new Wallpaper(new JSONObject().put("id", "" + i).put("wall_type", "Portrait")));
        }
        // Re-adding id 3 after ids 1 to 12 puts it first, ahead of 12, and the query with "10"
        // returns ten items.
        store.addToRecent(new Wallpaper(new JSONObject().put("id", "3").put("wall_type", "Portrait")));
        // This favourite has no wall_type, and after clearCache it must still be reported as a
        // favourite.
        store.addToFavorites(new Wallpaper(new JSONObject().put("id", "5")));
        ArrayList<Wallpaper> recent = store.queryRecent("Portrait", "", "10");
        assertEquals(10, recent.size());
        assertEquals("3", recent.get(0).getId());
        assertEquals("12", recent.get(1).getId());
        // Every recent item was added as Portrait, so filtering by Square gives an empty list.
        assertTrue(store.queryRecent("Square", "", "10").isEmpty());
        store.clearCache();
        assertTrue(store.queryRecent("Portrait", "", "10").isEmpty());
        assertTrue(store.isFavorite("5"));
    }
}
