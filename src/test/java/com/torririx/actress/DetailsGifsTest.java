/*
 * Covers the wallpaper details screen, the crop-and-set screen and the GIF viewer. Wallpapers come
 * from the shared AppConfig lists, which a test may fill by hand, and images come from the test
 * server. A shadow replaces WallpaperManager.setBitmap so that each set is recorded in static
 * fields instead of reaching the system. The set-wallpaper test resets those fields before every
 * attempt so that each attempt is judged on its own.
 */
package com.torririx.actress;

import static android.app.WallpaperManager.FLAG_LOCK;
import static android.app.WallpaperManager.FLAG_SYSTEM;
import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static java.nio.file.StandardCopyOption.REPLACE_EXISTING;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.support.design.widget.NavigationView;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.like.LikeButton;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.torririx.items.Wallpaper;
import com.torririx.utils.AppConfig;
import com.torririx.utils.FavoritesManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Objects;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DetailsGifsTest.ShadowWallpapers.class)
public class DetailsGifsTest extends TestSupport {

    // Robolectric's WallpaperManager shadow needs SDK 36 classes; this one fails on null like a device.
    @Implements(WallpaperManager.class)
    public static class ShadowWallpapers {
        /**
         * Holds the last bitmap passed to setBitmap. requireNonNull makes a null bitmap throw,
         * which the failing attempt relies on.
         */
        static Bitmap wallpaper;
        /**
         * Holds the flags of the last setBitmap call. The test zeroes it first, so an attempt that
         * never reaches setBitmap leaves 0.
         */
        static int screens;

        /**
         * Matches the four-argument setBitmap overload and returns which, a nonzero value for
         * every flag combination the test uses.
         */
        @Implementation
        protected int setBitmap(Bitmap bitmap, Rect hint, boolean backup, int which) {
            wallpaper = Objects.requireNonNull(bitmap);
            return screens = which;
        }
    }

    @Test
    public void detailsShowsLikesKeepsRecentAndDownloadsToSet() throws Exception {
        // The shared list is cleared so the wallpaper added next is the only one; with no intent
        // extras, details is expected to show index 0.
        AppConfig.wallpaperList.clear();
        AppConfig.wallpaperList.add(new Wallpaper(new JSONObject(
                "{id: '3', cat_name: 'Nature', image: 'images/ocean_540x960.png', wall_type: 'Portrait'}")));
        WallPaperDetailsActivity details = Robolectric.buildActivity(WallPaperDetailsActivity.class).setup().get();
        ImageView image = details.findViewById(R.id.iv_wall_details);
        int width = details.getResources().getDisplayMetrics().widthPixels;
        // A 540x960 portrait image scaled to the screen width must have height width*16/9. A 320
        // px width, for example, gives 568 with integer division.
        waitFor(() -> image.getDrawable().getIntrinsicWidth() == width);
        assertEquals(width * 16 / 9, image.getDrawable().getIntrinsicHeight());
        assertEquals("Nature", ((TextView) details.findViewById(R.id.tv_wall_details_cat)).getText().toString());
        FavoritesManager store = new FavoritesManager(details);
        // Opening details records the wallpaper as recent. queryRecent for Portrait with empty
        // further filters returns it first.
        assertEquals("3", store.queryRecent("Portrait", "", "").get(0).getId());
        LikeButton like = details.findViewById(R.id.button_details_fav);
        assertFalse(like.isLiked());
        // A single click on the like button must store id 3 as a favorite at once.
        like.performClick();
        assertTrue(store.isFavorite("3"));
        // Set wallpaper saves the full image before starting the crop screen; the file behind
        // AppConfig.imageUri must keep its 540 px width.
        details.findViewById(R.id.button_set_wall).performClick();
        next(details, SetWallpaperActivity.class);
        assertEquals(540, BitmapFactory.decodeFile(AppConfig.imageUri.getPath()).getWidth());
    }

    @Test
    public void setWallpaperSetsEachScreenAndStaysOpenOnFailure() throws Exception {
        // The crop screen reads AppConfig.imageUri, so a server image is downloaded into a temp
        // file for the attempts that should succeed.
        File file = File.createTempFile("wall", ".png");
        try (InputStream in = new URL(AppConfig.SERVER_URL + "images/forest_540x960.png").openStream()) {
            Files.copy(in, file.toPath(), REPLACE_EXISTING);
        }
        // Parallel arrays pair each dialog choice with the flags setBitmap should receive. The
        // fourth run repeats home with a missing file, so nothing is cropped and the flags stay 0.
        int[] choices = {R.id.tv_set_home, R.id.tv_set_lock, R.id.tv_set_all, R.id.tv_set_home};
        int[] flags = {FLAG_SYSTEM, FLAG_LOCK, FLAG_SYSTEM | FLAG_LOCK, 0};
        for (int i = 0; i < choices.length; i++) {
            // Only the first three attempts have a real file. The fourth expects the error toast
            // and an activity that stays open.
            boolean ok = i < 3;
            ShadowWallpapers.screens = 0;
            AppConfig.imageUri = Uri.fromFile(ok ? file : new File("missing.png"));
            SetWallpaperActivity set = Robolectric.buildActivity(SetWallpaperActivity.class).setup().get();
            CropImageView crop = set.findViewById(R.id.iv_crop);
            // A missing file never yields a cropped image, so the failing attempt skips this wait.
            waitFor(() -> !ok || crop.getCroppedImage() != null);
            set.findViewById(R.id.button_setwallpaper).performClick();
            ShadowDialog.getLatestDialog().findViewById(choices[i]).performClick();
            waitForToast(set.getString(ok ? R.string.wallpaper_set : R.string.err_set_wall));
            // Toasts are reset so the next attempt's wait cannot match this attempt's toast.
            ShadowToast.reset();
            assertEquals(ok, set.isFinishing());
            assertEquals(flags[i], ShadowWallpapers.screens);
            if (ok) {
                // assertSame demands the very bitmap shown cropped, not an equal copy.
                assertSame(crop.getCroppedImage(), ShadowWallpapers.wallpaper);
            }
        }
    }

    @Test
    public void drawerGifsGridOpensTheViewerSizedByResolution() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        FragmentManager fragments = main.getSupportFragmentManager();
        // Waits until exactly one fragment is attached before the drawer is used.
        waitFor(() -> fragments.getFragments().size() == 1);
        NavigationView drawer = main.findViewById(R.id.nav_view);
        // The default server data is expected to leave the GIF item visible in the drawer.
        assertTrue(drawer.getMenu().findItem(R.id.nav_gif).isVisible());
        select(main, R.id.nav_gif);
        waitFor(() -> fragments.findFragmentByTag("GIFs") != null);
        RecyclerView grid = (RecyclerView) fragments.findFragmentByTag("GIFs").getView();
        waitFor(() -> grid.getChildCount() == 2);
        assertEquals(2, AppConfig.gifList.size());
        while (shadowOf(main).getNextStartedActivity() != null) ;
        // The first GIF is 480 by 270, a wide ratio of about 1.78 that fills the width. The
        // second, at 0.75, is tall and fills the height.
        float[] ratios = {480 / 270f, 0.75f};
        for (int i = 0; i < 2; i++) {
            tap(grid, i);
            GIFsViewActivity viewer = next(main, GIFsViewActivity.class);
            assertEquals(i, viewer.getIntent().getIntExtra("position", -1));
            SimpleDraweeView gif = viewer.findViewById(R.id.iv_gif_view);
            waitFor(() -> gif.getController() != null);
            assertEquals(ratios[i], gif.getAspectRatio(), 0.01);
            assertEquals(MATCH_PARENT, i == 0 ? gif.getLayoutParams().width : gif.getLayoutParams().height);
            // Controllers are compared by image request, because each build produces a new
            // controller object.
            assertTrue(gif.getController().isSameImageRequest(
                    Fresco.newDraweeControllerBuilder().setUri(AppConfig.gifList.get(i).getImageUrl()).build()));
        }
    }
}
