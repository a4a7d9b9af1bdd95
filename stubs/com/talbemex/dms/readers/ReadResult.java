// Stand-in for the vendor reader SDK (the real one can't be had): one read of one reader, with its
// payload, metadata and, once stored, a copy of the frame it was read from.
package com.talbemex.dms.readers;

import com.talbemex.dms.helpers.camerahelper.ImageData;
import com.talbemex.dms.internal.FrameStorage;
import com.talbemex.dms.payload.Payload;

public class ReadResult
{
    private final Payload           mPayload;
    private final DataDictionary    mMetadata = new DataDictionary();
    private ImageData               mStoredFrame;

    public ReadResult(Payload payload)
    {
        mPayload = payload;
    }

    public Payload getDecodedPayload()
    {
        return mPayload;
    }

    public void setIsNewRead(boolean isNewRead)
    {
        mMetadata.setValue("NewRead", isNewRead);
    }

    public boolean isFrameStored()
    {
        return mStoredFrame != null;
    }

    /**
     * Keeps a copy, because the frame's buffer goes back to the pool once the frame is processed.
     */
    public void storeImageFrame(ImageData frame)
    {
        mStoredFrame = FrameStorage.getInstance().storeFrame(frame);
    }

    public DataDictionary getMetadata()
    {
        return mMetadata;
    }
}
