/*
 * Enhances a camera frame laid out as a width×height luminance plane followed by a
 * width×(height/2) chroma block, using three RenderScript kernels loaded in the constructor. setup
 * must run first with the frame size, because it creates the fixed-size allocations that every
 * later call writes into. Each getFilteredImage call runs the enhancement kernel over luminance
 * while it fills a 256-bin histogram. It then derives a low and a high occupied level from that
 * histogram, stretches luminance with normalizey, remaps chroma with normalizeuv against the
 * normalized luminance, and returns a new array.
 */
package com.hp.link.scan.camera;

import android.content.res.Resources;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.Type;

import com.hp.link.R;
import com.hp.link.ScriptC_normalizeuv;
import com.hp.link.ScriptC_normalizey;
import com.hp.link.ScriptC_wmsignalenhance;

import timber.log.Timber;

public class WmEnhancer {
    private final RenderScript mRSContext;
    private final Resources mResources;
    private final ScriptC_wmsignalenhance wmSignalEnhanceScript;
    private final ScriptC_normalizeuv normalizeuvScript;
    private final ScriptC_normalizey normalizeyScript;

    /**
     * Host copy of the 256-bin histogram; it is replaced by a zeroed array on every frame and used
     * both to clear mOutlumhistogram and to read it back.
     */
    private int[] histogram = new int[256];


    private Allocation luminanceAllocation;
    private Allocation uvAllocation;
    private Allocation mOutlumhistogram;
    private Allocation transformedUVOutput;
    private Allocation normalizedOut;
    private Allocation enhancedWatermark;

    private Type.Builder luminanceType;
    private Type.Builder uvType;


    public WmEnhancer(RenderScript renderScript, Resources resources) {
        mRSContext = renderScript;
        mResources = resources;

        wmSignalEnhanceScript = new ScriptC_wmsignalenhance(renderScript, resources, R.raw.wmsignalenhance);
        normalizeuvScript = new ScriptC_normalizeuv(renderScript, resources, R.raw.normalizeuv);
        normalizeyScript = new ScriptC_normalizey(renderScript, resources, R.raw.normalizey );

    }

    /**
     * Must be called before getFilteredImage, with the same width and height that are later passed
     * in; calling it again replaces every allocation.
     */
    public void setup(RenderScript renderScript, int width, int height) {
        memoryToAllocations(renderScript, width, height);
    }

    public byte[] getFilteredImage(byte[] data, int width, int height) {
        long time = System.currentTimeMillis();
        byte[] filteredByte = computeEnhancedImage(data, width, height);
        time = System.currentTimeMillis() - time;
        Timber.d("WMENHANCE: time to process: " + time);
        return filteredByte;
    }

    private byte[] computeEnhancedImage(byte[] data, int width, int height) {
        histogram = new int[256];

        mOutlumhistogram.copyFrom(histogram); //this is needed since we are running this filter more than once.
        luminanceAllocation.copyFrom(data);

        // Chroma is (height/2)*width bytes starting right after luminance: for 640×480 that is
        // 153600 bytes from offset 307200, so data needs at least width*height*3/2 bytes.
        int numberOfBytesToCopy = ((height / 2) * width);
        byte[] uvData = new byte[numberOfBytesToCopy];
        System.arraycopy(data, width * height, uvData, 0, numberOfBytesToCopy);
        uvAllocation.copyFrom(uvData);

        wmSignalEnhanceScript.bind_gOutarray(mOutlumhistogram);
        wmSignalEnhanceScript.set_yuvin(uvAllocation);
        wmSignalEnhanceScript.set_width(width);
        wmSignalEnhanceScript.set_height(height);

        // The kernel writes enhanced luminance into enhancedWatermark and fills the int array
        // bound as gOutarray, which is read back below as the histogram.
        wmSignalEnhanceScript.forEach_root(luminanceAllocation, enhancedWatermark);

        //COMPUTE WhiteLevel and Black level
        mOutlumhistogram.copyTo(histogram);

        // Counts the leading empty bins: with bins 0–9 empty and bin 10 occupied, mywhiteLevel
        // ends at 9.
        short mywhiteLevel = 255;
        for (short j = 0; j < 256; j++) {
            if (histogram[j] == 0) {
                mywhiteLevel = j;
            } else {
                break;
            }
        }

        // Same scan from the top: with bins 250–255 empty and bin 249 occupied, myblackLevel ends
        // at 250.
        short myblackLevel = 0;
        for (short j = 255; j >= 0; j--) {
            if (histogram[j] == 0) {
                myblackLevel = j;
            } else {
                break;
            }
        }

        // For the example above the range is 250 − 9 = 241; clamping to at least 1 keeps maxRange
        // positive even when the two scans cross.
        short diff = (short) (myblackLevel - mywhiteLevel);
        diff = (short) Math.max(diff, 1);

        // but now do the mapping for Y
        normalizeyScript.set_width(width);
        normalizeyScript.set_height(height);
        normalizeyScript.set_minV(mywhiteLevel);
        normalizeyScript.set_maxRange(diff);
        normalizeyScript.forEach_root(enhancedWatermark, normalizedOut);

        //normalize the UV data using the same mapping as in he Y case
        normalizeuvScript.set_gIn(normalizedOut);
        normalizeuvScript.set_width(width);
        normalizeuvScript.set_height(height);
        normalizeuvScript.forEach_root(uvAllocation, transformedUVOutput);

        //copy everything back to the byte array
        transformedUVOutput.copyTo(uvData);

        // The result has the input's length: luminance is copied from normalizedOut into the first
        // width*height bytes and chroma follows it, so any bytes past the chroma block stay zero.
        byte[] rdata = new byte[data.length];
        normalizedOut.copyTo(rdata);
        System.arraycopy(uvData, 0, rdata, width * height, uvData.length);

        return rdata;

    }

    /**
     * Luminance and its two output allocations are width×height unsigned 8-bit grids, chroma and
     * its output are width×(height/2), and the histogram is a 256-entry int array.
     */
    private void memoryToAllocations(RenderScript RS, int inWidth, int inHeight) {
        mOutlumhistogram = Allocation.createSized(RS, Element.I32(RS), histogram.length);

        Element uchar1el =
                Element.createPixel(RS, Element.DataType.UNSIGNED_8, Element.DataKind.PIXEL_L); //we want unsigned char pixel type

        luminanceType = new Type.Builder(RS, uchar1el)
                .setX(inWidth)
                .setY(inHeight)
                .setMipmaps(false);

        luminanceAllocation = Allocation.createTyped(RS, luminanceType.create(), Allocation.USAGE_SCRIPT);

        uvType = new Type.Builder(RS, uchar1el) .setX(inWidth).setY(inHeight / 2).setMipmaps(false);

        uvAllocation = Allocation.createTyped(RS, uvType.create(), Allocation.USAGE_SCRIPT);

        enhancedWatermark = Allocation.createTyped(RS, luminanceAllocation.getType());
        normalizedOut = Allocation.createTyped(RS, luminanceType.create());
        transformedUVOutput = Allocation.createTyped(RS, uvType.create());

    }

}
