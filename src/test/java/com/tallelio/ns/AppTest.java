/*
 * Base class for the Robolectric tests that need the backend. Before each test it starts
 * WallpaperServer at api_url, and its helpers advance the paused main looper so that work posted
 * from other threads runs.
 */
package com.tallelio.ns;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import server.WallpaperServer;

/** Runs the stub backend at the app's api_url and waits for work that the app does off the main thread. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @Before
    public void startBackend() throws Exception {
        // Frames come every 15 ms of the looper's clock, so that a running animation (a progress
        // circle) does not keep the looper busy for ever.
        ShadowChoreographer.setPaused(true);
        // The address is read from the app's own resources, so the app and the server agree on it.
        WallpaperServer.start(RuntimeEnvironment.getApplication().getString(R.string.api_url));
    }

    /**
     * Advances the main looper's clock by millis and runs the tasks that fall due, without any
     * real waiting.
     */
    protected static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper until the condition holds: pages and images arrive from other threads. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The 10 second limit is wall-clock time; when it runs out, the assertion fails the test.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
            idle(10);
        }
    }
}
