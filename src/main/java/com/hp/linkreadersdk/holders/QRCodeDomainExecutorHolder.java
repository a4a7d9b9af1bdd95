package com.hp.linkreadersdk.holders;

import com.hp.link.widget.ExecutorHolder;

import java.util.concurrent.Executor;

/**
 * The executor for QR resolver domain downloads.
 */
public class QRCodeDomainExecutorHolder extends ExecutorHolder {
    public QRCodeDomainExecutorHolder(Executor executor) {
        super(executor);
    }
}
