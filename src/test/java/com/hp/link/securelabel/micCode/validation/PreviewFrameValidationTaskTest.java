package com.hp.link.securelabel.micCode.validation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.os.Looper;

import com.hp.link.securelabel.LabelFrames;
import com.hp.link.securelabel.configuration.SQRPreferences;
import com.hp.link.securelabel.interfaces.ImageSharpnessCalculatedListener;
import com.hp.link.securelabel.micCode.scan.SecureLabelScanSettings;
import com.hp.link.securelabel.processing.SecureLabelImageProcessing;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The rules a preview frame of a secure label must pass: the label lies in the frame (template
 * geometry), its code is read, its LoG sharpness (OpenCV) reaches the threshold and few errors were
 * corrected; then its crop is saved.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class)
public class PreviewFrameValidationTaskTest {

    private static final String UID = "https://labels.example/sl/7QK2M9";
    private static final int W = 640;
    private static final int H = 480;

    private Context context;
    private Camera.Size size;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Diagnostic mode with "wait for better images" off: each frame's own result is reported.
        SQRPreferences.setSqrDiagnosticMode(context, true);
        SQRPreferences.setWaitForBetterImages(context, false);
        Camera camera = Camera.open();
        size = camera.new Size(W, H);
        camera.release();
    }

    @Test
    public void labelMustLieInTheFrameAndItsCropIsSaved() throws Exception {
        int label = LabelFrames.labelSize(UID, 10);
        PreviewFrameValidationResult inside = validate(UID, LabelFrames.luma(UID, W, H, (W - label) / 2, (H - label) / 2, 10));
        assertTrue(inside.isValid());
        assertEquals(0, inside.getValidationHint());
        // The template's top-left anchor (30,30) maps onto the code's top-left finder center.
        float[] anchor = {30, 30};
        inside.getTransformationMatrix().mapPoints(anchor);
        assertEquals(inside.getTopLeftPositionPoint().x, anchor[0], 0.5);
        assertEquals(inside.getTopLeftPositionPoint().y, anchor[1], 0.5);
        assertEquals("M", inside.getErrorCorrectionLevel());
        assertEquals(0, inside.getErrorCorrectionValue());
        assertSavedCrop(inside, label);

        // With the sharpness check skipped, a preview frame is still cropped from its NV21 data.
        context.getSharedPreferences("com.hp.link.secureLabelReader", Context.MODE_PRIVATE).edit().putBoolean("SkipSharpness", true).commit();
        assertSavedCrop(validate(UID, LabelFrames.luma(UID, W, H, (W - label) / 2, (H - label) / 2, 10)), label);
        context.getSharedPreferences("com.hp.link.secureLabelReader", Context.MODE_PRIVATE).edit().putBoolean("SkipSharpness", false).commit();

        // Code readable, label cut by the left edge: invalid, move hint.
        PreviewFrameValidationResult cut = validate(UID, LabelFrames.luma(UID, W, H, -30, (H - label) / 2, 10));
        assertFalse(cut.isValid());
        assertEquals(PreviewFrameValidationResult.kVALIDATION_HINT_MOVE_LEFT, cut.getValidationHint());

        // A version-1 code has no alignment point; its crop is saved all the same.
        String shortUid = "SQR-7QK2M9";
        int smallLabel = LabelFrames.labelSize(shortUid, 12);
        PreviewFrameValidationResult v1 = validate(shortUid, LabelFrames.luma(shortUid, W, H, 100, 40, 12));
        assertTrue(v1.isValid());
        assertNull(v1.getAlignmentPoint());
        assertSavedCrop(v1, smallLabel);
    }

    @Test
    public void sharpnessAndCorrectedErrorsDecideValidity() throws Exception {
        int label = LabelFrames.labelSize(UID, 10);
        byte[] sharp = LabelFrames.luma(UID, W, H, (W - label) / 2, (H - label) / 2, 10);
        PreviewFrameValidationResult sharpResult = validate(UID, sharp);
        assertTrue(sharpResult.isValid());
        assertTrue("LoG " + sharpResult.getLogSharpness(), sharpResult.getLogSharpness() >= 70);
        assertEquals(4, sharpResult.getMicSharpness().length);

        // Out of focus: still read and in the frame, but below the LoG threshold.
        PreviewFrameValidationResult blurred = validate(UID, LabelFrames.blur(sharp, W, H, 3));
        assertNotNull(blurred.getBarcodeData());
        assertTrue("LoG " + blurred.getLogSharpness(), blurred.getLogSharpness() < 70);
        assertFalse(blurred.isValid());
        assertEquals(PreviewFrameValidationResult.kVALIDATION_HINT_LOW_SHARPNESS, blurred.getValidationHint());

        // A smudged code needs error correction; above MaxECError the frame is refused.
        for (int y = H / 2 - 15; y < H / 2 + 15; y++) {
            for (int x = W / 2 - 15; x < W / 2 + 15; x++) {
                sharp[y * W + x] = (byte) (255 - (sharp[y * W + x] & 0xff));
            }
        }
        context.getSharedPreferences("com.hp.link.secureLabelReader", Context.MODE_PRIVATE).edit().putInt("MaxECError", 0).commit();
        PreviewFrameValidationResult smudged = validate(UID, sharp);
        assertTrue(smudged.getErrorCorrectionValue() > 0);
        assertFalse(smudged.isValid());
        assertTrue((smudged.getValidationHint() & PreviewFrameValidationResult.kVALIDATION_HINT_HIGH_ECC) != 0);
    }

    private PreviewFrameValidationResult validate(String uid, byte[] luma) throws Exception {
        SecureLabelScanSettings settings = new SecureLabelScanSettings(context, size, 90);
        settings.setPreviewPixelFormat(ImageFormat.NV21);
        final PreviewFrameValidationResult[] delivered = new PreviewFrameValidationResult[1];
        new PreviewFrameValidationTask(context, LabelFrames.nv21(luma, W, H), settings, null,
                new ImageSharpnessCalculatedListener() {
                    @Override
                    public void onLabelImageValidated(PreviewFrameValidationResult result, byte[] bytes) {
                        delivered[0] = result;
                    }

                    @Override
                    public void onLabelFailed(boolean isLocked) {
                    }
                }, null, "sl-recipe-2024-07", "key", uid).run();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(uid, delivered[0].getBarcodeData());
        return delivered[0];
    }

    private void assertSavedCrop(PreviewFrameValidationResult result, int labelSize) throws Exception {
        SecureLabelImageProcessing.saveImage(result, "crop.jpg", context);
        assertTrue(result.isImageSaved());
        byte[] jpeg = Files.readAllBytes(Paths.get(result.getSavedImagePath()));
        Bitmap crop = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        // The label plus its 5 % padding, and the code's points inside the crop.
        assertEquals(labelSize * 1.1, crop.getWidth(), 4);
        assertEquals(labelSize * 1.1, crop.getHeight(), 4);
        assertTrue(result.getfTopRigthPositionPointCropped().x < crop.getWidth());
        assertTrue(result.getfBottomLeftPositionPointCropped().y < crop.getHeight());
        assertTrue(result.getfTopLeftPositionPointCropped().x > 0);
    }
}
