// Stand-in for the vendor reader SDK (the real one can't be had): a pool of frame buffers; a frame is
// copied into one as planes (for YUV420/NV21: the Y plane, then the interleaved chroma plane).
package com.talbemex.dms.internal.readers;

import android.util.Log;

import com.talbemex.dms.helpers.camerahelper.HelperCaptureFormat;
import com.talbemex.dms.helpers.camerahelper.ImageData;
import com.talbemex.dms.helpers.camerahelper.ImagePlane;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class ImageDataHelper
{
    private static final String TAG = "ImageDataHelper";

    private final List<ImageBuffer> mFreeBuffers = new ArrayList<>();

    /**
     * A free buffer of at least size bytes, or a new one; null when no memory is left for it.
     */
    public synchronized ImageBuffer getBuffer(int size)
    {
        for (int i = 0; i < mFreeBuffers.size(); i++)
        {
            if (mFreeBuffers.get(i).mBuffer.capacity() >= size)
                return mFreeBuffers.remove(i);
        }
        try
        {
            return new ImageBuffer(size);
        }
        catch (OutOfMemoryError e)
        {
            Log.e(TAG, "No memory for a frame buffer of " + size + " bytes", e);
            return null;
        }
    }

    public synchronized void releaseBuffer(ImageBuffer buffer)
    {
        mFreeBuffers.add(buffer);
    }

    public synchronized void clear()
    {
        mFreeBuffers.clear();
    }

    public static class ImageBuffer
    {
        private ByteBuffer mBuffer;

        ImageBuffer(int size)
        {
            mBuffer = ByteBuffer.allocate(size);
        }

        /**
         * Copies the frame into this buffer and returns it as planes over the buffer.
         */
        public ImageData createByteBufferImageData(ImageData source)
        {
            if (source.mImageData instanceof ImagePlane[])
                return copyPlanes(source, (ImagePlane[]) source.mImageData);

            byte[] bytes = (byte[]) source.mImageData;
            ensureCapacity(bytes.length);
            mBuffer.clear();
            mBuffer.put(bytes, 0, bytes.length);

            int lumaSize = source.mStride * source.mHeight;
            ImagePlane[] planes;
            if (source.mImageFormat == HelperCaptureFormat.YUV420 && lumaSize < bytes.length)
                planes = new ImagePlane[] {
                        new ImagePlane(slice(0, lumaSize), source.mStride),
                        new ImagePlane(slice(lumaSize, bytes.length - lumaSize), source.mStride) };
            else
                planes = new ImagePlane[] { new ImagePlane(slice(0, bytes.length), source.mStride) };
            return new ImageData(planes, source.mWidth, source.mHeight, source.mStride, source.mImageFormat, false);
        }

        private ImageData copyPlanes(ImageData source, ImagePlane[] planes)
        {
            int total = 0;
            for (ImagePlane plane : planes)
                if (plane != null)
                    total += plane.capacity();
            ensureCapacity(total);
            mBuffer.clear();

            ImagePlane[] copies = new ImagePlane[planes.length];
            int offset = 0;
            for (int i = 0; i < planes.length; i++)
            {
                if (planes[i] == null)
                    continue;
                int size = planes[i].capacity();
                mBuffer.put(planes[i].bytes(), 0, size);
                copies[i] = new ImagePlane(slice(offset, size), planes[i].getRowStride());
                offset += size;
            }
            return new ImageData(copies, source.mWidth, source.mHeight, source.mStride, source.mImageFormat, false);
        }

        private void ensureCapacity(int size)
        {
            if (mBuffer.capacity() < size)
                mBuffer = ByteBuffer.allocate(size);
        }

        private ByteBuffer slice(int offset, int size)
        {
            ByteBuffer view = mBuffer.duplicate();
            view.clear();
            view.position(offset);
            view.limit(offset + size);
            return view.slice();
        }
    }
}
