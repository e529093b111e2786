/*
 * Exercises browsing from the main screen against the test server: the home rows and pager, the
 * wall-type button with its showcase hints, list paging, category and notification entry, tag
 * search, and the back stack with the exit dialog. Activities are built with Robolectric and
 * driven by clicks. Assertions wait on view or fragment state because results arrive through
 * AsyncTasks. Some tests route AsyncTasks into the shared held list, so that several clicks queue
 * several loads. runHeld then releases those loads in order and lets their results reach the
 * views.
 */
package com.torririx.actress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.amlcurran.showcaseview.ShowcaseView;
import com.torririx.items.Wallpaper;
import com.torririx.utils.AppConfig;
import com.torririx.utils.FavoritesManager;
import com.torririx.utils.AppPreferences;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

@RunWith(RobolectricTestRunner.class)
public class BrowseTest extends TestSupport {

    /**
     * Builds a fresh MainActivity through create, start and resume, and returns it only once the
     * home layout is on screen.
     */
    private static MainActivity home() throws InterruptedException {
        return home(Robolectric.buildActivity(MainActivity.class).setup().get());
    }

    /**
     * Reused after a drawer screen closes, so that a test can go back to reading the home rows of
     * an activity it already has.
     */
    private static MainActivity home(MainActivity main) throws InterruptedException {
        waitFor(() -> main.findViewById(R.id.ll_main_home) != null && main.findViewById(R.id.ll_main_home).isShown());
        return main;
    }

    /**
     * Static, so it outlives a single test; each test that fills it through
     * overrideExecutor(held::add) later empties it with runHeld.
     */
    private static final List<Runnable> held = new ArrayList<>();

    /**
     * Runs the tasks held since overrideExecutor(held::add), in order, and then their results.
     */
    private static void runHeld() {
        // Restores the default executor first, so that a task started while the held ones run
        // executes normally instead of being added to the list being iterated, which would throw
        // from ArrayList.forEach.
        ShadowPausedAsyncTask.overrideExecutor(null);
        held.forEach(Runnable::run);
        held.clear();
        // Running a task only posts its completion to the main looper; nothing reaches the views
        // until the looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Uses the adapter's item count rather than the child count, so rows scrolled off screen still
     * count.
     */
    private static int count(MainActivity main, int recycler) {
        return ((RecyclerView) main.findViewById(recycler)).getAdapter().getItemCount();
    }

    /**
     * Requires the action bar title to equal the tag as well, so a pushed screen passes only if it
     * is tagged and titled with the same text.
     */
    private static Fragment top(MainActivity main, String tag) throws InterruptedException {
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag(tag) != null);
        assertEquals(tag, main.getSupportActionBar().getTitle().toString());
        return main.getSupportFragmentManager().findFragmentByTag(tag);
    }

    @Test
    public void homeFillsItsRowsAndOpensWallpapersCategoriesAndListScreens() throws Exception {
        // This single recent entry leaves the recent row GONE. After a second entry is added at
        // the end, a newly built home shows the row.
        FavoritesManager store = new FavoritesManager(RuntimeEnvironment.getApplication());
        store.addToRecent(new Wallpaper(new JSONObject().put("id", "1").put("wall_type", "Portrait")));
        MainActivity main = home();
        ViewPager pager = main.findViewById(R.id.infinitViewPager);
        // The fixture data gives two pager pages, seven latest tiles and three category tiles;
        // these counts tie the test to that data.
        assertEquals(2, pager.getAdapter().getCount());
        // The pager tags each page view with its position, so page 0 must be laid out before its
        // category label can be read.
        waitFor(() -> pager.findViewWithTag("ENCHANTED_VIEWPAGER_POSITION0") != null);
        assertEquals("Nature", ((TextView) pager.findViewWithTag("ENCHANTED_VIEWPAGER_POSITION0")
                .findViewById(R.id.tv_pager_cat)).getText().toString());
        assertEquals(View.GONE, main.findViewById(R.id.ll_recent).getVisibility());
        assertEquals(7, count(main, R.id.rv_home_latest));
        assertEquals(3, count(main, R.id.rv_home_cat));

        RecyclerView latest = main.findViewById(R.id.rv_home_latest);
        waitFor(() -> latest.findViewHolderForAdapterPosition(1) != null);
        // Clicking the second latest tile opens details with pos 1. The shared
        // AppConfig.wallpaperList must then hold that row's wallpapers, so index 1 is id 2.
        latest.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.my_image_view).performClick();
        Intent details = shadowOf(main).getNextStartedActivity();
        assertEquals(WallPaperDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(1, details.getIntExtra("pos", -1));
        assertEquals("2", AppConfig.wallpaperList.get(1).getId());

        // Tapping the second category tile pushes a list fragment tagged City whose arguments
        // carry cid 2.
        tap((RecyclerView) main.findViewById(R.id.rv_home_cat), 1);
        assertEquals("2", top(main, "City").getArguments().getString("cid"));
        int[] buttons = {R.id.button_recent_all, R.id.button_latest_all, R.id.button_popular_all};
        int[] titles = {R.string.recent_wallpaper, R.string.latest, R.string.popular};
        // Parallel to buttons and titles: recent opens the list with pos 3, latest with 0 and
        // popular with 1.
        int[] positions = {3, 0, 1};
        for (int i = 0; i < 3; i++) {
            main.findViewById(buttons[i]).performClick();
            assertEquals(positions[i], top(main, main.getString(titles[i])).getArguments().getInt("pos"));
        }
        main.findViewById(R.id.button_cat_all).performClick();
        top(main, main.getString(R.string.categories));

        // A second MainActivity is built, so the recent row's visibility is read from the store
        // again when home is created.
        store.addToRecent(new Wallpaper(new JSONObject().put("id", "2").put("wall_type", "Portrait")));
        assertEquals(View.VISIBLE, home().findViewById(R.id.ll_recent).getVisibility());
    }

    /**
     * Searches the view tree depth first for a ShowcaseView that reports it is showing. A
     * ShowcaseView's own children are not searched. A view that is not a group ends the loop at
     * once, because the instanceof check sits in the loop condition.
     */
    private static boolean hintShown(View view) {
        if (view instanceof ShowcaseView) {
            return ((ShowcaseView) view).isShowing();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (hintShown(((ViewGroup) view).getChildAt(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * The click that dismisses the hint also lands on the wall-type button, so each call advances
     * the wall type by one step.
     */
    private static void dismissHint(MainActivity main) throws InterruptedException {
        View decor = main.getWindow().getDecorView();
        waitFor(() -> hintShown(decor));
        main.findViewById(R.id.fab_wallType).performClick();
        waitFor(() -> !hintShown(decor));
    }

    @Test
    public void wallTypeButtonCyclesTheTypesTheServerTurnedOnWithItsHint() throws Exception {
        // Starts the server with landscape switched from 1 to 0, so only Portrait and Square can
        // be cycled. The first dismiss moves Portrait to Square, which has 4 latest items, and the
        // second moves back to Portrait.
        startServer("\"landscape\": \"1\"", "\"landscape\": \"0\"");
        MainActivity main = home();
        dismissHint(main);
        // The showcase library records shown hints in its showcase_internal preferences; this key
        // confirms that the first hint was marked as shot.
        assertTrue(main.getSharedPreferences("showcase_internal", 0).getBoolean("hasShot111", false));
        assertEquals("Square", new AppPreferences(main).getOrientation());
        waitFor(() -> count(main, R.id.rv_home_latest) == 4);
        assertEquals(R.drawable.square, shadowOf(((FloatingActionButton) main.findViewById(R.id.fab_wallType))
                .getDrawable()).getCreatedFromResId());
        // From here AsyncTasks are held, so the loads started by the following clicks wait for
        // runHeld.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        dismissHint(main);
        assertTrue(main.getSharedPreferences("showcase_internal", 0).getBoolean("hasShot333", false));
        assertEquals("Portrait", new AppPreferences(main).getOrientation());
        // Two clicks queue two loads, Square and then Portrait. runHeld runs them in that order,
        // so the grid ends on the load started last, Portrait, with 7 items.
        main.findViewById(R.id.fab_wallType).performClick();
        main.findViewById(R.id.fab_wallType).performClick();
        runHeld();
        assertEquals(7, count(main, R.id.rv_home_latest));
        select(main, R.id.nav_home);
        // Idling three seconds of looper time runs work posted with a delay of up to that long, so
        // none is left pending when the second server starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        // With landscape the only type on, home settles on Landscape and the wall-type button is
        // hidden.
        startServer("\"portrait\": \"1\", \"landscape\": \"1\", \"square\": \"1\"",
                "\"portrait\": \"0\", \"landscape\": \"1\", \"square\": \"0\"");
        MainActivity single = home();
        assertEquals("Landscape", new AppPreferences(single).getOrientation());
        assertEquals(View.GONE, single.findViewById(R.id.fab_wallType).getVisibility());
    }

    @Test
    @Config(qualifiers = "w320dp-h360dp")
    public void listScreenPagesAtItsEndUntilTheServerHasNoMoreAndCategoriesOpenTheirWallpapers() throws Exception {
        MainActivity main = home();
        RecyclerView latest = StoreTest.grid(main, R.id.nav_latest, R.string.latest);
        // The last adapter position holds the loading footer. It is read again on each call
        // because the item count grows as pages arrive.
        Supplier<View> footer = () -> latest.findViewHolderForAdapterPosition(latest.getAdapter().getItemCount() - 1).itemView;
        latest.scrollBy(0, 10000);
        // At the end of the first page the footer is shown with a real height while the next page
        // is fetched, and the total then reaches 7.
        assertTrue(footer.get().isShown() && footer.get().getHeight() > 0);
        waitFor(() -> latest.getAdapter().getItemCount() == 7);
        latest.scrollBy(0, 10000);
        // A second scroll to the end finds no more pages, so the footer hides and the count stays
        // at 7.
        waitFor(() -> !footer.get().isShown());
        assertFalse(footer.get().isShown());
        assertEquals(7, latest.getAdapter().getItemCount());

        RecyclerView categories = StoreTest.grid(main, R.id.nav_cat, R.string.categories);
        tap(categories, 0);
        // A category tile opens a fragment tagged with the category's name whose root view is the
        // grid; Nature holds 4 wallpapers in the fixture.
        RecyclerView nature = (RecyclerView) top(main, "Nature").getView();
        waitFor(() -> nature.getAdapter().getItemCount() == 4);
        assertEquals(4, nature.getAdapter().getItemCount());
    }

    @Test
    public void aNotificationsCategoryOpensFromSplash() throws Exception {
        new AppPreferences(RuntimeEnvironment.getApplication()).setFirstLaunch(false);
        // The cid and cname extras make splash open that category's screen directly instead of
        // main.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent().putExtra("cid", "2").putExtra("cname", "City")).setup().get();
        WallpaperByCatActivity city = next(splash, WallpaperByCatActivity.class);
        assertEquals("City", city.getSupportActionBar().getTitle().toString());
        RecyclerView grid = city.findViewById(R.id.rv_list);
        waitFor(() -> grid.getAdapter().getItemCount() == 3);
        assertEquals(3, grid.getAdapter().getItemCount());
    }

    /**
     * Waits for the toolbar menu to inflate and submits the query through the SearchView. It
     * returns the search activity once that activity's grid has an adapter.
     */
    private static SearchWallActivity search(MainActivity main, String query) throws Exception {
        waitFor(() -> ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.menu_search) != null);
        ((SearchView) ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.menu_search).getActionView())
                .setQuery(query, true);
        SearchWallActivity search = next(main, SearchWallActivity.class);
        waitFor(() -> ((RecyclerView) search.findViewById(R.id.rv_list)).getAdapter() != null);
        return search;
    }

    @Test
    public void searchNarrowsTheServersWallpapersByTagAndOpensTheOneTapped() throws Exception {
        MainActivity main = home();
        // CITY matches exactly one wallpaper. Tapping it must open details at the index of id 5 in
        // the shared list that the search filled.
        SearchWallActivity search = search(main, "CITY");
        RecyclerView grid = search.findViewById(R.id.rv_list);
        waitFor(() -> grid.getAdapter().getItemCount() == 1);
        assertEquals(1, grid.getAdapter().getItemCount());
        waitFor(() -> grid.findViewHolderForAdapterPosition(0) != null);
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.my_image_view).performClick();
        Intent details = shadowOf(search).getNextStartedActivity();
        assertEquals("5", AppConfig.wallpaperList.get(details.getIntExtra("pos", -1)).getId());

        // A second search from the same main activity finds nothing for nature, a category name,
        // which fits matching by tag.
        RecyclerView none = search(main, "nature").findViewById(R.id.rv_list);
        waitFor(() -> none.getAdapter().getItemCount() == 0);
        assertEquals(0, none.getAdapter().getItemCount());
    }

    @Test
    public void drawerScreensHideHomeAndBackReturnsToItThenAsksBeforeExit() throws Exception {
        // Tasks are held from before creation, so home's first loads stay queued while latest is
        // selected.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        select(main, R.id.nav_latest);
        // Once the held loads finish, the activity is expected to be back on home, with an empty
        // back stack and the home item checked, even though latest was selected while they were
        // pending.
        runHeld();
        home(main);
        assertEquals(0, main.getSupportFragmentManager().getBackStackEntryCount());
        assertTrue(((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_home).isChecked());
        main.findViewById(R.id.button_latest_all).performClick();
        top(main, main.getString(R.string.latest));
        // Opening popular from the drawer over the latest list keeps home hidden. A single back
        // press then empties the whole stack, not just popular.
        StoreTest.grid(main, R.id.nav_popular, R.string.popular);
        assertFalse(main.findViewById(R.id.ll_main_home).isShown());
        main.onBackPressed();
        waitFor(() -> main.getSupportFragmentManager().getBackStackEntryCount() == 0);
        assertEquals(main.getString(R.string.home), main.getSupportActionBar().getTitle().toString());
        assertTrue(main.findViewById(R.id.ll_main_home).isShown());
        // On home with nothing left to pop, back asks through an Exit or Cancel dialog, and only
        // Exit finishes the activity.
        main.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.exit), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals(main.getString(R.string.cancel), dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(main::isFinishing);
        assertTrue(main.isFinishing());
    }
}
