/*
 * Holds the thresholds for checking a frame: a minimum QR size and sharpness, a maximum luminance
 * uniformity and ECC error value, and flags that skip the sharpness and luminance checks.
 */
package com.hp.link.securelabel.micCode.validation;

public final class AcceptableMetricValues {
	private final int fMinQRSize;
	private final float fMinSharpness;
	/**
	 * This is the only non-final field, so setfSkipSharpness can change the sharpness skip after
	 * construction; every other threshold is fixed once built.
	 */
	private boolean fSkipSharpness;
	private final float fMaxLuminance;
	private final boolean fSkipLuminance;
	private final int fMaxECCValue;

	public AcceptableMetricValues(int minQRSize, float minSharpness, boolean skipSharpness, float maxLuminance, boolean skipLuminance, int maxECCValue) {
		fMinQRSize = minQRSize;
		fMinSharpness = minSharpness;
		fSkipSharpness = skipSharpness;
		fMaxLuminance = maxLuminance;
		fSkipLuminance = skipLuminance;
		fMaxECCValue = maxECCValue;

	}

	public final int getMinQRSize() {
		return fMinQRSize;
	}

	public final float getMinSharpness() {
		return fMinSharpness;
	}

	public final boolean shouldSkipSharpness() {
		return fSkipSharpness;
	}

	public void setfSkipSharpness(boolean skipSharpness) {
		this.fSkipSharpness = skipSharpness;
	}

	public final float getMaxLuminanceUniformity() {
		return fMaxLuminance;
	}

	public final boolean shouldSkipLuminance() {
		return fSkipLuminance;
	}

	public final int getMaxECCErrorValue() {
		return fMaxECCValue;
	}
}
