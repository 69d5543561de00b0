package com.android.scjr.daiweina;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.android.scjr.daiweina.act.ActLogin;
import com.android.scjr.daiweina.cookie.ShareCookie;
import com.android.scjr.daiweina.url.HttpUrl;
import com.android.scjr.zsgz.R;
import com.android.support.httpclient.HttpClientAsync;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.function.Consumer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import shopstub.ShopServer;

/** Each test gets a fresh shop server stand-in on a free port, and HttpUrl's setting points at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class ShopTestBase {
    /**
     * running is static so that static helpers such as open can reach the current test's server.
     */
    protected ShopServer server;
    private static ShopServer running;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port. HttpUrl builds request URLs from the SERVER
        // property.
        server = running = ShopServer.start(0);
        System.setProperty(HttpUrl.SERVER, "http://localhost:" + server.port() + "/");
    }

    @After
    public void stopServer() {
        server.stop();
        // With running null, open sets screens up without holding answers.
        running = null;
        OpenHelperManager.setHelper(null); // save.db's helper outlives a test's activities: the next test opens its own
        System.clearProperty(HttpUrl.SERVER);
        // Clearing the client token keeps one test's login from reaching the next.
        HttpClientAsync.setmToken(null);
    }

    /** Restarts the server on a copy of the seed that edit changes (the seed's own data, as a test needs it). */
    protected void reseed(Consumer<JSONObject> edit) throws Exception {
        // OrderedField keeps each object's keys in file order when the seed is written back.
        JSONObject seed = JSON.parseObject(new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")), StandardCharsets.UTF_8),
                Feature.OrderedField);
        edit.accept(seed);
        // One file per test class, under target.
        Path file = Paths.get("target", "seed-" + getClass().getSimpleName() + ".json");
        Files.write(file, seed.toJSONString().getBytes(StandardCharsets.UTF_8));
        // The old server stops first; startServer then takes a new port and points HttpUrl at it.
        server.stop();
        // shop.seed is read when the server starts. It is cleared in finally so later starts use
        // the default seed, even if this start fails.
        System.setProperty("shop.seed", file.toString());
        try {
            startServer();
        } finally {
            System.clearProperty("shop.seed");
        }
    }

    /** Runs the main looper until the condition holds: HTTP answers come back from worker threads. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // Gives up after 10 seconds, checking after every 50 ms of looper time.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            idle(50);
        }
    }

    protected static void idle(long ms) throws Exception {
        // Advances the main looper's clock by ms and runs what falls due. The short real sleep
        // gives worker threads time to deliver.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        Thread.sleep(10);
    }

    protected static <T extends Activity> T open(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent);
        if (running == null) {
            return controller.setup().get();
        }
        running.hold(controller::setup); // answers come after the screen is shown, as on a device
        return controller.get();
    }

    protected static <T extends Activity> T open(Class<T> cls) {
        return open(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    /** Opens the activity the app started last, as the system would. */
    protected static Activity follow() throws Exception {
        // Takes the intent off the queue, so each started activity is followed once.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null) {
            throw new AssertionError("no activity was started");
        }
        // asSubclass throws if the named class is not an Activity.
        return open(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
    }

    /** Logs the demo account in through ActLogin, as a user does. */
    protected static void logIn() throws Exception {
        ActLogin login = open(ActLogin.class);
        ((EditText) login.findViewById(R.id.et_account)).setText("13800138000");
        ((EditText) login.findViewById(R.id.et_pwd)).setText("123456");
        login.findViewById(R.id.btn_login).performClick();
        waitFor(ShareCookie::isLoginAuth);
    }

    /** Taps 查看更多 under root while the server can't be reached, and waits until the list has given up. */
    protected void loadMoreFails(View root) throws Exception {
        // Port 1 refuses the connection. The real port is set back afterwards; if waitFor times
        // out, it stays at port 1 until stopServer clears it.
        System.setProperty(HttpUrl.SERVER, "http://localhost:1/");
        root.findViewById(R.id.view_pull_footer_content).performClick();
        // The footer's progress view is gone once the load has ended, failed or not.
        waitFor(() -> root.findViewById(R.id.view_pull_footer_progress).getVisibility() == View.GONE);
        System.setProperty(HttpUrl.SERVER, "http://localhost:" + server.port() + "/");
    }

    /** Whether a visible TextView under root shows text containing s. */
    protected static boolean shows(View root, String s) {
        // Only this view's own visibility counts, not its parents'. A hidden view hides everything
        // below it.
        if (root.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(s)) {
            return true;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (shows(((ViewGroup) root).getChildAt(i), s)) {
                    return true;
                }
            }
        }
        return false;
    }

    protected static void screenshot(Activity activity, File file) throws Exception {
        View view = activity.getWindow().getDecorView();
        // The decor view must be laid out; a zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
