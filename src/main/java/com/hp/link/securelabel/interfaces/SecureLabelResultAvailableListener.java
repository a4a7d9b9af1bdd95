/*
 * Callback for a secure-label result with its image bytes, a scan failure, or a change in scanning
 * state.
 */
package com.hp.link.securelabel.interfaces;

import com.hp.link.securelabel.micCode.validation.PreviewFrameValidationResult;

public interface SecureLabelResultAvailableListener {
    void onSecureLabelResult(PreviewFrameValidationResult previewFrameValidationResult, byte[] imageBytes);
    void onSecureScanFailed();
    void onScanningForResults(boolean isScanningForResults);
}
