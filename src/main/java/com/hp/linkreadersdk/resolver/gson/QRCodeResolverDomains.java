/*
 * Holds the two domain lists carried in JSON under resolver_domains and stegasis_domains; a list
 * stays null when its key is absent, and the getters and setters pass the list reference through
 * unchanged.
 */
package com.hp.linkreadersdk.resolver.gson;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class QRCodeResolverDomains {
    @SerializedName("resolver_domains")
    @Expose
    private List<String> resolverDomains = null;
    @SerializedName("stegasis_domains")
    @Expose
    private List<String> stegasisDomains = null;

    /**
     * @return The resolverDomains
     */
    public List<String> getResolverDomains() {
        return resolverDomains;
    }

    /**
     * @param resolverDomains The resolver_domains
     */
    public void setResolverDomains(List<String> resolverDomains) {
        this.resolverDomains = resolverDomains;
    }

    /**
     * @return The stegasisDomains
     */
    public List<String> getStegasisDomains() {
        return stegasisDomains;
    }

    /**
     * @param stegasisDomains The stegasis_domains
     */
    public void setStegasisDomains(List<String> stegasisDomains) {
        this.stegasisDomains = stegasisDomains;
    }
}
