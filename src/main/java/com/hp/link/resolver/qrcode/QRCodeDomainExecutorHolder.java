/*
 * Wraps the executor on which QRCodeResolverDomainDownloader runs its domain update task.
 */
package com.hp.link.resolver.qrcode;

import com.hp.link.widget.ExecutorHolder;

import java.util.concurrent.Executor;

public class QRCodeDomainExecutorHolder extends ExecutorHolder {
    public QRCodeDomainExecutorHolder(Executor executor) {
        super(executor);
    }
}
