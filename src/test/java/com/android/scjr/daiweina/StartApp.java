package com.android.scjr.daiweina;

import android.app.Activity;

import com.android.scjr.daiweina.act.ActHome;
import com.android.scjr.daiweina.act.ActScroWelcome;
import com.android.scjr.daiweina.act.ActWelcome;
import com.android.scjr.zsgz.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import shopstub.ShopServer;

/**
 * The start (not a test): starts the shop server stand-in on the port HttpUrl names by default, launches ActWelcome
 * under Robolectric, lets the app run to the home screen (skipping the guide on the first run, as a user may) and
 * saves a screenshot of each screen it reaches in target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    @Test
    public void start() throws Exception {
        // HttpUrl names this port by default; the stop in finally frees it even when a screen
        // fails.
        ShopServer server = ShopServer.start(8090);
        try {
            Activity activity = ShopTestBase.open(ActWelcome.class);
            for (int n = 1; ; n++) {
                // 60 × 50 ms lets each screen load before its screenshot.
                for (int i = 0; i < 60; i++) {
                    ShopTestBase.idle(50);
                }
                // For example 01-ActWelcome.png; the number keeps the files in visiting order.
                File file = new File("target/screens", String.format("%02d-%s.png", n, activity.getClass().getSimpleName()));
                ShopTestBase.screenshot(activity, file);
                System.out.println("screen: " + file);
                if (activity instanceof ActHome) {
                    break;
                }
                if (activity instanceof ActScroWelcome) {
                    // Skips the guide.
                    activity.findViewById(R.id.welcome_cancel).performClick();
                }
                activity = ShopTestBase.follow();
            }
        } finally {
            server.stop();
        }
    }
}
