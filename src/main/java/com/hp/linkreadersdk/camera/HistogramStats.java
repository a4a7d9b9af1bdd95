/*
 * Computes a weighted mean and standard deviation over the index range minimum..maximum of a count
 * array. Each index is weighted by its count, and its position is the index modulo width.
 * getStdDev takes the mean that getAvg produced, so both need the same range and width.
 */
package com.hp.linkreadersdk.camera;

public class HistogramStats {


    /**
     * Example: counts [0,2,3] over range 0..2 with width 3 give (2*1 + 3*2) / 5 = 1.6. If every
     * count in the range is zero, the float division yields NaN.
     */
    public static float getAvg(int[] pixels, int minimum, int maximum, int width) {
        long total = 0;
        long weightedTotal = 0;

        for (int bvi = minimum; bvi <= maximum; bvi++) {
            long weight = pixels[bvi];
            total += weight;

            int x = bvi % width;
            weightedTotal += pixels[bvi] * x;
        }

        return (float) weightedTotal / total;
    }

    /**
     * Gets the standard deviation for the histogram of the decoded data.
     *
     * @return The standard deviation of the distribution
     */
    public static float getStdDev(int[] pixels, int minimum, int maximum, float avg, int width) {
        float nSum = 0.0f;
        float nStdSum = 0.0f;

        for (int nI = minimum; nI <= maximum; nI++) {
            nSum += pixels[nI];
            double nTemp = Math.pow((nI % width) - avg, 2);
            nTemp *= pixels[nI];
            nStdSum += nTemp;
        }

        float nVariance = nStdSum / nSum;

        return (float) Math.sqrt(nVariance);

    }
}
