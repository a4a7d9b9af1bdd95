/*
 * Callback that receives a validated label frame with its raw image bytes, or a failure with a
 * lock flag.
 */
package com.hp.link.securelabel.interfaces;

import com.hp.link.securelabel.micCode.validation.PreviewFrameValidationResult;

public interface ImageSharpnessCalculatedListener {
    void onLabelImageValidated(PreviewFrameValidationResult previewFrameValidationResult, byte[] rawImageBytes);
    void onLabelFailed(boolean isLocked);
}
