/*
 * Runs complete label scans on Robolectric with native graphics and a 360x640 dp screen at xhdpi
 * (2x), that is 720x1280 pixels, the screen that LabelCamera's frames are drawn for. LabelCamera's
 * Pictures shadow replaces the camera's takePicture, and a stub verification server is started
 * once for the class. Each scan test seeds SharedPreferences and SettingsManager, builds
 * LabelScanActivity and reports its preview surface created. It then lets LabelCamera.run feed a
 * rendered label frame until a new activity or an alert dialog appears, and checks which one it
 * was. The opt-in tests instead click through the first-run dialogs.
 */
package com.hp.esupplies.copyprotection.labelverifier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.hp.esupplies.copyprotection.validation.LabelImageHolder;
import com.hp.link.R;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.StubServer;

/**
 * The label scan as a user runs it: LabelScanActivity started from its own intent, the
 * camera showing a printed label, the verdict of the verification service.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class, qualifiers = "w360dp-h640dp-xhdpi", shadows = LabelCamera.Pictures.class)
public class LabelScanActivityTest {

    private Application app;

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Must run before any activity is built: it sets camera 0's sizes and modes and clears a
        // picture left by a previous test.
        LabelCamera.install();
    }

    /** A user who has accepted the opt-in and hidden the intro video before. */
    private LabelScanActivity startAsReturningUser() {
        // commit writes synchronously, so both flags are saved before setup reads them; they skip
        // the opt-in and intro dialogs.
        app.getSharedPreferences("MICPrefs", Context.MODE_PRIVATE).edit()
                .putBoolean("mic_optIn_Chkbx", true).putBoolean("mic_introChkbx", true).commit();
        LabelScanActivity activity = Robolectric.buildActivity(LabelScanActivity.class,
                new Intent(app, LabelScanActivity.class)).setup().get();
        // Setup alone does not report the preview surface, so the SurfaceHolder callbacks are told
        // here that it was created.
        LabelCamera.createSurface(activity);
        return activity;
    }

    /** With the hi-res mode on, the camera's picture of the label is taken, stored, shown and sent too. */
    @Test
    public void scanningAGenuineLabelOpensItsVerdictPage() throws Exception {
        SettingsManager.defaultManager.setHighResMode(app, SettingsManager.HighResMode.kHIGHRES_ON);
        // Set before the activity starts, so the takePicture shadow hands this JPEG to the scan
        // instead of Robolectric's empty picture.
        LabelCamera.Pictures.picture = LabelCamera.labelPicture("http://labels.example/go/qr?id=Q7KM3X9PT2A");
        LabelScanActivity activity = startAsReturningUser();

        byte[] frame = LabelCamera.labelFrame("http://labels.example/go/qr?id=Q7KM3X9PT2A");
        // peek leaves the intent in place for the assertions below; the loop also stops on a
        // dialog, so a failure ends the wait instead of the 60 second limit.
        LabelCamera.run(activity, frame, () -> shadowOf(activity).peekNextStartedActivity() != null
                || ShadowAlertDialog.getLatestAlertDialog() != null);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Asserting on the message rather than on the dialog puts the error text in the failure
        // report.
        assertNull("error dialog", dialog != null ? shadowOf(dialog).getMessage() : null);
        Intent verdict = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, verdict.getAction());
        // The verdict is a view intent to the results page of the code Q7KM3X9PT2A carried by the
        // label.
        assertEquals("https://verify.labels.example/results/Q7KM3X9PT2A", verdict.getDataString());
    }

    /** With cropping off, the hi-res picture is stored as the camera took it. */
    @Test
    public void withCroppingOffTheHiResPictureIsStoredAsTaken() throws Exception {
        // The stored file is then compared byte for byte with the JPEG handed to the scan.
        SettingsManager.defaultManager.setCropToSecurityLabel(app, false);
        SettingsManager.defaultManager.setHighResMode(app, SettingsManager.HighResMode.kHIGHRES_ON);
        byte[] picture = LabelCamera.labelPicture("http://labels.example/go/qr?id=Q7KM3X9PT2A");
        LabelCamera.Pictures.picture = picture;
        LabelScanActivity activity = startAsReturningUser();

        LabelCamera.run(activity, LabelCamera.labelFrame("http://labels.example/go/qr?id=Q7KM3X9PT2A"),
                () -> shadowOf(activity).peekNextStartedActivity() != null || ShadowAlertDialog.getLatestAlertDialog() != null);

        boolean stored = false;
        // Only the directory of the holder's picture path is known, so every file in it is read
        // and any exact match counts.
        for (File file : new File(LabelImageHolder.holder.getFilePath("picture")).getParentFile().listFiles()) {
            stored |= Arrays.equals(picture, Files.readAllBytes(file.toPath()));
        }
        assertTrue(stored);
    }

    @Test
    public void whenTheServiceFindsNoLabelCodeItsMessageIsShown() throws Exception {
        LabelScanActivity activity = startAsReturningUser();

        // The QR code holds a maker site URL, not a label service code with an id; the scan is
        // expected to end in the dialog, with no page started.
        byte[] frame = LabelCamera.labelFrame("https://www.maker-site.example/supplies/950xl");
        LabelCamera.run(activity, frame, () -> ShadowAlertDialog.getLatestAlertDialog() != null);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("The pictures show a code that is not on a security label.", shadowOf(dialog).getMessage());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /**
     * The scan takes a label only where the scan frame shows it; when time runs out without one,
     * it offers to type the code (here with the torch always on and short scan times).
     */
    @Test
    public void aLabelOutsideTheScanFrameIsNotTakenAndTheCodeCanBeTypedInstead() throws Exception {
        // Torch always on, an overall scan time of 2 and a session limit of 1, in the units
        // SettingsManager uses, so the timeout comes quickly.
        SettingsManager.defaultManager.setFlashMode(app, SettingsManager.FlashMode.kFLASH_ON);
        SettingsManager.defaultManager.setOverallDuration(app, 2);
        SettingsManager.defaultManager.setMaxSessionDuration(app, 1);
        LabelScanActivity activity = startAsReturningUser();

        // The top-left corner is at (20, 80) instead of the (200, 470) of the default frame, at
        // the same 1.15 scale, so the label lies outside the scan frame.
        byte[] frame = LabelCamera.labelFrame("http://labels.example/go/qr?id=Q7KM3X9PT2A", 20, 80, 1.15f);
        LabelCamera.run(activity, frame, () -> ShadowAlertDialog.getLatestAlertDialog() != null);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.mic_eu_code_not_recognized_message), shadowOf(dialog).getMessage());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work the button click posted, after which the code entry
        // screen has been started.
        shadowOf(Looper.getMainLooper()).idle();
        Intent codeInput = shadowOf(activity).getNextStartedActivity();
        assertEquals(CodeInputActivity.class.getName(), codeInput.getComponent().getClassName());
    }

    /** The first scan asks for the opt-in and shows the intro video; later scans go straight on. */
    @Test
    public void theOptInAndIntroAreShownOnlyUntilAccepted() {
        ActivityController<LabelScanActivity> first = Robolectric.buildActivity(LabelScanActivity.class,
                new Intent(app, LabelScanActivity.class)).setup();
        AlertDialog optIn = ShadowAlertDialog.getLatestAlertDialog();
        optIn.findViewById(R.id.mic_opt_in_accept).performClick();
        AlertDialog intro = ShadowAlertDialog.getLatestAlertDialog();
        // A different dialog means that accepting the opt-in opened the intro.
        assertNotSame(optIn, intro);
        intro.findViewById(R.id.mic_checkBoxHideIntro).performClick();
        intro.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        LabelCamera.createSurface(first.get());
        assertNotNull("the scan runs", LabelCamera.openCamera(first.get()));
        // The first activity goes through pause, stop and destroy before the second is built, as
        // when a user leaves and returns.
        first.pause().stop().destroy();

        LabelScanActivity next = Robolectric.buildActivity(LabelScanActivity.class,
                new Intent(app, LabelScanActivity.class)).setup().get();
        // The latest dialog is still the intro from the first run, so this start showed no new
        // dialog.
        assertSame(intro, ShadowAlertDialog.getLatestAlertDialog());
        LabelCamera.createSurface(next);
        assertNotNull("the scan runs", LabelCamera.openCamera(next));
    }

    @Test
    public void decliningTheOptInOffersTheCodeEntry() {
        LabelScanActivity activity = Robolectric.buildActivity(LabelScanActivity.class,
                new Intent(app, LabelScanActivity.class)).setup().get();
        // No preferences were seeded, so the latest dialog is the opt-in.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.mic_opt_in_decline).performClick();
        Intent codeInput = shadowOf(activity).getNextStartedActivity();
        assertEquals(CodeInputActivity.class.getName(), codeInput.getComponent().getClassName());
    }
}
