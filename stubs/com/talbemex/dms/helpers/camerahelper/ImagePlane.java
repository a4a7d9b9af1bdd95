// Stand-in for the vendor camera helper (the real one can't be had): one plane of a frame (the Y plane,
// the interleaved chroma plane) over a byte buffer.
package com.talbemex.dms.helpers.camerahelper;

import java.nio.ByteBuffer;

public class ImagePlane
{
    private final ByteBuffer    mBuffer;
    private final int           mRowStride;

    public ImagePlane(ByteBuffer buffer, int rowStride)
    {
        mBuffer = buffer;
        mRowStride = rowStride;
    }

    public int capacity()
    {
        return mBuffer.capacity();
    }

    public int getRowStride()
    {
        return mRowStride;
    }

    /**
     * The plane's bytes from index 0: its backing array where the plane starts there (the array may run
     * on past the plane), else a copy.
     */
    public byte[] bytes()
    {
        if (mBuffer.hasArray() && mBuffer.arrayOffset() == 0)
            return mBuffer.array();
        byte[] copy = new byte[mBuffer.capacity()];
        ByteBuffer view = mBuffer.duplicate();
        view.clear();
        view.get(copy);
        return copy;
    }
}
