package com.hp.linkreadersdk;

import android.hardware.Camera;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.robolectric.shadows.ShadowCamera;

import java.util.Arrays;

/**
 * Camera preview frames as the camera delivers them (NV21: a Y plane, then interleaved V/U), made at
 * test time.
 */
public final class CameraFrames {

    public static final int WIDTH = 640;
    public static final int HEIGHT = 480;

    private CameraFrames() {
    }

    /** The device's back camera, mounted as in a phone held upright. */
    public static void addBackCamera() {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
    }

    /** A frame that shows the QR code of the text, black on white, in the middle of the picture. */
    public static byte[] qrCode(String text) throws WriterException {
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 360, 360);
        byte[] frame = blank();
        int left = (WIDTH - code.getWidth()) / 2;
        int top = (HEIGHT - code.getHeight()) / 2;
        for (int y = 0; y < code.getHeight(); y++) {
            for (int x = 0; x < code.getWidth(); x++) {
                frame[(top + y) * WIDTH + left + x] = (byte) (code.get(x, y) ? 16 : 235);
            }
        }
        return frame;
    }

    /** A frame of plain grey paper: nothing to read. */
    public static byte[] blank() {
        byte[] frame = new byte[WIDTH * HEIGHT * 3 / 2];
        Arrays.fill(frame, 0, WIDTH * HEIGHT, (byte) 200);
        Arrays.fill(frame, WIDTH * HEIGHT, frame.length, (byte) 128);
        return frame;
    }
}
