// Stand-in for the vendor reader SDK's watermark module: no served package reads the printed watermarks,
// so it reports, for every frame, the watermark id that the system property "talbemex.watermark.id" (or,
// without it, the environment variable TALBEMEX_WATERMARK_ID) names, and nothing when neither is set.
package com.talbemex.dms.internal.readers.imagereader;

import android.graphics.RectF;

import com.talbemex.dms.helpers.camerahelper.ImageData;
import com.talbemex.dms.internal.readers.BaseNativeReader;
import com.talbemex.dms.payload.Payload;
import com.talbemex.dms.readers.BaseReader;
import com.talbemex.dms.readers.ReadResult;
import com.talbemex.dms.readers.ReaderException;
import com.talbemex.dms.readers.ReaderOptions;
import com.talbemex.dms.readers.image.CaptureFormat;

public class ReaderTalbemex extends BaseNativeReader
{
    static final String WATERMARK_ID_PROPERTY = "talbemex.watermark.id";
    static final String WATERMARK_ID_VARIABLE = "TALBEMEX_WATERMARK_ID";

    public static boolean moduleShouldLoad(int symbologyMask)
    {
        return BaseReader.ImageSymbology.Image_Talbemex.withinMask(symbologyMask);
    }

    public ReaderTalbemex(int symbologyMask, ReaderOptions options, CaptureFormat frameFormat, boolean runOnScheduler) throws ReaderException
    {
        super(symbologyMask & BaseReader.ImageSymbology.Image_Talbemex.getBit(), options, frameFormat, runOnScheduler);
    }

    @Override
    protected ReadResult readFrame(ImageData frame, int frameNumber, RectF readRegion)
    {
        String watermarkId = System.getProperty(WATERMARK_ID_PROPERTY);
        if (watermarkId == null || watermarkId.trim().isEmpty())
            watermarkId = System.getenv(WATERMARK_ID_VARIABLE);
        if (watermarkId == null || watermarkId.trim().isEmpty())
            return null;
        return new ReadResult(new Payload(Payload.BasicRepresentation.Image_Talbemex, watermarkId.trim()));
    }
}
