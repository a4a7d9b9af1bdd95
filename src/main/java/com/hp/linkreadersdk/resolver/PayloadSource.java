package com.hp.linkreadersdk.resolver;

import java.io.Serializable;

/**
 * Where a scanned payload came from.
 */
public enum PayloadSource implements Serializable {
    QR_CODE,
    WATERMARK,
    SDK
}
