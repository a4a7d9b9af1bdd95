// Stand-in for the vendor camera helper (the real one can't be had): a frame as the camera delivers it
// (one byte array) or as the readers take it (an array of planes).
package com.talbemex.dms.helpers.camerahelper;

public class ImageData
{
    /** A byte[] (NV21 / raw bytes as the camera gives them) or an ImagePlane[]. */
    public Object                   mImageData;
    public int                      mWidth;
    public int                      mHeight;
    public int                      mStride;
    public HelperCaptureFormat      mImageFormat;

    /**
     * @param copyData true to keep a copy of a byte array, false to use the caller's array as is
     */
    public ImageData(Object imageData, int width, int height, int stride, HelperCaptureFormat format, boolean copyData)
    {
        mImageData = copyData && imageData instanceof byte[] ? ((byte[]) imageData).clone() : imageData;
        mWidth = width;
        mHeight = height;
        mStride = stride;
        mImageFormat = format;
    }
}
