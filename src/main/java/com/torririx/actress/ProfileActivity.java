/*
 * Shows the logged-in user's name, email and phone from the shared AppConfig.currentUser. A user
 * counts as logged in when currentUser is not null and its id is not empty. In that case onCreate
 * sends a "user_profile" request with the id through ProfileTask, and a matching code makes the
 * fields show. An invalid code shows a message and logs the user out; a logged-out user sees the
 * not-logged message. The edit item is shown only to logged-in users, and onResume redraws the
 * fields when AppConfig.profileChanged is set.
 */
package com.torririx.actress;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torririx.asynctask.ProfileTask;
import com.torririx.interfaces.PasswordResetListener;
import com.torririx.utils.AppConfig;
import com.torririx.utils.LayoutHelper;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public class ProfileActivity extends AppCompatActivity {
    LayoutHelper uiHelper;
    TextView nameText, mobileText, emailText, notLoggedText;
    ProgressDialog progressDialog;
    LinearLayout phoneLayout;
    View phoneDivider;
    Toolbar toolbar;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        uiHelper = new LayoutHelper(this);
        uiHelper.applyRtlLayout(getWindow());
        uiHelper.setTransparentStatusBar(getWindow());
        toolbar = findViewById(R.id.toolbar_pro);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.loading));
        progressDialog.setCancelable(false);
        nameText = findViewById(R.id.tv_prof_fname);
        emailText = findViewById(R.id.tv_prof_email);
        mobileText = findViewById(R.id.tv_prof_mobile);
        notLoggedText = findViewById(R.id.textView_notlog);
        phoneLayout = findViewById(R.id.ll_prof_phone);
        phoneDivider = findViewById(R.id.view_prof_phone);
        LinearLayout adLayoutProfile = findViewById(R.id.ll_adView);
        // The banner is added straight away here, without waiting for an ad-loaded callback.
        uiHelper.addBannerAd(adLayoutProfile);
        if (AppConfig.currentUser !=null && !AppConfig.currentUser.getId().equals("")) {
            loadProfile();
        }else {
            setNotLoggedMessage(true, getString(R.string.not_log));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_profile, menu);
        // Uses the same logged-in test as onCreate, so the edit item matches what the screen
        // shows.
        if (AppConfig.currentUser !=null && !AppConfig.currentUser.getId().equals("")) {
            menu.findItem(R.id.item_profile_edit).setVisible(true);
        }else{
            menu.findItem(R.id.item_profile_edit).setVisible(false);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case android.R.id.home:
                onBackPressed();
                break;

            case R.id.item_profile_edit:
                // Checked again at tap time, since the login state is shared and can change while
                // this screen is open.
                if (AppConfig.currentUser !=null && !AppConfig.currentUser.getId().equals("")) {
                    startActivity(new Intent(this, ProfileEditActivity.class));
                }else {
                    Toast.makeText(this, getString(R.string.not_log), Toast.LENGTH_SHORT).show();
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Offline, only a toast is shown and the fields stay unfilled. Online, the dialog blocks input
     * from onStart until onResult.
     */
    private void loadProfile(){
        if (uiHelper.isNetworkConnected()) {
            ProfileTask async = new ProfileTask(new PasswordResetListener() {
                @Override
                public void onStart() {
                    progressDialog.show();
                }

                @Override
                public void onResult(String result_status, String result_code, String result_msg) {
                    progressDialog.dismiss();
                    if (result_status.equals("1")) {
                        if (result_code.equals("1")) {
                            showProfile();
                        }else {
                            // Shows the invalid-user message before logging out; the message text
                            // is passed in, so it differs from the not-logged case.
                            setNotLoggedMessage(true, getString(R.string.invalid_user));
                            uiHelper.logout(ProfileActivity.this);
                        }
                    }else {
                        Toast.makeText(ProfileActivity.this, getString(R.string.server_no_conn), Toast.LENGTH_SHORT).show();
                    }
                }
            },uiHelper.buildApiRequest("user_profile",0, "","","","","","","","","","",AppConfig.currentUser.getId(),""));
            async.execute();
        }else {
            Toast.makeText(this, getString(R.string.internet_not_connected), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Needs a non-null AppConfig.currentUser. The phone row and divider are made visible only when
     * the mobile is non-blank after trimming; otherwise they keep their layout visibility.
     */
    public void showProfile(){
        nameText.setText(AppConfig.currentUser.getName());
        mobileText.setText(AppConfig.currentUser.getMobile());
        emailText.setText(AppConfig.currentUser.getEmail());
        if (!AppConfig.currentUser.getMobile().trim().isEmpty()){
            phoneLayout.setVisibility(View.VISIBLE);
            phoneDivider.setVisibility(View.VISIBLE);
        }
        notLoggedText.setVisibility(View.GONE);
    }

    public void setNotLoggedMessage(Boolean showMessage , String message){
        if (showMessage){
            notLoggedText.setText(message);
            notLoggedText.setVisibility(View.VISIBLE);
        }else {
            notLoggedText.setVisibility(View.GONE);
        }

    }

    @Override
    public void onResume() {
        // The flag is cleared before redrawing, so one change causes exactly one redraw.
        if (AppConfig.profileChanged){
            AppConfig.profileChanged = false;
            showProfile();
        }
        super.onResume();
    }
}
