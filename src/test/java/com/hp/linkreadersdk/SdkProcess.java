package com.hp.linkreadersdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * Test support: Robolectric keeps the SDK's statics from one test to the next, so a test that
 * starts the SDK the way a newly started app does first drops the previous test's graph and
 * database.
 */
public final class SdkProcess {

    private SdkProcess() {
    }

    public static void fresh() throws Exception {
        Field graph = Injector.class.getDeclaredField("graph");
        graph.setAccessible(true);
        graph.set(null, null);
        com.reactiveandroid.ReActiveAndroid.destroy();
    }

    /** A fresh SDK, started on the test's application the way an app starts it; returns the application. */
    public static Application start() throws Exception {
        fresh();
        Application app = RuntimeEnvironment.getApplication();
        LinkReaderSDK.initialize(app);
        return app;
    }

    /**
     * Waits up to 20 s for work on other threads, letting time pass on the main looper meanwhile
     * (background work posts back to it, some of it after a delay).
     */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }
}
