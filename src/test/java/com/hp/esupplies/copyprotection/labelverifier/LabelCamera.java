package com.hp.esupplies.copyprotection.labelverifier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.hp.esupplies.copyprotection.scan.LabelScanController;
import com.hp.link.R;
import com.hp.link.securelabel.LabelFrames;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

/**
 * Plays the phone's back camera for the label scan: a 1280x720 preview (the screen of the tests is
 * 720x1280), 5 MP pictures, autofocus and a torch, and preview frames of a printed security label
 * at the geometry of SecurityLabelTemplate (QR finder centres at (50,160), (130,160) and (50,240)
 * of a 274 x 274 label), rendered at test time, slightly blurred and noisy like a camera image.
 */
final class LabelCamera {

    static final int kFRAME_WIDTH = 1280;
    static final int kFRAME_HEIGHT = 720;

    private LabelCamera() {
    }

    /** The camera's pictures: Robolectric's empty one, or the JPEG in picture when it is set. */
    @Implements(Camera.class)
    public static class Pictures extends ShadowCamera {
        static byte[] picture;
        @RealObject Camera camera;

        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            if (picture == null) {
                super.takePicture(shutter, raw, jpeg);
            } else {
                jpeg.onPictureTaken(picture, camera);
            }
        }
    }

    /** Gives camera 0 the sizes and modes of a phone camera; call before the scan opens it. */
    static void install() {
        Pictures.picture = null;
        Camera camera = Camera.open();
        Camera.Parameters parameters = camera.getParameters();
        parameters.set("preview-size-values", "1280x720,640x480");
        parameters.set("preview-size", "640x480");
        parameters.set("picture-size-values", "2592x1944,1280x960,640x480");
        parameters.set("focus-mode-values", "auto,macro,fixed");
        parameters.set("flash-mode-values", "off,torch");
        camera.setParameters(parameters);
        camera.release();
    }

    /**
     * A preview frame (NV21, landscape as the sensor gives it) of a label whose QR code holds
     * payload, placed in the portrait picture with its top-left corner at (left, top) and scale
     * pixels per label unit.
     */
    static byte[] labelFrame(String payload, float left, float top, float scale) {
        return labelImage(payload, kFRAME_WIDTH, kFRAME_HEIGHT, left, top, scale);
    }

    /** The camera's 2592x1944 JPEG picture of the label, in the middle of the picture. */
    static byte[] labelPicture(String payload) {
        return LabelFrames.jpeg(labelImage(payload, 2592, 1944, 698, 1022, 2f), 2592, 1944);
    }

    /** An NV21 image (sensorWidth x sensorHeight) of the label, as labelFrame describes it. */
    private static byte[] labelImage(String payload, int sensorWidth, int sensorHeight, float left, float top, float scale) {
        BitMatrix qr;
        try {
            Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.M);
            hints.put(EncodeHintType.MARGIN, 0);
            qr = new QRCodeWriter().encode(payload, BarcodeFormat.QR_CODE, 0, 0, hints);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        int modules = qr.getWidth();
        float module = 80f / (modules - 7); // finder centres 3.5 modules in from the edges, 80 units apart
        float qrLeft = 50 - 3.5f * module;
        float qrTop = 160 - 3.5f * module;

        int width = sensorHeight;   // portrait picture
        int height = sensorWidth;
        float[] picture = new float[width * height];
        int samples = 3;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                float sum = 0;
                for (int sy = 0; sy < samples; sy++) {
                    for (int sx = 0; sx < samples; sx++) {
                        float u = (x + (sx + 0.5f) / samples - left) / scale;
                        float v = (y + (sy + 0.5f) / samples - top) / scale;
                        sum += labelLuminance(qr, module, qrLeft, qrTop, u, v);
                    }
                }
                picture[y * width + x] = sum / (samples * samples);
            }
        }
        // lens blur and sensor noise
        Random noise = new Random(payload.hashCode());
        byte[] frame = new byte[sensorWidth * sensorHeight * 3 / 2];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                float sum = 0;
                int count = 0;
                for (int dy = -1; dy <= 1; dy++) {
                    for (int dx = -1; dx <= 1; dx++) {
                        int xx = x + dx;
                        int yy = y + dy;
                        if (xx >= 0 && yy >= 0 && xx < width && yy < height) {
                            sum += picture[yy * width + xx];
                            count++;
                        }
                    }
                }
                int value = Math.round(sum / count + (float) noise.nextGaussian() * 3);
                // the sensor row r, column c shows the portrait pixel (c, width - 1 - r)
                int r = width - 1 - x;
                int c = y;
                frame[r * sensorWidth + c] = (byte) Math.max(0, Math.min(255, value));
            }
        }
        for (int i = sensorWidth * sensorHeight; i < frame.length; i++) {
            frame[i] = (byte) 128; // no colour
        }
        return frame;
    }

    /** A label at the place and size that the scan frame asks for (inside its rectangle). */
    static byte[] labelFrame(String payload) {
        return labelFrame(payload, 200, 470, 1.15f);
    }

    /** Luminance of the scene at label coordinates (u, v): table, white label, print. */
    private static float labelLuminance(BitMatrix qr, float module, float qrLeft, float qrTop, float u, float v) {
        if (u < 0 || v < 0 || u >= 274 || v >= 274) {
            return 110; // the table under the label
        }
        int mx = (int) Math.floor((u - qrLeft) / module);
        int my = (int) Math.floor((v - qrTop) / module);
        if (mx >= 0 && my >= 0 && mx < qr.getWidth() && my < qr.getHeight()) {
            return qr.get(mx, my) ? 30 : 225;
        }
        // printed title bars above the code and a hologram patch to its right
        boolean title = v >= 24 && v < 96 && u >= 24 && u < 250 && ((int) v / 12) % 2 == 0 && u < 250 - (v % 48);
        boolean hologram = u >= 185 && u < 250 && v >= 150 && v < 250 && ((int) (u + v) / 6) % 2 == 0;
        return title ? 60 : hologram ? 150 : 225;
    }

    /** The camera that the scan of activity has open, or null. */
    static Camera openCamera(LabelScanActivity activity) {
        LabelVerificationController controller = ReflectionHelpers.getField(activity, "fVerificationController");
        LabelScanController scanner = controller.getScanner();
        return ReflectionHelpers.getField(scanner, "fCamera");
    }

    /** The preview surface of the scan screen comes up, as the window system reports it. */
    static void createSurface(LabelScanActivity activity) {
        SurfaceView preview = activity.findViewById(R.id.mic_scan_preview_surface_view);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
        }
    }

    /**
     * Runs the camera with frame in view until done: every preview request gets the frame, every
     * focus request succeeds, and the app's threads and clock go on (the clock at about the pace
     * of real time).
     */
    static void run(LabelScanActivity activity, byte[] frame, BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 60_000;
        while (!done.getAsBoolean()) {
            assertTrue("the scan did not finish", System.currentTimeMillis() < end);
            Camera camera = openCamera(activity);
            if (camera != null) {
                ShadowCamera shadow = shadowOf(camera);
                if (shadow.hasRequestedAutoFocus()) {
                    shadow.invokeAutoFocusCallback(true, camera);
                }
                if (shadow.isPreviewing()) {
                    shadow.invokePreviewCallback(frame);
                }
            }
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }
}
