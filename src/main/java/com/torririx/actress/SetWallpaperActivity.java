/*
 * Lets the user crop the image at the shared AppConfig.imageUri and apply it as the device
 * wallpaper. onCreate loads that image into the crop view, and the floating button opens a bottom
 * sheet whose three rows each start a WallpaperSetTask with "home", "lock" or "all". The task
 * takes the crop on the UI thread, writes it through WallpaperManager on a background thread, and
 * returns "1" or "0" to the UI thread, which shows a toast and closes the activity on success. The
 * loading dialog and the cropped bitmap are fields shared by the activity and the task.
 */
package com.torririx.actress;

import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.torririx.utils.AppConfig;
import com.torririx.utils.LayoutHelper;
import com.theartofdev.edmodo.cropper.CropImageView;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public class SetWallpaperActivity extends AppCompatActivity {

    CropImageView cropView;
    FloatingActionButton wallpaperFab;
    Bitmap croppedBitmap;
    ProgressDialog loadingDialog;
    BottomSheetDialog optionsSheet;
    LayoutHelper windowStyler;

    @Override
    protected void attachBaseContext(Context base) {
        // Wrapping the base context routes every view this activity inflates through ViewPump's
        // interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(base));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setwallpaper);

        windowStyler = new LayoutHelper(this);
        windowStyler.setTransparentStatusBar(getWindow());
        windowStyler.applyRtlLayout(getWindow());

        loadingDialog = new ProgressDialog(this);
        loadingDialog.setMessage(getString(R.string.loading));

        findViewById(R.id.iv_back_crop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        cropView = (CropImageView) findViewById(R.id.iv_crop);
        wallpaperFab = (FloatingActionButton) findViewById(R.id.button_setwallpaper);

        // Loads from the static AppConfig.imageUri, which must already hold the image to crop
        // before this activity starts.
        cropView.setImageUriAsync(AppConfig.imageUri);

        wallpaperFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSetOptions();
            }
        });

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds a fresh bottom sheet on each press, replacing the previous optionsSheet reference,
     * and wires its three rows to start the wallpaper task with the target screen as its single
     * parameter.
     */
    public void showSetOptions() {
        View view = getLayoutInflater().inflate(R.layout.layout_set_wall_op, null);
        optionsSheet = new BottomSheetDialog(this);
        optionsSheet.setContentView(view);
        // Clears the sheet container's default background so that only the inflated layout's own
        // background shows.
        optionsSheet.getWindow().findViewById(R.id.design_bottom_sheet).setBackgroundResource(android.R.color.transparent);
        optionsSheet.show();

        // These lookups run after setContentView, so the rows of the inflated layout are found on
        // the dialog.
        TextView setHomeScreen = (TextView) optionsSheet.findViewById(R.id.tv_set_home);
        TextView setLockScreen = (TextView) optionsSheet.findViewById(R.id.tv_set_lock);
        TextView setBothScreen = (TextView) optionsSheet.findViewById(R.id.tv_set_all);

        setHomeScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new WallpaperSetTask().execute("home");
            }
        });
        setLockScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new WallpaperSetTask().execute("lock");

            }
        });
        setBothScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new WallpaperSetTask().execute("all");
            }
        });
    }

    /**
     * An AsyncTask runs only once, so each tap creates a new instance; its String result is "1" on
     * success and "0" when the wallpaper call threw.
     */
    private class WallpaperSetTask extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            loadingDialog.show();
            // The crop is taken here, on the UI thread before doInBackground starts, and stored in
            // the shared field that the background step reads.
            croppedBitmap = cropView.getCroppedImage();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            return setWallpaperOnDevice(params);
        }

        protected String setWallpaperOnDevice(String[] params) {
            WallpaperManager wallpaperManager = WallpaperManager.getInstance(getApplicationContext());
            try {
                wallpaperManager.setWallpaperOffsetSteps(0, 0);
                // Below Android N the chosen screen is ignored and the plain setBitmap call is
                // used; from N on, FLAG_SYSTEM or FLAG_LOCK targets one screen, with a null crop
                // hint meaning the whole bitmap and true allowing backup.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    String location = params[0];
                    switch (location) {
                        case "home":
                            wallpaperManager.setBitmap(croppedBitmap, null, true, WallpaperManager.FLAG_SYSTEM);
                            break;
                        case "lock":
                            wallpaperManager.setBitmap(croppedBitmap, null, true, WallpaperManager.FLAG_LOCK);
                            break;
                        case "all":
                            wallpaperManager.setBitmap(croppedBitmap);
                            break;
                    }
                } else {
                    wallpaperManager.setBitmap(croppedBitmap);
                }
                return "1";
            } catch (Exception e) {
                e.printStackTrace();
                return "0";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            showResult(result);
            super.onPostExecute(result);
        }


        /**
         * Runs on the UI thread from onPostExecute; the loading dialog is dismissed on both
         * outcomes, after finish() on success.
         */
        protected void showResult(String result) {
            if (result.equals("1")) {
                Toast.makeText(SetWallpaperActivity.this, getString(R.string.wallpaper_set),
                        Toast.LENGTH_SHORT).show();
                finish();
            } else {
                Toast.makeText(SetWallpaperActivity.this, getString(R.string.err_set_wall),
                        Toast.LENGTH_SHORT).show();
            }
            loadingDialog.dismiss();
        }
    }

}
