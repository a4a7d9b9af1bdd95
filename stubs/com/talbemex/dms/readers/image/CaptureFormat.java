// Stand-in for the vendor reader SDK (the real one can't be had): the frame formats a reader takes.
package com.talbemex.dms.readers.image;

import com.talbemex.dms.helpers.camerahelper.HelperCaptureFormat;

public enum CaptureFormat
{
    YUV420,
    SENSOR_RAW;

    public static HelperCaptureFormat toHelperFormat(CaptureFormat format)
    {
        return format == SENSOR_RAW ? HelperCaptureFormat.SENSOR_RAW : HelperCaptureFormat.YUV420;
    }

    public static CaptureFormat fromHelperFormat(HelperCaptureFormat format)
    {
        return format == HelperCaptureFormat.SENSOR_RAW ? SENSOR_RAW : YUV420;
    }
}
