/*
 * Hosts the navigation drawer, the toolbar and the fragment container that every content section
 * is shown in. On create, if online, it requests the app details first and, in the response, loads
 * ads, saves the about info, persists the GIF flag and shows HomeFragment. Offline, it shows
 * HomeFragment at once and loads the stored about info. Drawer taps go through navigateTo, which
 * either calls showFragment or starts another activity. The shared AppConfig.gifEnabled and
 * AppConfig.loggedIn flags decide whether the GIF item is visible and how the login item is
 * labelled, and onResume re-reads the login flag.
 */
package com.torririx.actress;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.torririx.asynctask.AppDetailsTask;
import com.torririx.interfaces.AdListener;
import com.torririx.interfaces.AppDetailsListener;
import com.torririx.home.CategoriesFragment;
import com.torririx.home.FavouriteFragment;
import com.torririx.home.GifsFragment;
import com.torririx.home.HomeFragment;
import com.torririx.home.ImageListFragment;
import com.torririx.utils.AdManager;
import com.torririx.utils.AppConfig;
import com.torririx.utils.FavoritesManager;
import com.torririx.utils.LayoutHelper;
import com.torririx.utils.AppPreferences;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    DrawerLayout drawerLayout;
    Toolbar toolbar;
    LinearLayout adLayout;
    NavigationView navigationView;
    FragmentManager fragmentManager;
    LayoutHelper uiHelper;
    AdManager adManager;
    AppDetailsTask appDetailsTask;
    AppPreferences prefs;
    FavoritesManager dbHelper;
    MenuItem loginMenuItem;
    /**
     * Request code for the storage permission; onRequestPermissionsResult matches on it.
     */
    final int permissionRequestCode = 102 ;


    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        prefs = new AppPreferences(this);
        dbHelper = new FavoritesManager(this);
        uiHelper = new LayoutHelper(this);
        uiHelper.setTransparentStatusBar(getWindow());
        uiHelper.applyRtlLayout(getWindow());
        toolbar =  findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        adLayout = findViewById(R.id.ll_adView);

        fragmentManager = getSupportFragmentManager();


        drawerLayout = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // The drawer indicator is switched off below, so the toggle shows the custom "nav" icon,
        // and this listener has to open the drawer itself when that icon is tapped.
        toggle.setToolbarNavigationClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                drawerLayout.openDrawer(Gravity.START);
            }
        });
        toggle.setHomeAsUpIndicator(R.mipmap.nav);
        drawerLayout.addDrawerListener(toggle);
        // syncState runs before the indicator is disabled, so the toggle's state matches the
        // drawer before the custom icon takes over.
        toggle.syncState();
        toggle.setDrawerIndicatorEnabled(false);

        // Seeds the GIF flag from preferences so the menu is correct before any network response;
        // the response handler later saves AppConfig.gifEnabled back and updates the menu again.
        AppConfig.gifEnabled = prefs.isGifEnabled();
        navigationView =  findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        updateGifMenuVisibility();

        // The banner is added to the ad container only from the loaded callback, so nothing is
        // placed before an ad is ready.
        adManager = new AdManager(this, new AdListener() {
            @Override
            public void onAdLoaded() {
                uiHelper.addBannerAd(adLayout);
            }
        });

        // Online, the first fragment appears only once the app-details response arrives; offline,
        // it appears at once.
        if (uiHelper.isNetworkConnected()){

            appDetailsTask = new AppDetailsTask(new AppDetailsListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onResult(String result, String result_msg) {
                    // Runs after the response is in, so ads, the saved about info and the GIF menu
                    // reflect the fetched details before HomeFragment is shown.
                    adManager.loadAds();
                    dbHelper.saveAboutInfo();
                    prefs.setGifEnabled(AppConfig.gifEnabled);
                    updateGifMenuVisibility();
                    HomeFragment fragment = new HomeFragment();
                    showFragment(fragment,getResources().getString(R.string.home),fragmentManager);
                    navigationView.setCheckedItem(R.id.nav_home);
                }
            }, uiHelper.buildApiRequest("get_app_details",0,"", "", "", "", "","","","","","", "", ""));
            appDetailsTask.execute();

        }else{
            HomeFragment fragment = new HomeFragment();
            showFragment(fragment,getResources().getString(R.string.home),fragmentManager);
            navigationView.setCheckedItem(R.id.nav_home);
            adManager.loadAds();
            dbHelper.loadAboutInfo();
        }

        // Looked up after the drawer menu exists; updateLoginMenuItem skips the update while this
        // is null.
        loginMenuItem = navigationView.getMenu().findItem(R.id.nav_login);
        updateLoginMenuItem();
        checkStoragePermission();
    }

    /**
     * Back closes an open drawer first. Otherwise, if there is a back-stack entry, it sets the
     * title from the tag of the fragment at index entryCount-1 and then pops. showFragment leaves
     * at most one entry, so index 0 is the base home fragment. Example: Home, then Categories
     * gives fragments [Home, Categories] with one entry, so the title becomes Home's tag before
     * Categories is popped. With no entry, the exit dialog is shown instead.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            if(fragmentManager.getBackStackEntryCount()!=0) {
                Fragment fragment =  fragmentManager.getFragments().get(fragmentManager.getBackStackEntryCount() - 1);
                String tag = fragment.getTag();
                Log.e("aaa",tag);
                navigationView.setCheckedItem(R.id.nav_home);
                getSupportActionBar().setTitle(tag);
                super.onBackPressed();
            }else {
                showExitDialog();
            }
        }
    }


    /**
     * Returning true marks the tapped item as selected in the drawer.
     */
    @Override
    public  boolean onNavigationItemSelected(MenuItem item) {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        navigateTo(item.getItemId());
        return true;
    }



    /**
     * Each ImageListFragment gets a "pos" argument: 0 for latest, 1 for popular and 2 for rated.
     * Profile and settings start activities, and the login item delegates to handleLogout. An id
     * not listed here does nothing.
     */
    private void navigateTo(int menuId){
        switch (menuId){
            case R.id.nav_home:
                HomeFragment fragment = new HomeFragment();
                showFragment(fragment,getResources().getString(R.string.home),fragmentManager);
                break;

            case R.id.nav_cat:
                CategoriesFragment categoriesFragment = new CategoriesFragment();
                showFragment(categoriesFragment,getResources().getString(R.string.categories),fragmentManager);
                break;

            case R.id.nav_latest:
                ImageListFragment latestListFragment = new ImageListFragment();
                Bundle latestBundle = new Bundle();
                latestBundle.putInt("pos",0);
                latestListFragment.setArguments(latestBundle);
                showFragment(latestListFragment,getResources().getString(R.string.latest),fragmentManager);
                break;

            case R.id.nav_popular:
                ImageListFragment popularListFragment = new ImageListFragment();
                Bundle popularBundle = new Bundle();
                popularBundle.putInt("pos",1);
                popularListFragment.setArguments(popularBundle);
                showFragment(popularListFragment,getResources().getString(R.string.popular),fragmentManager);
                break;

            case R.id.nav_rated:
                ImageListFragment ratedListFragment = new ImageListFragment();
                Bundle ratedBundle = new Bundle();
                ratedBundle.putInt("pos",2);
                ratedListFragment.setArguments(ratedBundle);
                showFragment(ratedListFragment,getResources().getString(R.string.rated),fragmentManager);
                break;

            case R.id.nav_fav:
                FavouriteFragment favouriteFragment = new FavouriteFragment();
                showFragment(favouriteFragment,getResources().getString(R.string.favourite),fragmentManager);
                break;

            case R.id.nav_gif:
                GifsFragment gifsFragment = new GifsFragment();
                showFragment(gifsFragment,getResources().getString(R.string.gifs),fragmentManager);
                break;

            case R.id.nav_profile:
                startActivity(new Intent(MainActivity.this ,ProfileActivity.class));
                break;

            case R.id.nav_login:
              uiHelper.handleLogout();
                break;

            case R.id.nav_setting:
                startActivity(new Intent(MainActivity.this ,SettingActivity.class));
                break;
        }
    }

    /**
     * Pops every back-stack entry, then executePendingTransactions so the pops have finished
     * before the indexes are read; this leaves only the base fragment. A tag equal to the home
     * string replaces the container and adds no back-stack entry. Any other tag hides the fragment
     * at index entryCount, which is 0 after the pops and so the base one, then adds the new
     * fragment and one back-stack entry under that tag. The toolbar title is always set to
     * tagName.
     */
    public void  showFragment(Fragment fragment , String tagName, FragmentManager supportfm) {

        for (int i=0 ; i< supportfm.getBackStackEntryCount() ; i++){
            supportfm.popBackStack();
        }
        supportfm.executePendingTransactions();
        FragmentTransaction ft =  supportfm.beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        if (!tagName.equals(getString(R.string.home))){
            // The size check keeps the index in range when no base fragment is present yet.
            if (supportfm.getFragments().size() > supportfm.getBackStackEntryCount())
                ft.hide( supportfm.getFragments().get( supportfm.getBackStackEntryCount()));
            ft.add(R.id.frame_layout, fragment, tagName);
            ft.addToBackStack(tagName);
        }else {
            ft.replace(R.id.frame_layout, fragment, tagName);
        }
        ft.commit();

        getSupportActionBar().setTitle(tagName);
    }

    /**
     * Shows the GIF drawer item when AppConfig.gifEnabled is true and hides it otherwise.
     */
    private void updateGifMenuVisibility(){
        if (AppConfig.gifEnabled || navigationView==null){
            navigationView.getMenu().findItem(R.id.nav_gif).setVisible(true);
        }else{
            navigationView.getMenu().findItem(R.id.nav_gif).setVisible(false);
        }

    }

    private void showExitDialog(){
        final AlertDialog.Builder dialog;
        // The custom dialog theme is applied only on Lollipop and later; older versions use the
        // default builder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            dialog = new AlertDialog.Builder(this, R.style.ThemeDialog);
        else
            dialog = new AlertDialog.Builder(this);
        dialog.setTitle(getString(R.string.exit));
        dialog.setMessage(getString(R.string.sure_exit));
        dialog.setPositiveButton(getString(R.string.exit),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Finishes MainActivity; the Cancel button simply lets the dialog close.
                        finish();
                    }
                });
        dialog.setNegativeButton(getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Just close the window.

                    }
                });
        dialog.show();
    }


    //Methods for checking permissions
    public void checkStoragePermission(){
        // Asks only on API 23 and later, where runtime permissions exist and
        // Activity.requestPermissions is available.
        if (android.support.v4.content.ContextCompat.checkSelfPermission(this,Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
        }


    }




    /**
     * The result is read but both outcomes do nothing, so a denial is not asked again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode){
            case permissionRequestCode:{
                if(grantResults.length>0){
                    if(grantResults[0] == PackageManager.PERMISSION_GRANTED){
                        //Do Nothing
                    }else{
                        //Do Nothing
                    }
                }
            }
        }
    }

    /**
     * The same drawer item acts as Login or Logout. Its title and icon follow AppConfig.loggedIn,
     * which LoginActivity sets on success.
     */
    private void updateLoginMenuItem(){
        if(loginMenuItem!=null){
            if (AppConfig.loggedIn){
                loginMenuItem.setTitle(getResources().getString(R.string.logout));
                loginMenuItem.setIcon(getResources().getDrawable(R.mipmap.logout));

            }else{
                loginMenuItem.setTitle(getResources().getString(R.string.login));
                loginMenuItem.setIcon(getResources().getDrawable(R.mipmap.login));
            }
        }
    }

    /**
     * Refreshes the item on every return, so a login finished in another activity shows up as
     * Logout here.
     */
    @Override
    protected void onResume() {
        updateLoginMenuItem();
        super.onResume();
    }
}
