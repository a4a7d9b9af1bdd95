/*
 * Shows the SDK's app-redirection dialog in a Robolectric FragmentActivity. It checks that
 * pressing the neutral button posts exactly one MicRedirectionActionEvent on the dialog's Otto
 * bus, where the test object itself is the subscriber.
 */
package com.hp.linkreadersdk.dialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.hp.linkreadersdk.SdkProcess;
import com.hp.linkreadersdk.mic.MICAppRedirectionDialog;
import com.squareup.otto.Subscribe;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/**
 * The label verifier's redirection dialog gets its bus from the SDK graph, and Continue posts the
 * redirection on it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MICAppRedirectionDialogTest {

    /**
     * This list holds the events received through onRedirection. Otto only delivers them while
     * this test object is registered on the bus.
     */
    private final List<Object> redirections = new ArrayList<>();

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @Subscribe
    public void onRedirection(MICAppRedirectionDialog.MicRedirectionActionEvent event) {
        redirections.add(event);
    }

    @Test
    public void continuePostsTheRedirection() throws Exception {
        SdkProcess.start();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MICAppRedirectionDialog dialog = MICAppRedirectionDialog.createDialogForAppRedirection();
        dialog.show(activity.getSupportFragmentManager(), MICAppRedirectionDialog.TAG);
        // Idling commits the fragment transaction, so the dialog exists before getDialog is called
        // below.
        shadowOf(Looper.getMainLooper()).idle();
        // Registering only after the dialog is up keeps any earlier posts out of the list.
        dialog.bus.register(this);

        ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        // The idle runs whatever the click posted to the main looper before counting.
        // Unregistering before the assertion keeps later posts out.
        shadowOf(Looper.getMainLooper()).idle();
        dialog.bus.unregister(this);
        // Exactly one is required, so a duplicate post fails the test as surely as none.
        assertEquals(1, redirections.size());
    }
}
