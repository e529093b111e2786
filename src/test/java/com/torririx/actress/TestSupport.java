package com.torririx.actress;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.torririx.utils.AppConfig;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Starts the stub API server (stubs/api_server.py) on a free port for each test and points the
 * app at it. Static app state is set back to its start values.
 */
public abstract class TestSupport {

    protected Process server;

    @Before
    public void setUp() throws Exception {
        AppConfig.loggedIn = false;
        AppConfig.currentUser = null;
        AppConfig.profileChanged = false;
        AppConfig.aboutInfo = null;
        startServer("stubs/api_data.json");
    }

    /**
     * (Re)starts the server with that data file.
     */
    protected void startServer(String dataFile) throws Exception {
        stopServer();
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        server = new ProcessBuilder("python3", "stubs/api_server.py", String.valueOf(port), dataFile)
                .redirectErrorStream(true).start();
        new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
        AppConfig.SERVER_URL = "http://127.0.0.1:" + port + "/";
    }

    /**
     * Restarts the server with its data changed: each find replaced.
     */
    protected void startServer(String find, String replacement) throws Exception {
        Path data = Files.createTempFile("api", ".json");
        Files.write(data, new String(Files.readAllBytes(Paths.get("stubs/api_data.json")), "UTF-8")
                .replace(find, replacement).getBytes("UTF-8"));
        startServer(data.toString());
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.destroy();
        }
    }

    /**
     * Runs the main looper, with its clock, until the condition holds or 10 s have passed.
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }

    public static void waitForToast(String text) throws InterruptedException {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    /**
     * A tap, as touches, on the recycler's item at that adapter position.
     */
    public static void tap(RecyclerView recycler, int position) throws InterruptedException {
        waitFor(() -> recycler.findViewHolderForAdapterPosition(position) != null);
        View item = recycler.findViewHolderForAdapterPosition(position).itemView;
        float x = item.getLeft() + item.getWidth() / 2f, y = item.getTop() + item.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        recycler.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        recycler.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * Picks that item in the main screen's drawer.
     */
    public static void select(MainActivity main, int item) {
        main.onNavigationItemSelected(((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(item));
    }

    /**
     * Waits for the activity to start another, checks its class and starts it.
     */
    public static <T extends Activity> T next(Activity from, Class<T> type) throws InterruptedException {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
