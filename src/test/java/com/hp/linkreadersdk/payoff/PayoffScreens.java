package com.hp.linkreadersdk.payoff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.ContactsContract;

import com.hp.linkreadersdk.Injector;
import com.hp.linkreadersdk.LinkReaderCaptureManager;
import com.hp.linkreadersdk.Presenter;
import com.hp.linkreadersdk.SdkProcess;

import org.robolectric.Robolectric;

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
        SdkProcess.await(() -> outcome[0] != null);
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

    /** Waits for the next activity that the given one starts. */
    public static Intent nextStartedActivity(final Activity activity) throws Exception {
        SdkProcess.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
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

    /** Installs an app that takes the intents of one kind: of the data scheme, or else of the data type. */
    public static void installAppFor(Application app, String action, String scheme, String type) throws Exception {
        IntentFilter filter = new IntentFilter(action);
        if (scheme != null) {
            filter.addDataScheme(scheme);
        } else {
            filter.addDataType(type);
        }
        installApp(app, "org.example.apps.A" + action.hashCode() + scheme + type.hashCode(), filter);
    }

    /** Installs the apps that the dial, SMS, map, calendar, contact and email payoffs hand on to. */
    public static void installPayoffApps(Application app) throws Exception {
        installAppFor(app, Intent.ACTION_DIAL, "tel", "");
        installAppFor(app, Intent.ACTION_SENDTO, "smsto", "");
        installAppFor(app, Intent.ACTION_VIEW, "geo", "");
        installAppFor(app, Intent.ACTION_INSERT, "content", "");
        installAppFor(app, Intent.ACTION_INSERT, null, ContactsContract.Contacts.CONTENT_TYPE);
        installAppFor(app, Intent.ACTION_SEND, null, "message/rfc822");
    }
}
