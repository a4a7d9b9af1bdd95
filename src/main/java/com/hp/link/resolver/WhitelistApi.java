package com.hp.link.resolver;

import com.hp.link.resolver.gson.QRCodeResolverDomains;

import retrofit.http.GET;

/**
 * A synchronous Retrofit call; it runs on the calling thread.
 */
public interface WhitelistApi {

    /**
     * <p> get domains that are used in the LinkPayoff portal
     **/
    @GET("/qr_resolver_domains")
    QRCodeResolverDomains getPortalDomains();
}
