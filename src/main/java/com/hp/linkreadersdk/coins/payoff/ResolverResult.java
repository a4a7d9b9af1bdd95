/*
 * Wraps the LRPayoff returned by a resolver call and sorts it into one of four payoff kinds. Each
 * is*Payoff method recomputes the kind through getPayoffType, which throws PayoffParseException
 * when nothing matches. getGson supplies a Gson that handles ResolverResult through a
 * ResolverResultAdapter built with an icon repository.
 */
package com.hp.linkreadersdk.coins.payoff;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.hp.linkreadersdk.coins.icon.IconRepositoryService;
import com.hp.linkreadersdk.payoffs.PayoffParseException;
import com.hp.linkreadersdk.resolver.gson.ResolverResultAdapter;

/**
 *  contains the result of a resolver call
 */
public class ResolverResult {
    private LRPayoff payoff;

    public static Gson getGson(IconRepositoryService iconRepositoryService) {
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.registerTypeAdapter(ResolverResult.class, new ResolverResultAdapter(iconRepositoryService));
        return gsonBuilder.create();
    }

    public LRPayoff getPayoff() {
        return payoff;
    }

    public void setPayoff(LRPayoff payoff) {
        this.payoff = payoff;
    }

    public boolean isSimplePayoff() throws PayoffParseException {
        return getPayoffType() == PayoffType.SIMPLE;
    }

    public boolean isRichPayoff() throws PayoffParseException {
        return getPayoffType() == PayoffType.RICH;
    }

    public boolean isHtmlPayoff() throws PayoffParseException {
        return getPayoffType() == PayoffType.HTML;
    }

    public boolean isCustomDataPayoff() throws PayoffParseException {
        return getPayoffType() == PayoffType.CUSTOM_DATA;
    }

    private PayoffType getPayoffType() throws PayoffParseException {
        // The checks run in a fixed order and the first match wins: custom data, then a non-empty
        // trimmed URL, then a rich layout, then the type html in any case. For example, a payoff
        // with URL "  " and a rich layout trims to an empty URL, so it is RICH.
        if (payoff != null && payoff.getData() != null) {
            return PayoffType.CUSTOM_DATA;
        } else if ((payoff != null && !TextUtils.isEmpty(payoff.getURL()))) {
            return PayoffType.SIMPLE;
        } else if (payoff != null && payoff.getLrRichPayoff() != null) {
            return PayoffType.RICH;
        } else if (payoff != null && payoff.getType() != null && payoff.getType().equalsIgnoreCase("html")) {
            return PayoffType.HTML;
        }
        // Also reached when payoff is null, so every is*Payoff method throws in that case.
        throw new PayoffParseException();
    }

    public enum PayoffType {
        SIMPLE,
        RICH,
        HTML,
        CUSTOM_DATA
    }

    @Override
    public int hashCode() {
        // Delegates to LRPayoff's hash, so results with equal payoffs hash alike, matching equals.
        return payoff != null ? payoff.hashCode() : 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ResolverResult that = (ResolverResult) o;

        if (payoff != null ? !payoff.equals(that.payoff) : that.payoff != null) return false;

        return true;
    }
}
