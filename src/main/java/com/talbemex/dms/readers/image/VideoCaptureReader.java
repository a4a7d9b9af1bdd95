/*
 * Decodes camera frames through one or more native readers chosen from the symbology mask.
 * initialize validates the mask and options, builds the reader list and gives every reader a
 * shared semaphore. processImageFrame then copies each frame into a pooled buffer, hands it to
 * every reader, blocks until it holds one permit per reader, and merges results, errors and
 * metadata before notifying listeners. mActionLock serializes initialize, release and frame
 * processing, and release empties the reader list so that initialize can rebuild it.
 */
package com.talbemex.dms.readers.image;

import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.talbemex.dms.R;
import com.talbemex.dms.helpers.camerahelper.HelperCaptureFormat;
import com.talbemex.dms.helpers.camerahelper.ImageData;
import com.talbemex.dms.helpers.camerahelper.ImagePlane;
import com.talbemex.dms.internal.FrameStorage;
import com.talbemex.dms.internal.NotificationCompleteListener;
import com.talbemex.dms.internal.SdkInitProvider;
import com.talbemex.dms.internal.readers.BaseNativeReader;
import com.talbemex.dms.internal.readers.ImageDataHelper;
import com.talbemex.dms.internal.readers.barcodereader.ReaderBarcode;
import com.talbemex.dms.internal.readers.imagereader.ReaderTalbemex;
import com.talbemex.dms.internal.scheduler.Scheduler;
import com.talbemex.dms.readers.BaseCaptureReader;
import com.talbemex.dms.readers.BaseReader;
import com.talbemex.dms.readers.DataDictionary;
import com.talbemex.dms.readers.ReadResult;
import com.talbemex.dms.readers.ReaderException;
import com.talbemex.dms.readers.ReaderOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Semaphore;

/**
 * Fans each camera frame out to the native Talbemex and barcode readers, waits for all of them to
 * finish, then gathers their results and metadata and notifies listeners once per frame.
 */
public abstract class VideoCaptureReader extends BaseCaptureReader
{
    private static final String TAG = "VideoCaptureReader";

    /**
     * Shared with every reader; processImageFrame waits on it for as many permits as there are
     * readers.
     */
    private Semaphore                 mFrameInUse;
    private FrameStorage              mFrameStorage;
    /**
     * Set from OptionEntry7; when on, scheduler performance figures are copied into each frame's
     * metadata.
     */
    private boolean                   mEnableExtendedDataLogging;
    private CaptureFormat             mFrameFormat;
    /**
     * Set from OptionEntry5; setImageDetectionRegion passes its negation to isValidRegion.
     */
    private boolean                   mAllowSmallRegions;
    /**
     * Reset to 0 by initialize and incremented before each frame is dispatched, so the first frame
     * sent to the readers is numbered 1.
     */
    private int                       mFrameNumber;
    /**
     * Pool that supplies the working copy of each frame; it can be replaced through
     * setBufferManager.
     */
    private ImageDataHelper mBufferMgr;

    /**
     * Rebuilt by initialize and emptied by release; its size sets how many semaphore permits a
     * frame waits for.
     */
    List<BaseNativeReader> mReaders = new ArrayList<>();

    public VideoCaptureReader(int symbologyMask, @Nullable ReaderOptions options, @NonNull CaptureFormat frameFormat) throws ReaderException
    {
        super(symbologyMask, options);

        // mBufferMgr and mFrameStorage must be set before initialize runs, because initialize
        // begins with release, which clears both.
        mBufferMgr = new ImageDataHelper();
        mFrameFormat = frameFormat;

        mDetector.setNotificationCompleteListener(new NotificationCompleteListener()
        {
            @Override
            public void onStatusNotifyComplete(DataDictionary data)
            {
                data.clear(true);
            }
        });

        mFrameStorage = FrameStorage.getInstance();

        initialize();
    }

    @Override
    protected void initialize() throws ReaderException
    {
        super.initialize();

        mActionLock.lock();
        try
        {
            // clear out anything from a previous init...
            release();

            mFrameNumber = 0;

            //verify we have the right type of symbology selections for this type of reader
            if (!validateSymbologies(mSymbologyMask, BaseReader.ReaderType.ImageReader))
            {
                // The mask must hold at least one image symbology and no audio symbology. It must
                // also include Image_Talbemex unless OptionEntry4 is "1".
                throw new ReaderException(R.string.error_dms_reader_no_valid_symbology);
            }
            else if (validateSymbologies(mSymbologyMask, BaseReader.ReaderType.AudioReader))
            {
                // A mask that also matches the audio reader type is rejected, even when it holds
                // valid image symbologies.
                throw new ReaderException(R.string.error_dms_reader_invalid_symbology);
            }
            else if (!BaseReader.ImageSymbology.Image_Talbemex.withinMask(mSymbologyMask) &&
                    !ReaderOptions.isOptionSet(mOptions, "OptionEntry4", "1"))
            {
                throw new ReaderException(R.string.error_dms_reader_image_talbemex_required);
            }

            // if any of the barcode/talbemex symbologies are in the mask, init a reader for those
            if (ReaderTalbemex.moduleShouldLoad(mSymbologyMask))
            {

                try
                {
                    ReaderTalbemex talbemexHelper = new ReaderTalbemex(mSymbologyMask, mOptions, mFrameFormat, true);

                    mReaders.add(talbemexHelper);
                }
                catch (UnsatisfiedLinkError | SecurityException e)
                {
                    // A missing or blocked native library becomes a ReaderException naming the
                    // missing module; the finally below still releases the lock.
                    Log.e(TAG, "Unable to load watermark lib", e);
                        throw new ReaderException(R.string.error_dms_reader_missing_module_watermark);
                }
                catch (ReaderException ex)
                {
                    Log.e(TAG, "Invalid reader parameter specified", ex);
                    // The reader's own ReaderException is rethrown as a new ReaderException that
                    // carries only its message.
                    throw new ReaderException(ex.getMessage());
                }
            }

            if (ReaderBarcode.moduleShouldLoad(mSymbologyMask))
            {
                try
                {
                    ReaderBarcode barcodeHelper = new ReaderBarcode(mSymbologyMask, mOptions, mFrameFormat, true);

                    mReaders.add(barcodeHelper);
                }
                catch (UnsatisfiedLinkError | SecurityException e)
                {
                    Log.e(TAG, "Unable to load watermark lib", e);
                        // Logs the same text as the Talbemex branch but throws the barcode-module
                        // error.
                        throw new ReaderException(R.string.error_dms_reader_missing_module_barcode);
                }
                catch (ReaderException ex)
                {
                    Log.e(TAG, "Invalid reader parameter specified", ex);
                    throw new ReaderException(ex.getMessage());
                }
            }

                if (BaseReader.ImageSymbology.Image_Recognition.withinMask(mSymbologyMask))
                {
                    // Image recognition only logs an error; no reader is added for it and
                    // initialization continues.
                    Log.e(TAG, SdkInitProvider.getAppContext().getString(R.string.logcat_error_image_rec));
                }

            mAllowSmallRegions = ReaderOptions.isOptionSet(mOptions, "OptionEntry5", "1");

            mEnableExtendedDataLogging = ReaderOptions.isOptionSet(mOptions, "OptionEntry7", "1");

            // Starts with no permits, so the acquire in processImageFrame blocks until enough
            // permits have been released on it.
            mFrameInUse = new Semaphore(0);

            for (BaseNativeReader reader : mReaders)
            {
                // Every reader gets the same semaphore and the reader's current performance
                // strategy.
                reader.setFrameInUseSemaphore(mFrameInUse);
                reader.setPerformanceStrategy(mManagedPerformance);
            }
        }
        finally
        {
            mActionLock.unlock();
        }
    }

    @Override
    public void release()
    {
        mActionLock.lock();
        try
        {
            // Each reader is uninitialized before the list is cleared; release runs inside
            // initialize while mActionLock is already held, so that lock must let the same thread
            // enter twice.
            for (BaseNativeReader helper : mReaders)
            {
                helper.uninitialize();
            }
            mReaders.clear();

            mFrameStorage.resetStorage();
            mBufferMgr.clear();

            super.release();
        }
        finally
        {
            mActionLock.unlock();
        }
    }

    @Override
    public void clearCache()
    {
        super.clearCache();
        
        // Only readers built by the last initialize are reached; after release the list is empty
        // and this loop does nothing.
        for (BaseNativeReader helper : mReaders)
            helper.clearCache();
    }

    @Override
    public void setPerformanceStrategy(BaseReader.PerformanceStrategy strategy)
    {
        super.setPerformanceStrategy(strategy);

        for (BaseNativeReader helper : mReaders)
            helper.setPerformanceStrategy(strategy);
    }

    public void processImageFrame(@NonNull byte[] imageBytes, int width, int height) throws ReaderException
    {
        // The row stride passed is the width itself, so the bytes must be tightly packed, and the
        // format is the one given at construction.
        ImageData imageFrame = new ImageData(imageBytes, width, height, width, CaptureFormat.toHelperFormat(mFrameFormat), false);

        processImageFrame(imageFrame);
    }

    public void processImageFrame(@NonNull final ImageData imageFrame) throws ReaderException
    {
        mActionLock.lock();
        try
        {
            ArrayList<ReadResult> readResults = null;
            boolean readProcessed;
            ImageDataHelper.ImageBuffer imageBuffer = null;

            mMetadata.clear(true);

            // Copy the original data into one of our allocated buffers.

            int payloadSize;

            // A byte array's full length sizes the buffer, while a planar frame is sized by its
            // first plane's capacity only.
            if (!(imageFrame.mImageData instanceof ImagePlane[]))
            {
                payloadSize = ((byte[]) imageFrame.mImageData).length;
            }
            else
            {
                payloadSize = ((ImagePlane[]) imageFrame.mImageData)[0].capacity();
            }

            imageBuffer = mBufferMgr.getBuffer(payloadSize);

            // A null buffer from the pool stops the frame with an allocation error before any
            // reader sees it.
            if (null == imageBuffer)
            {
                throw new ReaderException(R.string.error_dms_reader_image_alloc_failed);
            }

            ImageData workingImageFrame = imageBuffer.createByteBufferImageData(imageFrame);
            // The size is recomputed from the copy by summing every non-null plane; planes of
            // 307200 and 153600 bytes plus a null third plane give 460800.
            payloadSize = 0;

            ImagePlane[] plane = (ImagePlane[]) workingImageFrame.mImageData;

            for (ImagePlane b: plane)
            {
                if (b != null)
                    payloadSize += b.capacity();
            }

            mFrameStorage.setFrameDimensions(workingImageFrame.mWidth, workingImageFrame.mHeight, payloadSize, CaptureFormat.fromHelperFormat(workingImageFrame.mImageFormat));

            // the frame number is passed to the native readers with each frame
            mFrameNumber++;

            for (BaseNativeReader helper : mReaders)
            {
                //reset any per iteration values
                helper.clearProcessedFlag();

                // Every reader receives the same working frame and frame number, and results are
                // read only after the wait below.
                helper.processImage(workingImageFrame, mFrameNumber);
            }

            try
            {
                // Blocks until one permit per reader has been released; with no readers it
                // acquires zero permits and returns at once.
                mFrameInUse.acquire(mReaders.size());
            }
            catch (InterruptedException e)
            {
                // An interrupt is only logged, and results are then gathered from whatever state
                // the readers hold.
                Log.e(TAG, "NRR: Await interrupted", e);
            }

            // see what readers and results were found for this frame....

            int symbologiesRead = 0;
            for (BaseNativeReader helper : mReaders)
            {
                ReadResult res = helper.getReadResult();

                // Only readers that marked this frame processed add their symbology bits; for
                // example, masks 0x1 and 0x4 both processed give 0x5.
                if (helper.isFrameProcessed())
                    symbologiesRead |= helper.getSymbologies();

                if (res != null)
                {
                    if (readResults == null)
                        readResults = new ArrayList<>();

                    // Whether the payload counts as new is decided by the reader that produced it.
                    boolean newRead = helper.isNewRead(res.getDecodedPayload());

                    res.setIsNewRead(newRead);

                    // The frame is attached unless the result already holds one or the data is
                    // SENSOR_RAW.
                    if (!res.isFrameStored() && workingImageFrame.mImageFormat != HelperCaptureFormat.SENSOR_RAW)
                        res.storeImageFrame(workingImageFrame);

                    // Result metadata goes into the reader's metadata first, which is then merged
                    // into the frame-wide mMetadata below.
                    helper.getMetadata().merge(res.getMetadata());

                    readResults.add(res);
                }
                else if (helper.getLastError() != BaseReader.ReaderError.None)
                {
                    // Errors are reported only for readers with no result this frame, and are
                    // cleared so the same error is not raised again on the next frame.
                    notifyOfError(helper.getLastError());
                    helper.clearLastError();
                }

                mMetadata.merge(helper.getMetadata());
            }

            readProcessed = true;

            // The working buffer goes back to the pool only after every reader's result has been
            // collected.
            if (null != imageBuffer)
                mBufferMgr.releaseBuffer(imageBuffer);

            if (null != readResults)
                notifyOfReadResults(readResults);

            mMetadata.setValue("SymbologiesProcessed", symbologiesRead);

            // readProcessed is always true at this point, so FrameDropped is true exactly when
            // symbologiesRead is 0.
            mMetadata.setValue("FrameDropped", !(symbologiesRead != 0 && readProcessed));

            if (mEnableExtendedDataLogging)
            {
                Map<String, Object> perfData = Scheduler.getInstance().getPerfData();
                if (null != perfData)
                {
                    Set<String> keys = perfData.keySet();

                    // Each scheduler entry is stored under its key prefixed with "Scheduler_"; for
                    // example, a key "load" becomes "Scheduler_load".
                    for (String key : keys)
                        mMetadata.setValue("Scheduler_" + key, perfData.get(key));
                }
            }

            // listeners are notified about the frame even when there were no results
            notifyListeners(mMetadata, true);

        }
        finally
        {
            mActionLock.unlock();
        }
    }

    /**
     * An invalid region is rejected before any reader changes; otherwise every current reader
     * receives the same region.
     */
    public BaseReader.ReaderError setImageDetectionRegion(RectF region)
    {
        //validate the region sent in
        if (!isValidRegion(region, !mAllowSmallRegions))
            return BaseReader.ReaderError.Error_Invalid_Image_Region;

        for (BaseNativeReader helper : mReaders)
        {
            helper.setReadRegion(region);
        }

        return BaseReader.ReaderError.None;
    }

    /**
     * Package-private, so only code in this package can swap the buffer pool that later frames
     * draw from.
     */
    void setBufferManager(ImageDataHelper mgr)
    {
        mBufferMgr = mgr;
    }
}
