/*
 * Robolectric tests that run SecureLabelScannerActivity from camera frame to result. openScanner
 * starts the activity with an SQR payoff from the stub server's label data, fires the camera
 * view's surface callbacks and waits until the shadowed camera is previewing with a callback
 * buffer. feed then copies synthetic NV21 label frames into that buffer and invokes the preview
 * callback. The tests poll with SdkProcess.await for what becomes visible: the capture hint, a
 * started SecureLabelWebViewActivity or an alert dialog. LabelCamera's static fields carry the
 * live camera and the picture to return between the shadow and the tests.
 */
package com.hp.link.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Looper;
import android.os.Parcelable;
import android.view.SurfaceHolder;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.hp.link.R;
import com.hp.link.configuration.DiagnosticSettings;
import com.hp.link.configuration.LPPType;
import com.hp.link.preference.LiveLinkPreferences;
import com.hp.link.securelabel.LabelFrames;
import com.hp.link.securelabel.SecureLabelCameraView;
import com.hp.link.securelabel.SecureLabelWebViewActivity;
import com.hp.link.securelabel.configuration.SQRPreferences;
import com.hp.link.securelabel.processing.SecureLabelImageProcessing;
import com.hp.linkreadersdk.CameraFrames;
import com.hp.linkreadersdk.SdkProcess;
import com.hp.linkreadersdk.models.translators.PayoffTranslator;
import com.hp.linkreadersdk.payoff.Payoff;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import stubserver.StubServer;

/**
 * An SQR payoff opens the secure label scanner; camera frames of the label pass validation,
 * the crop is uploaded to the imaging service, and the SQR resolve's payoff is shown. A label of
 * another code shows the mismatch dialog; manual capture, set in DiagnosticSettings, takes the same
 * way.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = SecureLabelScannerActivityTest.LabelCamera.class)
public class SecureLabelScannerActivityTest {

    /**
     * Stored as the original uid and used as the key into labels.json; it is also the text encoded
     * into the label frames, so a frame of any other text does not match it.
     */
    private static final String UID = "https://labels.example/sl/7QK2M9";
    /**
     * Expected baseUrl of the payoff page for this label; both the started intent's extra and the
     * web view's last loaded URL are checked against it.
     */
    private static final String GENUINE_PAGE = "https://anticounterfeit.labels.example/result/genuine?label=7QK2M9";
    /**
     * Preview frame size in pixels; nv21 makes W*H*3/2 bytes from it, 460800 for 640x480, and feed
     * needs the camera's callback buffer to hold at least that many.
     */
    private static final int W = 640;
    private static final int H = 480;

    /** The device's back camera; its pictures are JPEGs of what it sees. */
    @Implements(Camera.class)
    public static class LabelCamera extends ShadowCamera {
        /**
         * Static, so it outlives a test; openScanner resets it to null before each surface setup
         * so a shadow left over from an earlier scanner is not mistaken for the new one.
         */
        static LabelCamera current;
        /**
         * JPEG bytes that takePicture hands back; null until a test sets it before clicking the
         * capture button.
         */
        static byte[] picture;
        /**
         * The real Camera passed to the jpeg callback as the camera that took the picture.
         */
        @RealObject Camera camera;

        /**
         * Does the normal shadow registration first, then records this shadow, which is what
         * openScanner's await watches for.
         */
        @Implementation
        protected void setPreviewCallbackWithBuffer(Camera.PreviewCallback callback) {
            super.setPreviewCallbackWithBuffer(callback);
            current = this;
        }

        /**
         * Calls only the jpeg callback, synchronously on the caller's thread, with shutter and raw
         * callbacks left out, so a capture click delivers LabelCamera.picture at once.
         */
        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            jpeg.onPictureTaken(picture, camera);
        }
    }

    /** The window's surface for the camera view. */
    private static class Surface extends ShadowSurfaceView.FakeSurfaceHolder {
        /**
         * A 1080x1920 portrait frame, the same size openScanner passes to surfaceChanged.
         */
        @Override
        public Rect getSurfaceFrame() {
            return new Rect(0, 0, 1080, 1920);
        }
    }

    private Context context;
    /** The label's entry in the imaging service's data, with the SQR payoff that names it. */
    private JSONObject labelData;
    /**
     * SQR payoff parsed from the label's sqr_payoff entry; openScanner passes it as the
     * originalPayoff extra.
     */
    private Payoff payoff;

    /**
     * Runs before each test: the stub server, the imaging preferences, the label data and the back
     * camera are all in place before any scanner opens.
     */
    @Before
    public void setUp() throws Exception {
        StubServer.start();
        context = RuntimeEnvironment.getApplication();
        // As MainActivity and ScanFragment leave them: the stack's imaging service and the scanned uid.
        SQRPreferences.setImaginatorUrl(context, LPPType.PRODUCTION.getImaginatorUrl());
        SQRPreferences.setIsProduction(context, true);
        SQRPreferences.setOrigUid(context, UID);
        // The stub.data system property must name the stub data directory; labels.json holds an
        // object keyed by uid, and getJSONObject throws JSONException if UID has no entry.
        String labels = new String(Files.readAllBytes(Paths.get(System.getProperty("stub.data"), "imaging", "labels.json")), StandardCharsets.UTF_8);
        labelData = new JSONObject(labels).getJSONObject(UID);
        payoff = PayoffTranslator.getPayoff(labelData.getJSONObject("sqr_payoff").toString());
        // Registers camera 0 as back-facing with orientation 90 before openScanner runs.
        CameraFrames.addBackCamera();
    }

    @Test
    public void labelFramesAreValidatedUploadedAndTheirPayoffShown() throws Exception {
        SecureLabelScannerActivity activity = openScanner().get();
        byte[] label = labelFrame(UID);
        feed(label);
        TextView captureText = activity.findViewById(R.id.manual_capture_text);
        // The first valid frame does not yet lead to a result; it shows the hold-still hint, which
        // is the sign that validation passed.
        SdkProcess.await(() -> captureText.getVisibility() == View.VISIBLE);
        assertEquals("Please hold still to get better image", captureText.getText().toString());

        // A valid frame more than 2.3 s later sends the best one on.
        Thread.sleep(2350);
        // Thread.sleep moves wall-clock time and idleFor moves the paused main looper's clock,
        // running tasks due within it; both move by 2350 ms so a delay counted on either clock has
        // passed before the second frame.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2350));
        feed(label);
        ShadowActivity scanner = shadowOf(activity);
        Intent shown = waitForStartedActivity(scanner);
        assertEquals(SecureLabelWebViewActivity.class.getName(), shown.getComponent().getClassName());
        assertEquals(GENUINE_PAGE, shown.getStringExtra("baseUrl"));

        // Builds the payoff page from the started intent, as the system would launch it.
        SecureLabelWebViewActivity page = Robolectric.buildActivity(SecureLabelWebViewActivity.class, shown).setup().get();
        WebView webView = page.findViewById(com.hp.link.securelabel.R.id.secure_label_web_view);
        assertEquals(GENUINE_PAGE, shadowOf(webView).getLastLoadedUrl());
        page.onBackPressed();
        // Hands the page's result to the scanner's onActivityResult, matched by the intent that
        // started the page.
        scanner.receiveResult(shown, shadowOf(page).getResultCode(), null);
        assertTrue(activity.isFinishing());
        assertEquals(SecureLabelScannerActivity.CUSTOM_PAYOFF_RESULT, scanner.getResultCode());
    }

    @Test
    public void aLabelOfAnotherCodeShowsTheMismatchDialog() throws Exception {
        SecureLabelScannerActivity activity = openScanner().get();
        feed(labelFrame("https://labels.example/sl/4RT8W1"));
        // One frame of the wrong code is enough; no 2.3 s wait comes before the dialog.
        SdkProcess.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith("The Secure Label does not match"));
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        // Runs the main-thread work posted by the click so that the finish can be observed.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anUnreachableImagingServiceShowsAnErrorAndFinishes() throws Exception {
        // Points the imaging service at port 1 on localhost so the upload cannot connect; the same
        // two-frame sequence as the first test then reaches the upload.
        SQRPreferences.setImaginatorUrl(context, "https://localhost:1");
        SecureLabelScannerActivity activity = openScanner().get();
        byte[] label = labelFrame(UID);
        feed(label);
        TextView captureText = activity.findViewById(R.id.manual_capture_text);
        SdkProcess.await(() -> captureText.getVisibility() == View.VISIBLE);
        Thread.sleep(2350);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2350));
        feed(label);
        SdkProcess.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(context.getString(R.string.unkown_error), shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        // Every dialog shown during the run must be closed once the activity finishes.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            assertFalse(shown.isShowing());
        }
    }

    @Test
    public void manualCaptureSetInDiagnosticSettingsValidatesAPicture() throws Exception {
        // Diagnostic mode as the settings screen turns it on.
        LiveLinkPreferences.setSqrDiagnosticMode(context, true);
        // Diagnostic mode is set in both preference stores, as the settings screen does.
        SQRPreferences.setSqrDiagnosticMode(context, true);
        // This first scanner only serves to reach the debug button that opens DiagnosticSettings.
        ActivityController<SecureLabelScannerActivity> first = openScanner();
        View debug = first.get().findViewById(R.id.debug_button);
        assertEquals(View.VISIBLE, debug.getVisibility());
        debug.performClick();
        Intent settingsIntent = shadowOf(first.get()).getNextStartedActivity();
        DiagnosticSettings settings = Robolectric.buildActivity(DiagnosticSettings.class, settingsIntent).setup().get();
        settings.findViewById(R.id.capture_mode_switch).performClick();
        settings.findViewById(R.id.save_images_switch).performClick();
        assertTrue(DiagnosticSettings.manualCaptureEnabled(context));
        // With manual capture on, the wait-for-better switch is disabled.
        assertFalse(settings.findViewById(R.id.wait_for_better_switch).isEnabled());
        // The first scanner is closed so the second one is started after the settings are saved.
        first.pause().stop().destroy();

        // The next scan: the capture button takes a picture of the label.
        SecureLabelScannerActivity activity = openScanner().get();
        View capture = activity.findViewById(R.id.manual_capture_button);
        assertEquals(View.VISIBLE, capture.getVisibility());
        int label = LabelFrames.labelSize(UID, 20);
        // A 1280x960 picture with 20 px modules and the label centred; if the label were 400 px,
        // it would start at (440, 280).
        LabelCamera.picture = LabelFrames.jpeg(LabelFrames.luma(UID, 1280, 960, (1280 - label) / 2, (960 - label) / 2, 20), 1280, 960);
        capture.performClick();
        Intent shown = waitForStartedActivity(shadowOf(activity));
        assertEquals(GENUINE_PAGE, shown.getStringExtra("baseUrl"));
        // Saving images keeps the upload's metadata, with the public key the service answered.
        File[] kept = SecureLabelImageProcessing.getPath(context).listFiles((dir, name) -> name.endsWith(".txt"));
        // Reads the first .txt file listed; at least one metadata file must have been saved, or
        // the index throws.
        JSONObject metadata = new JSONObject(new String(Files.readAllBytes(kept[0].toPath()), StandardCharsets.UTF_8));
        assertEquals(labelData.getString("public_key"), metadata.getString("public_key"));
        assertEquals("manual", metadata.getJSONObject("diagnostics").getString("capture_mode"));
    }

    /** Starts the scanner as ScanFragment does for an SQR payoff, and its camera as the window does. */
    private ActivityController<SecureLabelScannerActivity> openScanner() throws Exception {
        Intent intent = new Intent(context, SecureLabelScannerActivity.class);
        // The payoff goes into a separate intent whose extras are then copied in; the Parcelable
        // cast selects the putExtra overload for parcelables.
        Intent extras = new Intent();
        extras.putExtra("originalPayoff", (Parcelable) payoff);
        intent.putExtras(extras);
        ActivityController<SecureLabelScannerActivity> controller = Robolectric.buildActivity(SecureLabelScannerActivity.class, intent).setup();
        SecureLabelCameraView cameraView = controller.get().findViewById(R.id.camera_view);
        LabelCamera.current = null;
        Surface surface = new Surface();
        // Sends the fake 1080x1920 RGBA surface to each callback the camera view registered on its
        // holder, as a window would on creation.
        for (SurfaceHolder.Callback callback : shadowOf(cameraView).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface);
            callback.surfaceChanged(surface, PixelFormat.RGBA_8888, 1080, 1920);
        }
        // Waits for a camera registered by this scanner that is previewing and has at least one
        // added buffer, since feed writes into buffer 0.
        SdkProcess.await(() -> LabelCamera.current != null && LabelCamera.current.isPreviewing()
                && !LabelCamera.current.getAddedCallbackBuffers().isEmpty());
        return controller;
    }

    private byte[] labelFrame(String text) throws Exception {
        // The label is drawn at 10 px per module and centred; if it were 300 px, its corner would
        // be (170, 90) in the 640x480 frame.
        int label = LabelFrames.labelSize(text, 10);
        return LabelFrames.nv21(LabelFrames.luma(text, W, H, (W - label) / 2, (H - label) / 2, 10), W, H);
    }

    /** The camera fills one of its buffers with the frame and hands it to the preview callback. */
    private void feed(byte[] frame) {
        // Always reuses the first added buffer; the frame overwrites its start and must not be
        // longer than it.
        byte[] buffer = LabelCamera.current.getAddedCallbackBuffers().get(0);
        System.arraycopy(frame, 0, buffer, 0, frame.length);
        // Runs the activity's preview callback on the calling thread with the filled buffer.
        LabelCamera.current.invokePreviewCallback(buffer);
    }

    private Intent waitForStartedActivity(ShadowActivity activity) throws Exception {
        // The one-element array lets the lambda keep what it read; each call takes one started
        // intent off the shadow's queue.
        final Intent[] started = new Intent[1];
        SdkProcess.await(() -> (started[0] = activity.getNextStartedActivity()) != null);
        return started[0];
    }
}
