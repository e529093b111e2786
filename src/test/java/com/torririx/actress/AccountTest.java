/*
 * Drives the profile, profile edit, main, login, settings and about activities under Robolectric,
 * and checks what they show and what they leave in AppConfig and the stored preferences. Each test
 * sets AppConfig's static user state before building an activity, because the activities read it
 * during setup. Loaded values are awaited with waitFor conditions before the assertions that
 * depend on them.
 */
package com.torririx.actress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.torririx.items.UserProfile;
import com.torririx.utils.AppConfig;
import com.torririx.utils.FavoritesManager;
import com.torririx.utils.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AccountTest extends TestSupport {

    /**
     * Reads a TextView's text by id, so assertions can compare plain strings.
     */
    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static MenuItem editItem(ProfileActivity profile) throws InterruptedException {
        // Waits until the toolbar menu has items, so findItem is never called on an empty menu.
        waitFor(() -> ((Toolbar) profile.findViewById(R.id.toolbar_pro)).getMenu().size() > 0);
        return ((Toolbar) profile.findViewById(R.id.toolbar_pro)).getMenu().findItem(R.id.item_profile_edit);
    }

    @Test
    public void profileShowsTheServersUserAndEditChangesIt() throws Exception {
        // Only the id is given. The name, email and mobile asserted next are the ones shown for id
        // "1", and waiting for the email shows the load has finished.
        AppConfig.currentUser = new UserProfile("", "", "", "1");
        ActivityController<ProfileActivity> controller = Robolectric.buildActivity(ProfileActivity.class).setup();
        ProfileActivity profile = controller.get();
        waitFor(() -> text(profile, R.id.tv_prof_email).equals("demo@example.com"));
        assertEquals("Demo User", text(profile, R.id.tv_prof_fname));
        assertEquals("5550100", text(profile, R.id.tv_prof_mobile));
        // The phone row shows while a mobile number is present.
        assertEquals(View.VISIBLE, profile.findViewById(R.id.ll_prof_phone).getVisibility());

        profile.onOptionsItemSelected(editItem(profile));
        ProfileEditActivity edit = next(profile, ProfileEditActivity.class);
        ((EditText) edit.findViewById(R.id.et_edit_name)).setText("Renamed");
        ((EditText) edit.findViewById(R.id.et_edit_mobile)).setText("");
        edit.findViewById(R.id.button_edit_save).performClick();
        // Saving finishes the edit screen, and only then is the new name checked in
        // AppConfig.currentUser.
        waitFor(edit::isFinishing);
        assertEquals("Renamed", AppConfig.currentUser.getName());
        // Pausing and resuming the first profile checks that it shows the changed name without
        // being rebuilt.
        controller.pause().resume();
        assertEquals("Renamed", text(profile, R.id.tv_prof_fname));

        // A new profile for id "1" must show the edit too, with the phone row hidden, so the
        // change outlasts the first screen.
        ProfileActivity again = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        waitFor(() -> text(again, R.id.tv_prof_fname).equals("Renamed"));
        assertEquals(View.GONE, again.findViewById(R.id.ll_prof_phone).getVisibility());
    }

    @Test
    public void profileOfAnUnknownIdLogsOutAndWithoutAUserHasNoEdit() throws Exception {
        AppConfig.loggedIn = true;
        // Id "99" is not known. The screen must log out, show invalid_user and clear currentUser.
        AppConfig.currentUser = new UserProfile("", "", "", "99");
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        waitFor(() -> !AppConfig.loggedIn);
        assertEquals(profile.getString(R.string.invalid_user), text(profile, R.id.textView_notlog));
        assertNull(AppConfig.currentUser);

        // With the user cleared, a second profile shows not_log and hides the edit item.
        ProfileActivity notLogged = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        assertEquals(profile.getString(R.string.not_log), text(notLogged, R.id.textView_notlog));
        assertFalse(editItem(notLogged).isVisible());
    }

    @Test
    public void drawerLoginItemLogsOutOrOpensLoginFromTheApp() throws Exception {
        AppConfig.loggedIn = true;
        // While logged in, the drawer item reads logout. Selecting it must clear both
        // AppConfig.loggedIn and the stored flag, and set the title back to login.
        AppConfig.currentUser = new UserProfile("Demo User", "", "demo@example.com", "1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Menu menu = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
        assertEquals(main.getString(R.string.logout), menu.findItem(R.id.nav_login).getTitle().toString());
        main.onNavigationItemSelected(menu.findItem(R.id.nav_login));
        assertFalse(AppConfig.loggedIn || new AppPreferences(main).isLoggedIn());
        assertEquals(main.getString(R.string.login), menu.findItem(R.id.nav_login).getTitle().toString());

        while (shadowOf(main).getNextStartedActivity() != null) ;
        // Activities started earlier are drained first, so the next started activity is the login
        // intent from this tap, marked as opened from "app".
        main.onNavigationItemSelected(menu.findItem(R.id.nav_login));
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals("app", intent.getStringExtra("from"));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        ((EditText) login.findViewById(R.id.et_login_email)).setText("demo@example.com");
        ((EditText) login.findViewById(R.id.et_login_password)).setText("secret1");
        login.findViewById(R.id.button_login).performClick();
        waitFor(login::isFinishing);
        assertTrue(AppConfig.loggedIn);
        // After a login opened from "app", the screen only finishes and starts no other activity.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void mainSavesTheDetailsShowsTheGifItemAsTheServerSaysAndHome() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Menu menu = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag(main.getString(R.string.home)) != null);
        // Under the test server's usual answer the GIF item is visible, and the details were
        // saved, so loadAboutInfo finds them.
        assertTrue(menu.findItem(R.id.nav_gif).isVisible());
        assertTrue(new FavoritesManager(main).loadAboutInfo());

        startServer("\"gif\": \"1\"", "\"gif\": \"0\"");
        MainActivity noGifs = Robolectric.buildActivity(MainActivity.class).setup().get();
        // This expects the answer's gif flag "0" to turn AppConfig.gifEnabled false and hide
        // nav_gif in the new main screen.
        waitFor(() -> !AppConfig.gifEnabled);
        assertFalse(((NavigationView) noGifs.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_gif).isVisible());
    }

    @Test
    public void settingsOpenAboutWhichShowsTheServersFields() throws Exception {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.tv_setting_about).performClick();
        AboutActivity about = next(settings, AboutActivity.class);
        // The app name appears once the details have loaded, and the other fields are checked
        // after it.
        waitFor(() -> text(about, R.id.textView_about_appname).equals("Actress Wallpapers"));
        assertEquals("support@example.com", text(about, R.id.textView_about_email));
        // The website row shows and the contact row is hidden, following which fields the details
        // carry.
        assertEquals(View.VISIBLE, about.findViewById(R.id.ll_website).getVisibility());
        assertEquals(View.GONE, about.findViewById(R.id.ll_contact).getVisibility());
        assertEquals(View.VISIBLE, about.findViewById(R.id.imageView_about_logo).getVisibility());
        // The description is shown in a WebView loaded with loadDataWithBaseURL, and its HTML must
        // contain the paragraph.
        assertTrue(shadowOf((android.webkit.WebView) about.findViewById(R.id.webView))
                .getLastLoadDataWithBaseURL().data.contains("<p>Wallpapers for your phone.</p>"));
    }
}
