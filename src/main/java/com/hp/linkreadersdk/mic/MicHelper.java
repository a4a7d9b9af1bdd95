package com.hp.linkreadersdk.mic;

/**
 * Helper for the redirection from a scan to the label verifier.
 */
public class MicHelper {

    public MicHelper() {
    }
}
