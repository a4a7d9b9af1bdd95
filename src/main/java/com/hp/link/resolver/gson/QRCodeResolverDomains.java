/*
 * Holds the two domain lists of the resolver-domains response, resolver domains and Stegasis
 * domains; either stays null when its key is absent from the JSON.
 */
package com.hp.link.resolver.gson;

import java.util.List;

public class QRCodeResolverDomains {

    private List<String> resolverDomains;

    private List<String> stegasisDomains;

    public List<String> getResolverDomains() {
        return resolverDomains;
    }

    public void setResolverDomains(List<String> resolverDomains) {
        this.resolverDomains = resolverDomains;
    }

    public List<String> getStegasisDomains() {
        return stegasisDomains;
    }

    public void setStegasisDomains(List<String> stegasisDomains) {
        this.stegasisDomains = stegasisDomains;
    }
}
