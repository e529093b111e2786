/*
 * Shows one animated GIF from AppConfig.gifList full screen, chosen by the "position" intent
 * extra, which must be a valid index into that list. An AsyncTask first finds the image's
 * width-to-height ratio off the main thread. It reads the ratio from the item's resolution text
 * or, when that is empty, downloads the image with Picasso and measures it. onPostExecute then
 * sizes and centres the Fresco view with that ratio and loads the GIF through an auto-playing
 * controller.
 */
package com.torririx.actress;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.torririx.utils.AppConfig;
import com.torririx.utils.FavoritesManager;
import com.torririx.utils.LayoutHelper;
import com.squareup.picasso.Picasso;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.io.IOException;

public class GIFsViewActivity extends AppCompatActivity {

    SimpleDraweeView imageView;
    CircularProgressBar progressBar;
    FavoritesManager favorites;
    Toolbar toolbar;
    LayoutHelper layoutHelper;

    /**
     * Index into AppConfig.gifList, replaced by the intent extra in onCreate.
     */
    int position = 0;

    // starts GIF playback as soon as the image is loaded
    ControllerListener<ImageInfo> imageListener = new BaseControllerListener<ImageInfo>() {
        @Override
        public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
            // animatable is null for a non-animated final image, so only animated results are
            // started.
            if (animatable != null) {
                animatable.start();
            }
        }
    };

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gif_view);

        toolbar = findViewById(R.id.toolbar_gif_view);

        // From Lollipop on, content is laid out under a fully transparent status bar.
        // The toolbar is therefore moved down by a 55 px top margin, which is in pixels, not dp.
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setStatusBarColor(Color.TRANSPARENT);

            // These new params replace the toolbar's own, so any rules the layout declared for the
            // toolbar are dropped.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.topMargin = 55;
            toolbar.setLayoutParams(lp);
        }

        favorites = new FavoritesManager(this);
        layoutHelper = new LayoutHelper(this);
        layoutHelper.applyRtlLayout(getWindow());
        layoutHelper.setTransparentStatusBar(getWindow());
        // An empty title leaves only the up arrow on the toolbar.
        toolbar.setTitle("");

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // A missing extra falls back to 0, the first GIF.
        position = getIntent().getIntExtra("position", 0);
        progressBar = findViewById(R.id.pb_gif_view);
        imageView = findViewById(R.id.iv_gif_view);

        // Raw AsyncTask: parameters and result are plain Objects, so the index travels as a
        // one-element String array and comes back as a String.
        new AsyncTask() {

            // Written in computeAspectRatio on the background thread and read in showImage on the
            // main thread; stays 0 when no ratio is computed.
            float aspectRatio;

            @Override
            protected Object doInBackground(Object[] params) {
                return computeAspectRatio((String[]) params);
            }

            @Override
            protected void onPostExecute(Object o) {
                showImage((String) o);
            }

            protected String computeAspectRatio(String... position) {

                if (AppConfig.gifList.get(Integer.parseInt(position[0])).getResolution().equals("")) {
                    try {
                        // Picasso's get() loads synchronously and must stay off the main thread,
                        // hence its place in doInBackground; spaces in the URL become %20 first.
                        Bitmap b = Picasso.get().load(AppConfig.gifList.
                                get(Integer.parseInt(position[0])).
                                getImageUrl().replace(" ", "%20")).get();
                        // The float cast avoids integer division, which would turn 480/270 into 1
                        // instead of about 1.78.
                        aspectRatio = b.getWidth() / (float) b.getHeight();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    String wallRes = AppConfig.gifList.get(Integer.parseInt(position[0])).getResolution();
                    // The text must be width, uppercase X, height, so "1280X720" gives 1280/720 ≈
                    // 1.78. Text without an uppercase X has no second part, and reading index 1
                    // throws.
                    String wallResWidth = wallRes.split("X")[0];
                    String wallResHeight = wallRes.split("X")[1];

                    aspectRatio = Float.parseFloat(wallResWidth) / Float.parseFloat(wallResHeight);
                }

                return position[0];
            }

            protected void showImage(String position) {

                RelativeLayout.LayoutParams viewParams;
                // A ratio above 1 (wider than tall) fills the width and wraps the height. A ratio
                // of 1 or below, including 0 after a failed download, fills the height and wraps
                // the width.
                if (aspectRatio > 1) {
                    viewParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                } else {
                    viewParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
                }
                viewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                imageView.setLayoutParams(viewParams);
                imageView.setAspectRatio(aspectRatio);

                // Built only so its source URI can be handed to the controller.
                com.facebook.imagepipeline.request.ImageRequest request = com.facebook.imagepipeline.request.ImageRequestBuilder.newBuilderWithSource(
                        Uri.parse(
                                AppConfig.gifList.
                                        get(Integer.parseInt(position)).
                                        getImageUrl().replace(" ", "%20")))
                        .build();

                // Auto-play and imageListener both start the animation once the final image is
                // set.
                com.facebook.drawee.interfaces.DraweeController controller
                        = com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder()
                        .setUri(request.getSourceUri())
                        .setControllerListener(imageListener)
                        .setAutoPlayAnimations(true)
                        .build();
                imageView.setController(controller);

                super.onPostExecute(position);
            }
        }.execute(new String[]{String.valueOf(position)});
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
}
