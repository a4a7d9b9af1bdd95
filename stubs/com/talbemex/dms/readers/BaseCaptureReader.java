// Stand-in for the vendor reader SDK (the real one can't be had): base of the frame readers; keeps the
// symbology mask, options, lock and metadata, and hands reads, errors and status to the subclass.
package com.talbemex.dms.readers;

import android.graphics.RectF;

import com.talbemex.dms.internal.NotificationCompleteListener;

import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public abstract class BaseCaptureReader extends BaseReader
{
    /** Regions narrower or lower than this share of the frame are "small". */
    private static final float MIN_REGION_SIZE = 0.25f;

    protected final StatusDetector      mDetector = new StatusDetector();
    protected final Lock                mActionLock = new ReentrantLock();
    protected final DataDictionary      mMetadata = new DataDictionary();
    protected final int                 mSymbologyMask;
    protected final ReaderOptions       mOptions;
    protected PerformanceStrategy       mManagedPerformance = PerformanceStrategy.Balanced;

    protected BaseCaptureReader(int symbologyMask, ReaderOptions options) throws ReaderException
    {
        mSymbologyMask = symbologyMask;
        mOptions = options;
    }

    public abstract void onRead(List<ReadResult> results);

    public abstract void onError(ReaderError error);

    protected void initialize() throws ReaderException
    {
        mMetadata.clear(true);
    }

    public void release()
    {
        mMetadata.clear(true);
    }

    public void clearCache()
    {
        mMetadata.clear(true);
    }

    public void setPerformanceStrategy(PerformanceStrategy strategy)
    {
        mManagedPerformance = strategy;
    }

    /**
     * ImageReader: the mask holds at least one image symbology; AudioReader: it holds an audio one.
     */
    protected boolean validateSymbologies(int symbologyMask, ReaderType type)
    {
        if (type == ReaderType.AudioReader)
            return (symbologyMask & AUDIO_SYMBOLOGY_MASK) != 0;
        return (symbologyMask & imageSymbologyMask()) != 0;
    }

    /**
     * A region is given in frame fractions (0..1) and must be non-empty and inside the frame.
     */
    protected boolean isValidRegion(RectF region, boolean rejectSmallRegions)
    {
        if (region == null || region.left < 0 || region.top < 0 || region.right > 1 || region.bottom > 1
                || region.left >= region.right || region.top >= region.bottom)
            return false;
        return !rejectSmallRegions || (region.width() >= MIN_REGION_SIZE && region.height() >= MIN_REGION_SIZE);
    }

    protected void notifyOfError(ReaderError error)
    {
        onError(error);
    }

    protected void notifyOfReadResults(List<ReadResult> results)
    {
        onRead(results);
    }

    /**
     * Hands a status dictionary to the detector; with notifyComplete its complete listener runs after.
     */
    protected void notifyListeners(DataDictionary data, boolean notifyComplete)
    {
        mDetector.notifyStatus(data, notifyComplete);
    }

    public static final class StatusDetector
    {
        private NotificationCompleteListener mCompleteListener;

        public void setNotificationCompleteListener(NotificationCompleteListener listener)
        {
            mCompleteListener = listener;
        }

        void notifyStatus(DataDictionary data, boolean notifyComplete)
        {
            if (notifyComplete && mCompleteListener != null)
                mCompleteListener.onStatusNotifyComplete(data);
        }
    }
}
