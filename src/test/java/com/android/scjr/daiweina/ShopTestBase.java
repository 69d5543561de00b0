package com.android.scjr.daiweina;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.scjr.daiweina.url.HttpUrl;
import com.android.support.httpclient.HttpClientAsync;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import shopstub.ShopServer;

/** Each test gets a fresh shop server stand-in on a free port, and HttpUrl's setting points at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class ShopTestBase {
    protected ShopServer server;

    @Before
    public void startServer() throws Exception {
        server = ShopServer.start(0);
        System.setProperty(HttpUrl.SERVER, "http://localhost:" + server.port() + "/");
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty(HttpUrl.SERVER);
        HttpClientAsync.setmToken(null);
    }

    /** Runs the main looper until the condition holds: HTTP answers come back from worker threads. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }
}
