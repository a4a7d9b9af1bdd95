/*
 * Drives PayoffActivity the way an embedding app reaches it, through PayoffScreens.presentAndOpen,
 * and checks what it does with each payoff. A web payoff read from a watermark goes to
 * WebViewActivity, and the activity finishes. Custom data opens its public URL, or returns its
 * secureLabelUrl as an OK result when the public part is empty. Custom data with no public part at
 * all gets an error dialog naming the missing field, and dismissing that dialog finishes the
 * activity. The SDK is started before each test.
 */
package com.hp.linkreadersdk.payoff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.hp.linkreadersdk.SdkProcess;
import com.hp.linkreadersdk.activity.WebViewActivity;
import com.hp.linkreadersdk.payoffs.CustomDataPayoff;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.StubServer;

/**
 * PayoffActivity as an embedding app reaches it: the SDK's Presenter starts it for a payoff, and it
 * hands the payoff on or shows it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PayoffActivityTest {

    /**
     * This is the application returned by SdkProcess.start. presentAndOpen asks the Presenter to
     * start the payoff screen from it.
     */
    private Application app;

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @Before
    public void initializeSdk() throws Exception {
        app = SdkProcess.start();
    }

    @Test
    public void watermarkWebPayoffOpensWebView() throws Exception {
        // read resolves trigger 3072814921 as a watermark on the stub server. presentAndOpen then
        // builds the activity from the intent the presenter started.
        PayoffActivity activity = PayoffScreens.presentAndOpen(app, PayoffScreens.read("3072814921", true));

        // Robolectric's getNextStartedActivity also takes the intent off the shadow's queue.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("https://www.studio.example/spring-collection", next.getDataString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void customDataOpensItsPublicUrlOrReturnsItsSecureLabelUrl() {
        // parseJson builds the payoff directly from text, so no trigger is read. Here the private
        // data holds only an id, and the public part carries a URL.
        PayoffActivity activity = PayoffScreens.presentAndOpen(app, new CustomDataPayoff().parseJson(
                "{\"privateData\":{\"data\":{\"id\":\"7\"}},\"public\":{\"url\":\"https://www.studio.example/custom\"}}"));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("https://www.studio.example/custom", next.getDataString());

        // This payoff has no public URL but has a secureLabelUrl in its private data. It is
        // expected to come back as the activity's result, under the secureLabelUrl extra.
        activity = PayoffScreens.presentAndOpen(app, new CustomDataPayoff().parseJson(
                "{\"privateData\":{\"data\":{\"secureLabelUrl\":\"https://www.studio.example/label\"}},\"public\":{}}"));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("https://www.studio.example/label", shadowOf(activity).getResultIntent().getStringExtra("secureLabelUrl"));
    }

    @Test
    public void invalidPayoffListsItsMissingFieldsAndFinishesOnDismiss() {
        // The public key is missing altogether here, unlike the empty public object in the
        // previous test.
        PayoffActivity activity = PayoffScreens.presentAndOpen(app, new CustomDataPayoff().parseJson("{\"privateData\":{\"data\":{\"id\":\"7\"}}}"));

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Invalid payoff content", shadowOf(dialog).getTitle().toString());
        // Only the end of the message is fixed; the text before it is left unchecked.
        assertTrue(shadowOf(dialog).getMessage().toString().endsWith("with missing field(s): public"));
        dialog.dismiss();
        // The idle lets work that the dismissal posted to the main looper run before finishing is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
