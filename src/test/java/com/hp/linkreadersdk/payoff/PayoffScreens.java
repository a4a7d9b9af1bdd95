package com.hp.linkreadersdk.payoff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.hp.linkreadersdk.Injector;
import com.hp.linkreadersdk.LinkReaderCaptureManager;
import com.hp.linkreadersdk.Presenter;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * What an embedding app does to reach the SDK's payoff screens: it reads a trigger through the
 * SDK's capture manager, presents the payoff with the SDK's Presenter and Android opens the
 * activity that the presenter started.
 */
public final class PayoffScreens {

    private PayoffScreens() {
    }

    /** The payoff that the capture manager makes of a watermark (resolved on the stub server) or a QR code. */
    public static Payoff read(String data, boolean watermark) throws Exception {
        final Object[] outcome = new Object[1];
        LinkReaderCaptureManager captureManager = Injector.getObjectGraph().get(LinkReaderCaptureManager.class);
        captureManager.setDetectionCallback(new DetectionCallback() {
            @Override
            public void didFindPayoff(Payoff payoff) {
                outcome[0] = payoff;
            }

            @Override
            public void didFailWithError(Exception error) {
                outcome[0] = error;
            }
        });
        if (watermark) {
            captureManager.didFindWatermark(data);
        } else {
            captureManager.didFindQRCode(data);
        }
        await(() -> outcome[0] != null);
        if (outcome[0] instanceof Exception) {
            throw (Exception) outcome[0];
        }
        return (Payoff) outcome[0];
    }

    public static PayoffActivity presentAndOpen(Application app, Payoff payoff) {
        Injector.getObjectGraph().get(Presenter.class).presentPayoff(payoff, app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(PayoffActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(PayoffActivity.class, intent).setup().get();
    }

    /**
     * Lets time pass on the main looper (background work posts back to it, some of it after a delay)
     * until the condition holds, for at most 20 s.
     */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
        }
    }

    /** Waits for the next activity that the given one starts. */
    public static Intent nextStartedActivity(final Activity activity) throws Exception {
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull(intent);
        return intent;
    }

    /** Installs an app whose activity answers the filter. */
    public static ComponentName installApp(Application app, String packageName, IntentFilter filter) throws Exception {
        ComponentName component = new ComponentName(packageName, packageName + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(component);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(component, filter);
        return component;
    }
}
