/*
 * Turns a Retrofit HTTP response from the resolver into a ResolverResult and classifies the payoff
 * it carries. fromResponse reads the whole body into a string, then parses it with a Gson that
 * hands ResolverResult deserialization to a ResolverResultAdapter built with the given icon
 * service. Each is*Payoff check goes through getPayoffType, which picks a type by fixed precedence
 * and throws UnknownPayoffTypeException when none applies.
 */
package com.hp.link.coins.payoff;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.hp.link.resolver.gson.ResolverResultAdapter;
import com.hp.link.utils.IOUtils;
import com.hp.linkreadersdk.coins.icon.IconRepositoryService;

import java.io.IOException;
import java.io.InputStream;

import retrofit.client.Response;
import retrofit.mime.TypedInput;

public class ResolverResult {

    public enum PayoffType {
        SIMPLE, RICH, CUSTOM_DATA, SQR
    }

    private LRPayoff lrPayoff;

    /**
     * Builds a new Gson on every call; only ResolverResult gets the custom adapter, and all other
     * types use Gson's defaults.
     */
    public static Gson getGson(IconRepositoryService iconService) {
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.registerTypeAdapter(ResolverResult.class, new ResolverResultAdapter(iconService));
        return gsonBuilder.create();
    }

    public static ResolverResult fromResponse(Response response, IconRepositoryService iconService) throws IOException {
        // A response without a body yields an empty string, and Gson returns null for empty input,
        // so fromResponse can return null.
        String jsonContent = getRichPayoffJson(response);
        return getGson(iconService).fromJson(jsonContent, ResolverResult.class);
    }

    private static String getRichPayoffJson(Response response) throws IOException {

        InputStream responseInputStream = null;
        // The finally block closes the stream even if reading throws; the stream stays null when
        // there is no body or when in() fails.
        try {
            TypedInput responseBody = response.getBody();
            if (responseBody == null) {
                return "";
            }
            responseInputStream = responseBody.in();
            return IOUtils.convertInputStreamToString(responseInputStream);
        } finally {
            if (responseInputStream != null) {
                responseInputStream.close();
            }
        }
    }

    public LRPayoff getLrPayoff() {
        return lrPayoff;
    }

    public void setLrPayoff(LRPayoff lrPayoff) {
        this.lrPayoff = lrPayoff;
    }

    public boolean isSimplePayoff() throws UnknownPayoffTypeException {
        return getPayoffType() == PayoffType.SIMPLE;
    }

    public boolean isRichPayoff() throws UnknownPayoffTypeException {
        return getPayoffType() == PayoffType.RICH;
    }

    public boolean isCustomDataPayoff() throws UnknownPayoffTypeException {
        return getPayoffType() == PayoffType.CUSTOM_DATA;
    }

    public boolean isSQRPayoff() throws UnknownPayoffTypeException {
        return getPayoffType() == PayoffType.SQR;
    }

    /**
     * The checks stop at the first match. A payoff with both an SQR resolver URL and a plain URL
     * is SQR, custom data wins over a plain URL, and RICH applies only when none of the earlier
     * fields are set. Empty strings count as unset because of TextUtils.isEmpty. A null lrPayoff,
     * or one with nothing set, throws.
     */
    private PayoffType getPayoffType() throws UnknownPayoffTypeException {
        if (lrPayoff != null && !TextUtils.isEmpty(lrPayoff.getSqrResolverUrl())) {
            return PayoffType.SQR;
        } else if (lrPayoff != null && lrPayoff.getData() != null) {
            return PayoffType.CUSTOM_DATA;
        } else if (lrPayoff != null && !TextUtils.isEmpty(lrPayoff.getURL())) {
            return PayoffType.SIMPLE;
        } else if (lrPayoff != null && lrPayoff.getLrRichPayoff() != null) {
            return PayoffType.RICH;
        } else {
            throw new UnknownPayoffTypeException();
        }
    }

    @Override
    public int hashCode() {
        return lrPayoff != null ? lrPayoff.hashCode() : 0;
    }

    /**
     * Equality depends on lrPayoff alone, matching hashCode.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ResolverResult that = (ResolverResult) o;

        if (lrPayoff != null ? !lrPayoff.equals(that.lrPayoff) : that.lrPayoff != null) return false;

        return true;
    }
}
