// Stand-in for the vendor reader SDK's barcode module (the real one can't be had): hands the frame's
// luminance (the Y plane of YUV420/NV21) to zxing, which decodes the QR codes.
package com.talbemex.dms.internal.readers.barcodereader;

import android.graphics.RectF;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.talbemex.dms.helpers.camerahelper.HelperCaptureFormat;
import com.talbemex.dms.helpers.camerahelper.ImageData;
import com.talbemex.dms.helpers.camerahelper.ImagePlane;
import com.talbemex.dms.internal.readers.BaseNativeReader;
import com.talbemex.dms.payload.Payload;
import com.talbemex.dms.readers.BaseReader;
import com.talbemex.dms.readers.ReadResult;
import com.talbemex.dms.readers.ReaderException;
import com.talbemex.dms.readers.ReaderOptions;
import com.talbemex.dms.readers.image.CaptureFormat;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

public class ReaderBarcode extends BaseNativeReader
{
    private final QRCodeReader                  mReader = new QRCodeReader();
    private final Map<DecodeHintType, Object>   mHints = new EnumMap<>(DecodeHintType.class);
    /** Every n-th frame is also read inverted (light code on dark ground) when the plain read fails; 0: never. */
    private final int                           mInvertedReadInterval;

    public static boolean moduleShouldLoad(int symbologyMask)
    {
        return BaseReader.ImageSymbology.Image_QRCode.withinMask(symbologyMask);
    }

    public ReaderBarcode(int symbologyMask, ReaderOptions options, CaptureFormat frameFormat, boolean runOnScheduler) throws ReaderException
    {
        super(symbologyMask & BaseReader.ImageSymbology.Image_QRCode.getBit(), options, frameFormat, runOnScheduler);
        mInvertedReadInterval = intervalOption(options);
        mHints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
    }

    private static int intervalOption(ReaderOptions options) throws ReaderException
    {
        String value = options == null ? null : options.getValue("InvertedReadInterval");
        if (value == null)
            return 0;
        try
        {
            int interval = Integer.parseInt(value.trim());
            if (interval >= 0)
                return interval;
        }
        catch (NumberFormatException e)
        {
            // reported below
        }
        throw new ReaderException("InvertedReadInterval must be a whole number of frames, not " + value);
    }

    @Override
    protected ReadResult readFrame(ImageData frame, int frameNumber, RectF readRegion)
    {
        if (frame.mImageFormat != HelperCaptureFormat.YUV420)
            return null;

        ImagePlane luma = ((ImagePlane[]) frame.mImageData)[0];
        int rowStride = luma.getRowStride();
        int left = 0, top = 0, width = frame.mWidth, height = frame.mHeight;
        if (readRegion != null)
        {
            left = Math.round(readRegion.left * frame.mWidth);
            top = Math.round(readRegion.top * frame.mHeight);
            width = Math.max(1, Math.round(readRegion.width() * frame.mWidth));
            height = Math.max(1, Math.round(readRegion.height() * frame.mHeight));
        }
        LuminanceSource source = new PlanarYUVLuminanceSource(luma.bytes(), rowStride, frame.mHeight,
                left, top, width, height, false);

        Result result = decode(source);
        if (result == null && mInvertedReadInterval > 0 && frameNumber % mInvertedReadInterval == 0)
            result = decode(source.invert());
        if (result == null)
            return null;

        ReadResult read = new ReadResult(new Payload(Payload.BasicRepresentation.QRCode, result.getText()));
        read.getMetadata().setValue("ReaderBarcode_Format", result.getBarcodeFormat().name());
        Map<ResultMetadataType, Object> metadata = result.getResultMetadata();
        if (metadata != null && metadata.containsKey(ResultMetadataType.ERROR_CORRECTION_LEVEL))
            read.getMetadata().setValue("ReaderBarcode_ErrorCorrectionLevel", String.valueOf(metadata.get(ResultMetadataType.ERROR_CORRECTION_LEVEL)));
        return read;
    }

    private Result decode(LuminanceSource source)
    {
        try
        {
            return mReader.decode(new BinaryBitmap(new HybridBinarizer(source)), mHints);
        }
        catch (com.google.zxing.ReaderException e)
        {
            return null;
        }
        finally
        {
            mReader.reset();
        }
    }
}
