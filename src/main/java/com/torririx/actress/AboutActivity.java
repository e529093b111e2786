/*
 * Shows the app's details screen. In onCreate, an online device starts an AppDetailsTask, and a
 * "1" result calls populateInfo and then favorites.saveAboutInfo. An offline device calls
 * populateInfo only when favorites.loadAboutInfo returns true. populateInfo reads every value from
 * the shared AppConfig.aboutInfo, so that object must hold the details before either call. It
 * shows optional rows only for non-blank values, loads the logo with Picasso and renders the
 * description HTML in a WebView.
 */
package com.torririx.actress;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torririx.interfaces.AppDetailsListener;
import com.torririx.asynctask.AppDetailsTask;
import com.torririx.utils.AppConfig;
import com.torririx.utils.FavoritesManager;
import com.torririx.utils.LayoutHelper;
import com.squareup.picasso.Picasso;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public class AboutActivity extends AppCompatActivity {

    /**
     * Copies of the AppConfig.aboutInfo values, overwritten on each populateInfo call.
     */
    String logoPath, website, aboutHtml, appVersion, company, contact, email, extraInfoOne, extraInfoTwo, appName;
    FavoritesManager favorites;
    LayoutHelper layoutHelper;
    AppDetailsTask appDetailsTask;
    Toolbar toolbar;
    ProgressDialog loadingDialog;
    WebView webView;
    TextView appNameView, emailView, websiteView, companyView, contactView, versionView;
    ImageView logoView;
    LinearLayout emailLayout, websiteLayout, companyLayout, contactLayout;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context routes this activity's view inflation through ViewPump's
        // interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        favorites = new FavoritesManager(this);
        layoutHelper = new LayoutHelper(this);
        layoutHelper.setTransparentStatusBar(getWindow());
        layoutHelper.applyRtlLayout(getWindow());

        toolbar = (Toolbar) findViewById(R.id.toolbar_about);
        toolbar.setTitle(getString(R.string.menu_about));
        setSupportActionBar(toolbar);
        // Valid only after setSupportActionBar above; onOptionsItemSelected maps the enabled up
        // arrow to a back press.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        loadingDialog = new ProgressDialog(this);
        loadingDialog.setMessage(getResources().getString(R.string.loading));
        loadingDialog.setCancelable(false);

        webView = (WebView) findViewById(R.id.webView);
        appNameView = (TextView) findViewById(R.id.textView_about_appname);
        emailView = (TextView) findViewById(R.id.textView_about_email);
        websiteView = (TextView) findViewById(R.id.textView_about_site);
        companyView = (TextView) findViewById(R.id.textView_about_company);
        contactView = (TextView) findViewById(R.id.textView_about_contact);
        versionView = (TextView) findViewById(R.id.textView_about_appversion);
        logoView = (ImageView) findViewById(R.id.imageView_about_logo);
        emailLayout = (LinearLayout) findViewById(R.id.ll_email);
        websiteLayout = (LinearLayout) findViewById(R.id.ll_website);
        contactLayout = (LinearLayout) findViewById(R.id.ll_contact);
        companyLayout = (LinearLayout) findViewById(R.id.ll_company);

        // Without a connection no task is built, so the only source of details is
        // favorites.loadAboutInfo.
        if (layoutHelper.isNetworkConnected()) {
            // The request carries only the "get_app_details" action and 0; every string argument
            // is empty.
            appDetailsTask = new AppDetailsTask(new AppDetailsListener() {
                @Override
                public void onStart() {
                }

                @Override
                public void onResult(String success, String message) {
                    // Any result other than "1" leaves the screen as inflated and skips
                    // saveAboutInfo; success must be non-null for equals to run.
                    if (success.equals("1")) {
                        populateInfo();
                        favorites.saveAboutInfo();
                    }
                }
            }, layoutHelper.buildApiRequest("get_app_details", 0,
                    "","","","","",
                    "","","","",
                    "","",""));

            // Runs asynchronously; onCreate returns before the result, and the listener fills the
            // screen later.
            appDetailsTask.execute();

        } else if (favorites.loadAboutInfo()) {
            // Reached only when loadAboutInfo returns true; on false the screen stays as inflated
            // with no details.
            populateInfo();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Touches views, so it must run on the main thread; every value read must be non-null because
     * trim is called on each.
     */
    public void populateInfo() {

        appName = AppConfig.aboutInfo.getAppName();
        logoPath = AppConfig.aboutInfo.getAppLogo();
        aboutHtml = AppConfig.aboutInfo.getAppDescription();
        appVersion = AppConfig.aboutInfo.getAppVersion();
        company = AppConfig.aboutInfo.getCompany();
        contact = AppConfig.aboutInfo.getContact();
        email = AppConfig.aboutInfo.getEmail();
        website = AppConfig.aboutInfo.getWebsite();
        extraInfoOne = AppConfig.aboutInfo.getExtraInfoOne();
        extraInfoTwo = AppConfig.aboutInfo.getExtraInfoTwo();

        appNameView.setText(appName);

        // Rows are only ever made visible here, never hidden, so a blank value leaves the row at
        // the visibility the layout gives it.
        if (!email.trim().isEmpty()) {
            emailLayout.setVisibility(View.VISIBLE);
            emailView.setText(email);
        }

        if (!website.trim().isEmpty()) {
            websiteLayout.setVisibility(View.VISIBLE);
            websiteView.setText(website);
        }

        if (!company.trim().isEmpty()) {
            companyLayout.setVisibility(View.VISIBLE);
            companyView.setText(company);
        }

        if (!contact.trim().isEmpty()) {
            contactLayout.setVisibility(View.VISIBLE);
            contactView.setText(contact);
        }

        // A blank version keeps whatever text the layout set.
        if (!appVersion.trim().isEmpty()) {
            versionView.setText(appVersion);
        }

        // A blank path hides the logo; otherwise the path is appended straight to
        // AppConfig.SERVER_URL with no separator added.
        if (logoPath.trim().isEmpty()) {
            logoView.setVisibility(View.GONE);
        } else {
            Picasso.get().load(AppConfig.SERVER_URL + logoPath).into(logoView);
        }

        // The server's description HTML is inserted as is into a body whose CSS forces black,
        // left-aligned text.
        String data = "<html><head><style> body{color: #000 !important;text-align:left}</style></head><body>" + aboutHtml + "</body></html>";

        // Below API 21 loadData is used; from API 21 loadDataWithBaseURL gets the same HTML, MIME
        // type and encoding plus a base URL and an empty history URL.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
            webView.loadData(data, "text/html;charset=UTF-8", "utf-8");
        } else {
            webView.loadDataWithBaseURL("blarg://ignored", data, "text/html;charset=UTF-8", "utf-8", "");
        }
    }
}
