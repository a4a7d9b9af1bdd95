package com.hp.link.securelabel;

import android.graphics.Bitmap;
import android.graphics.RectF;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.hp.link.securelabel.micCode.validation.SecurityLabelTemplate;

import java.io.ByteArrayOutputStream;
import java.util.EnumMap;
import java.util.Map;

/**
 * Test images of a secure label: the QR code of a text (zxing's encoder) drawn into the label
 * template's geometry, its finder centers on the template anchors (30,30), (110,30) and (30,110) of
 * the 140x140 label, on a grey table.
 */
public final class LabelFrames {

    private static final float ANCHOR_MARGIN = 30f;
    private static final float ANCHOR_DISTANCE = 80f;

    private LabelFrames() {
    }

    /**
     * Grey 8-bit luma (width x height) with the label's top-left corner at (left, top) and modulePx
     * pixels per QR module.
     */
    public static byte[] luma(String text, int width, int height, int left, int top, int modulePx) throws Exception {
        BitMatrix code = encode(text);
        int modules = code.getWidth();
        float unit = modulePx * (modules - 7) / ANCHOR_DISTANCE;
        RectF bounds = SecurityLabelTemplate.template.getBounds();
        int labelSize = Math.round(bounds.width() * unit);
        int codeLeft = Math.round(left + ANCHOR_MARGIN * unit - 3.5f * modulePx);
        int codeTop = Math.round(top + ANCHOR_MARGIN * unit - 3.5f * modulePx);

        byte[] luma = new byte[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int value = 170;
                if (x >= left && x < left + labelSize && y >= top && y < top + labelSize) {
                    value = 245;
                }
                int mx = Math.floorDiv(x - codeLeft, modulePx);
                int my = Math.floorDiv(y - codeTop, modulePx);
                if (mx >= 0 && my >= 0 && mx < modules && my < modules && code.get(mx, my)) {
                    value = 20;
                }
                luma[y * width + x] = (byte) value;
            }
        }
        return luma;
    }

    /** Label size in pixels for a text drawn with modulePx pixels per module. */
    public static int labelSize(String text, int modulePx) throws Exception {
        int modules = encode(text).getWidth();
        return Math.round(SecurityLabelTemplate.template.getBounds().width() * modulePx * (modules - 7) / ANCHOR_DISTANCE);
    }

    /** The code's modules, one pixel each, without quiet zone. */
    private static BitMatrix encode(String text) throws Exception {
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.MARGIN, 0);
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.M);
        return new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 0, 0, hints);
    }

    /** Box blur of the given radius, as an out-of-focus camera gives. */
    public static byte[] blur(byte[] luma, int width, int height, int radius) {
        byte[] out = new byte[luma.length];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int sum = 0;
                int count = 0;
                for (int dy = -radius; dy <= radius; dy++) {
                    for (int dx = -radius; dx <= radius; dx++) {
                        int sx = Math.min(width - 1, Math.max(0, x + dx));
                        int sy = Math.min(height - 1, Math.max(0, y + dy));
                        sum += luma[sy * width + sx] & 0xff;
                        count++;
                    }
                }
                out[y * width + x] = (byte) (sum / count);
            }
        }
        return out;
    }

    /** An NV21 frame of the luma with neutral chroma, as the camera's preview gives. */
    public static byte[] nv21(byte[] luma, int width, int height) {
        byte[] frame = new byte[width * height * 3 / 2];
        System.arraycopy(luma, 0, frame, 0, luma.length);
        for (int i = luma.length; i < frame.length; i++) {
            frame[i] = (byte) 128;
        }
        return frame;
    }

    /** A JPEG of the luma, as the camera's picture gives. */
    public static byte[] jpeg(byte[] luma, int width, int height) {
        int[] pixels = new int[width * height];
        for (int i = 0; i < pixels.length; i++) {
            int v = luma[i] & 0xff;
            pixels[i] = 0xff000000 | (v << 16) | (v << 8) | v;
        }
        Bitmap bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        return out.toByteArray();
    }
}
