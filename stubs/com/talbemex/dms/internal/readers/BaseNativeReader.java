// Stand-in for the vendor reader SDK (the real one can't be had; its readers were native): base of one
// reader module. A frame goes to readFrame on a Scheduler worker (or at once), and the frame-in-use
// semaphore gets one permit back when the reader is done with it.
package com.talbemex.dms.internal.readers;

import android.graphics.RectF;
import android.util.Log;

import com.talbemex.dms.helpers.camerahelper.ImageData;
import com.talbemex.dms.internal.scheduler.Scheduler;
import com.talbemex.dms.payload.Payload;
import com.talbemex.dms.payload.RawPayload;
import com.talbemex.dms.readers.BaseReader;
import com.talbemex.dms.readers.DataDictionary;
import com.talbemex.dms.readers.ReadResult;
import com.talbemex.dms.readers.ReaderOptions;
import com.talbemex.dms.readers.image.CaptureFormat;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Semaphore;

public abstract class BaseNativeReader
{
    private final String                            mName = getClass().getSimpleName();
    private final int                               mSymbologies;
    private final boolean                           mRunOnScheduler;
    private final Set<String>                       mPreviousReads = new HashSet<>();
    private final DataDictionary                    mMetadata = new DataDictionary();
    protected final ReaderOptions                   mOptions;
    protected final CaptureFormat                   mFrameFormat;
    private Semaphore                               mFrameInUse;
    private volatile BaseReader.PerformanceStrategy mStrategy = BaseReader.PerformanceStrategy.Balanced;
    private volatile RectF                          mReadRegion;
    private volatile boolean                        mFrameProcessed;
    private volatile ReadResult                     mReadResult;
    /** The stand-in modules meet no reader errors of their own, so this stays None. */
    private volatile BaseReader.ReaderError         mLastError = BaseReader.ReaderError.None;

    /**
     * @param symbologies    the symbologies of the reader's mask that this module reads
     * @param runOnScheduler true to read each frame on a Scheduler worker, false on the caller's thread
     */
    protected BaseNativeReader(int symbologies, ReaderOptions options, CaptureFormat frameFormat, boolean runOnScheduler)
    {
        mSymbologies = symbologies;
        mOptions = options;
        mFrameFormat = frameFormat;
        mRunOnScheduler = runOnScheduler;
    }

    /**
     * Reads one frame (its planes stay valid until the reader returns); null when nothing was read.
     */
    protected abstract ReadResult readFrame(ImageData frame, int frameNumber, RectF readRegion);

    public void processImage(final ImageData frame, final int frameNumber)
    {
        mReadResult = null;
        mMetadata.clear(true);
        Runnable job = new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    mReadResult = readFrame(frame, frameNumber, mReadRegion);
                    mMetadata.setValue(mName + "_FrameNumber", frameNumber);
                    mMetadata.setValue(mName + "_PerformanceStrategy", String.valueOf(mStrategy));
                    mFrameProcessed = true;
                }
                catch (RuntimeException e)
                {
                    Log.e(mName, "Frame " + frameNumber + " not read", e);
                }
                finally
                {
                    if (mFrameInUse != null)
                        mFrameInUse.release();
                }
            }
        };
        if (mRunOnScheduler)
            Scheduler.getInstance().execute(mName, job);
        else
            job.run();
    }

    public void uninitialize()
    {
        clearCache();
        mFrameInUse = null;
        mReadResult = null;
    }

    public synchronized void clearCache()
    {
        mPreviousReads.clear();
    }

    public void setPerformanceStrategy(BaseReader.PerformanceStrategy strategy)
    {
        mStrategy = strategy;
    }

    public void setFrameInUseSemaphore(Semaphore frameInUse)
    {
        mFrameInUse = frameInUse;
    }

    public void clearProcessedFlag()
    {
        mFrameProcessed = false;
    }

    public boolean isFrameProcessed()
    {
        return mFrameProcessed;
    }

    public ReadResult getReadResult()
    {
        return mReadResult;
    }

    public int getSymbologies()
    {
        return mSymbologies;
    }

    /**
     * True the first time this reader reads the payload's value (since the last clearCache).
     */
    public synchronized boolean isNewRead(Payload payload)
    {
        return mPreviousReads.add(new RawPayload(payload).getBaseValue());
    }

    public DataDictionary getMetadata()
    {
        return mMetadata;
    }

    public BaseReader.ReaderError getLastError()
    {
        return mLastError;
    }

    public void clearLastError()
    {
        mLastError = BaseReader.ReaderError.None;
    }

    public void setReadRegion(RectF region)
    {
        mReadRegion = region == null ? null : new RectF(region);
    }
}
