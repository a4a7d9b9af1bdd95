// Stand-in for the vendor camera helper (the real one can't be had): the formats of the frames it delivers.
package com.talbemex.dms.helpers.camerahelper;

public enum HelperCaptureFormat
{
    YUV420,
    SENSOR_RAW
}
