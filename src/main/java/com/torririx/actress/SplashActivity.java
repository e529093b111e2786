/*
 * Runs the splash screen that decides where the app starts, and stores the grid cell size in
 * AppConfig. After 500 ms a first launch fetches app details and checks the registered package
 * name; a logged-out returning user waits two more seconds, and a logged-in user is logged in
 * again with saved credentials when online. openLaunchScreen and openNextScreen start the next
 * activity and finish this one, while failures show a toast or a blocking dialog. The extras "cid"
 * and "cname" send the user to a category screen instead of the main one.
 */
package com.torririx.actress;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.View;
import android.widget.Toast;

import com.torririx.asynctask.AppDetailsTask;
import com.torririx.asynctask.GetUserInfoTask;
import com.torririx.interfaces.AppDetailsListener;
import com.torririx.interfaces.UserInfoListener;
import com.torririx.items.UserProfile;
import com.torririx.utils.AppConfig;
import com.torririx.utils.FavoritesManager;
import com.torririx.utils.LayoutHelper;
import com.torririx.utils.AppPreferences;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

public class SplashActivity extends AppCompatActivity {

    LayoutHelper networkChecker;
    AppPreferences session;
    FavoritesManager appDetailsHelper;
    /**
     * Stays "0" unless the launching intent carried a category id; openLaunchScreen treats "0" as
     * no category.
     */
    String cid = "0";
    String cname = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        hideSystemUi();
        networkChecker = new LayoutHelper(this);
        session = new AppPreferences(this);
        appDetailsHelper = new FavoritesManager(this);
        StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", false);
        StartAppAd.disableSplash();

        // Only cid is checked; cname is read alongside it and is null if the sender omitted it.
        if(getIntent().hasExtra("cid")){
            cid = getIntent().getStringExtra("cid");
            cname = getIntent().getStringExtra("cname");
        }

        (new Handler()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // Within this class the first-launch flag is cleared only in openNextScreen, so
                // app details are fetched again on every start until a fetch succeeds with a
                // matching package.
                if (session.isFirstLaunch()) {
                    fetchAppDetails();
                } else {
                    if (!session.isLoggedIn()) {
                        (new Handler()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                openLaunchScreen();
                            }
                        }, 2000);
                    } else {
                        if (networkChecker.isNetworkConnected()) {
                            loginUser();
                        } else {
                            // Offline, a logged-in user skips the re-login and goes straight on,
                            // with AppConfig.loggedIn left unchanged here.
                            openLaunchScreen();
                        }
                    }
                }
            }
        }, 500);


        // Grid cell size: two columns with 3dp gaps
        float columnGap = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
        // Example: a 1080 px wide screen at density 3 gives a 9 px gap, so (1080 - 27) / 2 =
        // 526.5, truncated to 526 px per column.
        AppConfig.columnWidth = (int) ((networkChecker.getScreenWidth() - ((3) * columnGap)) / 2);
        double COLUMN_RATIO = 1.44;
        // Cells are 1.44 times as tall as wide, so the 526 px example gives 757 px after
        // truncation.
        AppConfig.columnHeight = (int) (COLUMN_RATIO * AppConfig.columnWidth);

    }

    /**
     * Logs in again with the email and password that the last login saved. result "1" means the
     * server answered, and status
     * "1" means the login was accepted. Without a network this only shows a toast and does not
     * navigate.
     */
    private void loginUser() {
        if (networkChecker.isNetworkConnected()) {
            GetUserInfoTask mGetUserInfoTask = new GetUserInfoTask(new UserInfoListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onResult(String result, String status, String id, String name, String email) {
                    if (result.equals("1")) {
                        if (status.equals("1")) {
                            // The shared user is rebuilt from the server's id, name and email,
                            // with an empty second field.
                            AppConfig.currentUser = new UserProfile(name, "", email, id);
                            AppConfig.loggedIn = true;
                            Toast.makeText(SplashActivity.this, getString(R.string.login_success),
                                    Toast.LENGTH_SHORT).show();
                            openLaunchScreen();
                        } else {
                            Toast.makeText(SplashActivity.this, getString(R.string.login_not_success),
                                    Toast.LENGTH_SHORT).show();
                            // loginUser is only called after isFirstLaunch returned false, so this
                            // normally leads to MainActivity with the user still logged out.
                            openNextScreen();
                        }
                    } else {
                        Toast.makeText(SplashActivity.this, getString(R.string.server_no_conn),
                                Toast.LENGTH_SHORT).show();
                        openNextScreen();
                    }
                }
            }, networkChecker.buildApiRequest("user_login", 0, "", "",
                    "", "", "", "", "", session.getEmail(),
                    session.getPassword(), "", "", ""));
            mGetUserInfoTask.execute();
        } else {
            Toast.makeText(SplashActivity.this, getString(R.string.internet_not_connected)
                    , Toast.LENGTH_SHORT).show();
        }
    }

    public void fetchAppDetails() {
        if (networkChecker.isNetworkConnected()) {
            AppDetailsTask mDetailsTask = new AppDetailsTask(new AppDetailsListener() {

                @Override
                public void onStart() {

                }

                @Override
                public void onResult(String result, String message) {
                    if (result.equals("1")) {
                        // Only continue when the registered package matches this app
                        if (AppConfig.packageName.equals(getPackageName())) {
                            appDetailsHelper.clearCache();
                            openNextScreen();
                        } else {
                            showErrorDialog(getString(R.string.error_unauth_access), getString(R.string.error_unauth_api));
                        }
                    } else {
                        // An empty message is shown as a server error, which gets a Try again
                        // button; a non-empty one is shown as an access error with only Exit.
                        if (message.equals("")) {
                            showErrorDialog(getString(R.string.server_error), getString(R.string.server_error));
                        } else {
                            showErrorDialog(getString(R.string.error_unauth_access), message);
                        }
                    }
                }
            }, networkChecker.buildApiRequest("get_app_details", 0, "", "",
                    "", "", "", "", "", "", "", "", "", ""));
            mDetailsTask.execute();
        } else {
            showErrorDialog(getString(R.string.internet_not_connected), getString(R.string.error_connect_net_tryagain));
        }
    }

    /**
     * Try again, which reruns fetchAppDetails, appears only for the no-connection or server-error
     * titles; the dialog cannot be cancelled, so the user must pick a button.
     */
    private void showErrorDialog(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.ThemeDialog);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(false);
        if (title.equals(getString(R.string.internet_not_connected)) || title.equals(getString(R.string.server_error))) {
            builder.setPositiveButton(getString(R.string.try_again), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    fetchAppDetails();
                }
            });
        }
        builder.setNegativeButton(getString(R.string.exit), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        builder.show();
    }

    /**
     * On first launch it clears the flag and opens LoginActivity; otherwise it opens MainActivity
     * without extras or flags. Both branches finish the splash.
     */
    private void openNextScreen() {
        Intent intent;
        if (session.isFirstLaunch()) {
            session.setFirstLaunch(false);
            intent = new Intent(this, LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("from","");
        } else {
            intent = new Intent(this, MainActivity.class);
        }
        startActivity(intent);
        finish();
    }

    /**
     * A category id from the intent opens that category with from set to "noti"; otherwise
     * MainActivity opens with an empty from.
     */
    private void openLaunchScreen() {
        Intent intent;
        if(!cid.equals("0")){
            intent = new Intent(this, WallpaperByCatActivity.class);
            intent.putExtra("cid",cid);
            intent.putExtra("cname",cname);
            intent.putExtra("from","noti");
        } else {
            intent = new Intent(this, MainActivity.class);
            intent.putExtra("from","");
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    void hideSystemUi() {
        View decorView = getWindow().getDecorView();
        // Only the fullscreen flag is set, hiding the status bar while leaving the navigation bar
        // as is.
        int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN;
        decorView.setSystemUiVisibility(uiOptions);
    }

}
