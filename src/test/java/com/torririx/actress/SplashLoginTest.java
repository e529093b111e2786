/*
 * Follows the splash screen's server check and the account screens. Splash fetches app data,
 * checks the package name it returns, and then routes by the first-launch flag and any saved
 * login. A test may stop the server, restart it, or replace text in its data. Login, register and
 * forgot-password are driven by typing into fields and clicking, and results are read from toasts,
 * dialogs and the shared AppConfig user.
 */
package com.torririx.actress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.torririx.utils.AppConfig;
import com.torririx.utils.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
public class SplashLoginTest extends TestSupport {

    /**
     * A dialog may appear only after a network round trip, so this waits for an AlertDialog before
     * casting.
     */
    private static AlertDialog waitForDialog() throws InterruptedException {
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static LoginActivity login(String email, String password) {
        // The fields are filled after setup, so any values the activity loaded at creation, such
        // as a remembered password, are replaced.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent().putExtra("from", "")).setup().get();
        ((EditText) login.findViewById(R.id.et_login_email)).setText(email);
        ((EditText) login.findViewById(R.id.et_login_password)).setText(password);
        return login;
    }

    @Test
    public void firstLaunchChecksThePackageThenOpensLogin() throws Exception {
        // Fresh preferences mean a first launch, so after the package check splash must open login
        // and clear the flag.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        next(splash, LoginActivity.class);
        assertEquals("com.torririx.actress", AppConfig.packageName);
        assertTrue(AppConfig.aboutInfo != null && !new AppPreferences(splash).isFirstLaunch());
    }

    @Test
    public void anotherPackageGetsTheUnauthorisedDialogWithExitOnly() throws Exception {
        // Replacing the package name in the server data makes the check fail. The dialog hides its
        // positive button, leaving Exit as the only way out.
        startServer("com.torririx.actress", "com.other.app");
        Robolectric.buildActivity(SplashActivity.class).setup();
        AlertDialog dialog = waitForDialog();
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_POSITIVE).getVisibility());
        assertEquals("Exit", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
    }

    @Test
    public void serverDownGetsTheServerErrorDialogAndTryAgainFetchesAgain() throws Exception {
        String live = AppConfig.SERVER_URL;
        stopServer();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AlertDialog dialog = waitForDialog();
        assertEquals(splash.getString(R.string.try_again), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // Restarting with the default data file before Try again lets the second fetch succeed and
        // reach login.
        startServer("stubs/api_data.json");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        next(splash, LoginActivity.class);
        assertEquals("com.torririx.actress", AppConfig.packageName);
    }

    @Test
    public void loginChecksTheFieldsAndTheServerThenRemembersTheUser() throws Exception {
        // Empty fields put an error on the email field before any request, so no dialog appears.
        LoginActivity login = login("", "");
        login.findViewById(R.id.button_login).performClick();
        assertEquals(login.getString(R.string.cannot_empty), ((EditText) login.findViewById(R.id.et_login_email)).getError().toString());
        assertNull(ShadowDialog.getLatestDialog());

        login = login("demo@example.com", "wrong");
        login.findViewById(R.id.button_login).performClick();
        waitForToast(login.getString(R.string.email_pass_nomatch));

        login = login("demo@example.com", "secret1");
        // Ticks the remember checkbox, so a later LoginActivity built without extras shows the
        // saved password.
        login.findViewById(R.id.ll_checkbox).performClick();
        login.findViewById(R.id.button_login).performClick();
        waitForToast(login.getString(R.string.login_success));
        next(login, MainActivity.class);
        // On success the server's user record is copied into AppConfig.currentUser.
        assertEquals("1", AppConfig.currentUser.getId());
        assertEquals("Demo User", AppConfig.currentUser.getName());
        assertEquals("5550100", AppConfig.currentUser.getMobile());
        assertEquals("demo@example.com", AppConfig.currentUser.getEmail());

        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("secret1", ((EditText) login.findViewById(R.id.et_login_password)).getText().toString());
    }

    @Test
    public void skipOpensMain() throws Exception {
        LoginActivity login = login("", "");
        login.findViewById(R.id.button_skip).performClick();
        next(login, MainActivity.class);
    }

    @Test
    public void signUpRegistersANewEmailOnceAndItLogsIn() throws Exception {
        LoginActivity login = login("", "");
        login.findViewById(R.id.tv_login_signup).performClick();
        RegisterActivity register = next(login, RegisterActivity.class);
        ((EditText) register.findViewById(R.id.et_reg_name)).setText("New User");
        ((EditText) register.findViewById(R.id.et_reg_email)).setText("new@example.com");
        ((EditText) register.findViewById(R.id.et_reg_password)).setText("pass12");
        register.findViewById(R.id.button_register).performClick();
        waitForToast(register.getString(R.string.register_success));
        assertTrue(register.isFinishing());
        // Clicking register again sends the same email. The server now refuses it, and its message
        // is shown as is.
        register.findViewById(R.id.button_register).performClick();
        waitForToast("Email already registered");

        // The new account logs in at once with the password it was registered with.
        login = login("new@example.com", "pass12");
        login.findViewById(R.id.button_login).performClick();
        waitForToast(login.getString(R.string.login_success));
        assertEquals("New User", AppConfig.currentUser.getName());
    }

    @Test
    public void forgotPasswordAnswersForEmptyKnownAndUnknownEmails() throws Exception {
        ForgotPasswordActivity forgot = Robolectric.buildActivity(ForgotPasswordActivity.class).setup().get();
        EditText email = forgot.findViewById(R.id.et_forgot_email);
        // Each click sends one request; the three toasts distinguish an empty, a known and an
        // unknown email.
        forgot.findViewById(R.id.button_forgot_send).performClick();
        waitForToast(forgot.getString(R.string.enter_email));
        email.setText("demo@example.com");
        forgot.findViewById(R.id.button_forgot_send).performClick();
        waitForToast(forgot.getString(R.string.email_newpass));
        email.setText("nobody@example.com");
        forgot.findViewById(R.id.button_forgot_send).performClick();
        waitForToast(forgot.getString(R.string.email_notfound));
    }

    @Test
    public void returningUserIsLoggedInAgainWithTheSavedLogin() throws Exception {
        // The first login stores the session. Clearing the in-memory user and flag then shows that
        // splash restores the login from storage rather than from AppConfig.
        LoginActivity login = login("demo@example.com", "secret1");
        login.findViewById(R.id.button_login).performClick();
        next(login, MainActivity.class);
        ShadowToast.reset();
        AppConfig.currentUser = null;
        AppConfig.loggedIn = false;
        // Without clearing the first-launch flag, splash would go to login instead of logging the
        // user in again.
        new AppPreferences(login).setFirstLaunch(false);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitForToast(splash.getString(R.string.login_success));
        next(splash, MainActivity.class);
        assertTrue(AppConfig.loggedIn);
        assertEquals("1", AppConfig.currentUser.getId());
        assertEquals("demo@example.com", AppConfig.currentUser.getEmail());
    }
}
