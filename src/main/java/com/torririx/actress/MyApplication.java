/*
 * Runs once per process, before any activity, and sets up app-wide services. It installs the
 * default-font interceptor, starts analytics, OneSignal push, Fresco and Crashlytics, and loads
 * saved favourites into AppConfig.favoriteList. MultiDex is installed in attachBaseContext, which
 * runs before onCreate.
 */
package com.torririx.actress;

import android.app.Application;
import android.content.Context;
import android.os.StrictMode;
import android.support.multidex.MultiDex;

import com.crashlytics.android.Crashlytics;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.torririx.utils.AppConfig;
import com.torririx.utils.FavoritesManager;
import com.onesignal.OneSignal;

import io.fabric.sdk.android.Fabric;
import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.viewpump.ViewPump;

public class MyApplication  extends Application{

    @Override
    public void onCreate() {
        super.onCreate();

        // Every activity that wraps its context with ViewPumpContextWrapper gets this default font
        // on the views it inflates.
        ViewPump.init(ViewPump.builder()
                .addInterceptor(new CalligraphyInterceptor(
                        new CalligraphyConfig.Builder()
                                .setDefaultFontPath("fonts/poppins_med.ttf")
                                .setFontAttrId(R.attr.fontPath)
                                .build()))
                .build());

        FirebaseAnalytics.getInstance(getApplicationContext());

        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        // The list is cleared before filling so it never holds duplicates. Any exception is only
        // printed, and startup continues.
        try {
            FavoritesManager db = new FavoritesManager(getApplicationContext());
            db.onCreate(db.getWritableDatabase());
            AppConfig.favoriteList.clear();
            AppConfig.favoriteList.addAll(db.getFavourites());
        }catch (Exception e){
            e.printStackTrace();
        }
        OneSignal.startInit(this)
                .unsubscribeWhenNotificationsAreDisabled(true).init();

        Fresco.initialize(this);

        Fabric.with(this, new Crashlytics());



    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

}
