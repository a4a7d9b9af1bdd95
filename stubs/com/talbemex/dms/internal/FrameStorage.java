// Stand-in for the vendor reader SDK (the real one can't be had): keeps copies of the frames that reads
// came from, laid out as the current frame dimensions say.
package com.talbemex.dms.internal;

import com.talbemex.dms.helpers.camerahelper.ImageData;
import com.talbemex.dms.helpers.camerahelper.ImagePlane;
import com.talbemex.dms.readers.image.CaptureFormat;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class FrameStorage
{
    /** Frames older than the last few reads are dropped. */
    private static final int MAX_STORED_FRAMES = 4;

    private static FrameStorage sInstance;

    private final List<ImageData>   mFrames = new ArrayList<>();
    private int                     mWidth;
    private int                     mHeight;
    private int                     mFrameSize;
    private CaptureFormat           mFormat;

    public static synchronized FrameStorage getInstance()
    {
        if (sInstance == null)
            sInstance = new FrameStorage();
        return sInstance;
    }

    public synchronized void resetStorage()
    {
        mFrames.clear();
        mWidth = mHeight = mFrameSize = 0;
        mFormat = null;
    }

    public synchronized void setFrameDimensions(int width, int height, int frameSize, CaptureFormat format)
    {
        if (width != mWidth || height != mHeight || frameSize != mFrameSize || format != mFormat)
            mFrames.clear();
        mWidth = width;
        mHeight = height;
        mFrameSize = frameSize;
        mFormat = format;
    }

    /**
     * Copies the frame's planes into one block of the current frame size and returns the copy.
     */
    public synchronized ImageData storeFrame(ImageData frame)
    {
        ImagePlane[] planes = (ImagePlane[]) frame.mImageData;
        int total = 0;
        for (ImagePlane plane : planes)
            if (plane != null)
                total += plane.capacity();

        byte[] storage = new byte[Math.max(mFrameSize, total)];
        ImagePlane[] copies = new ImagePlane[planes.length];
        int offset = 0;
        for (int i = 0; i < planes.length; i++)
        {
            if (planes[i] == null)
                continue;
            int size = planes[i].capacity();
            System.arraycopy(planes[i].bytes(), 0, storage, offset, size);
            copies[i] = new ImagePlane(ByteBuffer.wrap(storage, offset, size).slice(), planes[i].getRowStride());
            offset += size;
        }
        ImageData copy = new ImageData(copies, frame.mWidth, frame.mHeight, frame.mStride, frame.mImageFormat, false);
        mFrames.add(copy);
        while (mFrames.size() > MAX_STORED_FRAMES)
            mFrames.remove(0);
        return copy;
    }
}
