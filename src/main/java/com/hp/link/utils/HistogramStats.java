package com.hp.link.utils;

/*  Given an array that represents first to last buckets where there are
    modModulo buckets between then perform some basic stats.
 */
public class HistogramStats {

    /*  get the avg. contribution of buckets from first to last
        first and last are inclusive
     */
    static public float getAvg(int[]bins, int first,  int last, int modModulo) {
        // Each bucket index is reduced modulo modModulo, so a range can wrap: with modModulo 8,
        // bucket 9 counts as value 1.
        long weightedTotal = 0L;
        long total = 0L;

        for(int i=first;i<= last;i++) {
            total += bins[i];
            weightedTotal += bins[i] * (i % modModulo);
        }

        // If every bin in the range is empty, this is 0/0 and returns NaN.
        return ((float) weightedTotal)/((float)total);
    }

    /*  get the std deviation of buckets from first to last */
    public static float getStdDev(int[]bins, int first, int last, float avg, int modModulo) {
        float total = 0.f;
        float dev = 0.f;

        for(int i=first;i<=last;i++) {
            total += bins[i];
            dev +=  bins[i]*Math.pow(i%modModulo - avg, 2);
        }

        // An all-empty range divides by zero and yields NaN.
        dev /= total;

        return (float) Math.sqrt(dev);
    }
}
