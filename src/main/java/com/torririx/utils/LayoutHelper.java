package com.torririx.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.startapp.android.publish.ads.banner.Banner;
import com.torririx.actress.LoginActivity;
import com.torririx.actress.R;
import com.torririx.interfaces.ItemClickListener;

import java.util.Locale;

/**
 * Window, screen, network and navigation helpers shared by the screens.
 */
public class LayoutHelper {

    /**
     * The twelve fields of an API request, in the order buildApiRequest takes them.
     */
    private static final String[] FIELDS = {"wallpaper_id", "wall_type", "cat_id", "search_text",
            "name", "mobile", "rating", "email", "password", "device_id", "user_id", "device_model"};

    private Context context;
    private ItemClickListener itemClickListener;

    public LayoutHelper(Context context) {
        this.context = context;
    }

    public LayoutHelper(Context context, ItemClickListener itemClickListener) {
        this.context = context;
        this.itemClickListener = itemClickListener;
    }

    public void setTransparentStatusBar(Window window) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    public void applyRtlLayout(Window window) {
        window.getDecorView().setLayoutDirection(TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()));
    }

    public boolean isNetworkConnected() {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * The request body for the API server: the method, the page and these twelve fields, in this
     * order: 1 wallpaper id, 2 wall type (Portrait, Landscape or Square), 3 category id, 4 search
     * text, 5 name, 6 mobile, 7 rating, 8 email, 9 password, 10 device id, 11 user id, 12 device
     * model. Empty fields are sent empty.
     */
    public String buildApiRequest(String method, int page, String... fields) {
        StringBuilder request = new StringBuilder("method_name=" + method + "&page=" + page);
        for (int i = 0; i < FIELDS.length; i++) {
            request.append('&').append(FIELDS[i]).append('=').append(Uri.encode(fields[i]));
        }
        return request.toString();
    }

    public Drawable createRoundedBackground(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25,
                context.getResources().getDisplayMetrics()));
        return drawable;
    }

    public int getScreenWidth() {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public int getScreenHeight() {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * The width of one of columns cells, with gapDp between the cells and at both edges.
     */
    public int getColumnWidth(int columns, int gapDp) {
        float gap = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, gapDp,
                context.getResources().getDisplayMetrics());
        return (int) ((getScreenWidth() - (columns + 1) * gap) / columns);
    }

    /**
     * The URL of an image at the size it is shown: a third of the screen's width in the grids, the
     * full width for the "Home" + orientation keys, in the orientation's shape.
     */
    public String resizeImageUrl(String path, String key) {
        int width = key.startsWith("Home") ? getScreenWidth() : getScreenWidth() / 3;
        String orientation = key.replace("Home", "");
        int height = orientation.equals("Landscape") ? width * 9 / 16 : orientation.equals("Square") ? width : width * 16 / 9;
        return AppConfig.SERVER_URL + path + "?w=" + width + "&h=" + height;
    }

    public void showSnackbar(View view, String message) {
        Snackbar.make(view, message, Snackbar.LENGTH_SHORT).show();
    }

    public void addBannerAd(LinearLayout layout) {
        layout.removeAllViews();
        layout.addView(new Banner(context));
    }

    public void openItem(int position, String from) {
        itemClickListener.onItemClick(position, from);
    }

    /**
     * The drawer's login/logout item: logs a logged-in user out, and opens the login screen
     * otherwise.
     */
    public void handleLogout() {
        Activity activity = (Activity) context;
        if (AppConfig.loggedIn) {
            logout(activity);
            MenuItem item = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_login);
            item.setTitle(R.string.login);
            item.setIcon(R.mipmap.login);
        } else {
            Intent intent = new Intent(activity, LoginActivity.class);
            intent.putExtra("from", "app");
            activity.startActivity(intent);
        }
    }

    public void logout(Activity activity) {
        AppConfig.loggedIn = false;
        AppConfig.currentUser = null;
        new AppPreferences(activity).setIsLogged(false);
        activity.invalidateOptionsMenu();
    }
}
