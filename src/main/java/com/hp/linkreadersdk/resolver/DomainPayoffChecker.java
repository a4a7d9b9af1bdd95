package com.hp.linkreadersdk.resolver;

/**
 * Bound in LibModule's graph (provideQRCodeChecker); no SDK class asks it anything.
 */
public class DomainPayoffChecker {

    public DomainPayoffChecker() {
    }
}
