/*
 * Drives a cold start along the launcher path. It checks that the manifest's application class is
 * running, marks the first launch as done, builds the splash screen and follows it into the main
 * screen. It then compares the drawer's menu items with the expected ids, both in count and in
 * order.
 */
package com.torririx.actress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.NavigationView;
import android.view.Menu;

import com.torririx.utils.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest extends TestSupport {

    @Test
    public void startsFromTheManifestIntoMainWithItsDrawer() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        // Without clearing the first-launch flag, splash routes to login rather than main, as the
        // first-launch test in SplashLoginTest expects.
        new AppPreferences(RuntimeEnvironment.getApplication()).setFirstLaunch(false);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        MainActivity main = next(splash, MainActivity.class);
        Menu menu = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
        int[] items = {R.id.nav_home, R.id.nav_cat, R.id.nav_latest, R.id.nav_popular, R.id.nav_rated,
                R.id.nav_fav, R.id.nav_gif, R.id.nav_profile, R.id.nav_login, R.id.nav_setting};
        // Checking the size first makes an extra or missing menu entry fail even when every listed
        // id sits at its expected position.
        assertEquals(items.length, menu.size());
        for (int i = 0; i < items.length; i++) {
            assertEquals(items[i], menu.getItem(i).getItemId());
        }
    }
}
