package com.hp.linkreadersdk.resolver.preview;

import javax.inject.Inject;

/**
 * Held by PreviewInfoResolver for reading a page's charset; the resolver does not call it.
 */
public class HTMLCharsetParser {

    @Inject
    public HTMLCharsetParser() {
    }
}
