package com.hp.linkreadersdk;

import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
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

    /**
     * Waits up to ten seconds for work the SDK does on its own threads.
     */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.call());
    }
}
