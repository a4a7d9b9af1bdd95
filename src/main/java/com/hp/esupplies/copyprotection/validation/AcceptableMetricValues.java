/*
 * Holds a fixed set of quality limits for a captured label: minimum QR size, minimum sharpness,
 * maximum luminance uniformity and maximum error-correction value, plus flags for skipping the
 * sharpness and luminance checks. Values are set once in the constructor and only read back.
 */
package com.hp.esupplies.copyprotection.validation;

public final class AcceptableMetricValues {

    private final int fMinQRSize;
    private final int fMaxECCValue;
    private final float fMaxLuminance;
    private final float fMinSharpness;
    private final boolean fSkipLuminance;
    private final boolean fSkipSharpness;

    /**
     * Parameter order differs from field order: each skip flag comes right after the limit it goes
     * with.
     */
    public AcceptableMetricValues(int minQRSize, float minSharpness,
                                  boolean skipSharpness, float maxLuminance, 
                                  boolean skipLuminance, int maxECCValue) {
        this.fMinQRSize = minQRSize;
        this.fMinSharpness = minSharpness;
        this.fSkipSharpness = skipSharpness;
        this.fMaxLuminance = maxLuminance;
        this.fSkipLuminance = skipLuminance;
        this.fMaxECCValue = maxECCValue;
    }

    public final int getMinQRSize() {
        return this.fMinQRSize;
    }

    public final float getMinSharpness() {
        return this.fMinSharpness;
    }

    public final boolean shouldSkipSharpness() {
        return this.fSkipSharpness;
    }

    /**
     * Upper bound: a measured uniformity strictly above it fails, while an equal value passes.
     */
    public final float getMaxLuminanceUniformity() {
        return this.fMaxLuminance;
    }

    public final boolean shouldSkipLuminance() {
        return this.fSkipLuminance;
    }

    /**
     * Also an upper bound: only values strictly above it set the high-error hint.
     */
    public final int getMaxECCErrorValue() {
        return this.fMaxECCValue;
    }
}
