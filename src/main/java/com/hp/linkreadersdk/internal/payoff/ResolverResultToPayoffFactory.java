/*
 * Reads the response body twice: as plain JSON to get the raw payoff text, and through
 * ResolverResult's Gson to get a typed LRPayoff. The fields of that LRPayoff then decide which
 * builder is used. The class is created by injection, and its icon repository is filled in by
 * field injection.
 */
package com.hp.linkreadersdk.internal.payoff;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.hp.linkreadersdk.coins.icon.IconRepositoryService;
import com.hp.linkreadersdk.coins.payoff.LRPayoff;
import com.hp.linkreadersdk.coins.payoff.ResolverResult;
import com.hp.linkreadersdk.models.translators.PayoffTranslator;
import com.hp.linkreadersdk.payload.TriggerType;
import com.hp.linkreadersdk.payoff.Payoff;
import com.hp.linkreadersdk.payoffs.InvalidPayoffException;
import com.hp.linkreadersdk.payoffs.PayoffFactory;
import com.hp.linkreadersdk.payoffs.PayoffParseException;
import com.hp.linkreadersdk.utils.JSONHelper;

import org.json.JSONException;
import org.json.JSONObject;

import javax.inject.Inject;

/**
 * Turns a resolver answer ({"payoff": {...}}) into a payoff. Web and rich layout payoffs go through
 * ResolverResult (icons from the repository) and the PayoffFactory, custom data through the
 * PayoffFactory as the resolver's payoff object, and the kinds a ResolverResult cannot carry (HTML,
 * SQR, AR) through PayoffTranslator.
 */
public class ResolverResultToPayoffFactory {

    /**
     * Passed to ResolverResult's Gson.
     */
    @Inject
    IconRepositoryService iconRepositoryService;

    @Inject
    public ResolverResultToPayoffFactory() {
    }

    /**
     * Any JSONException or RuntimeException thrown while parsing or building becomes a
     * PayoffParseException, and an InvalidPayoffException from PayoffFactory is passed on
     * unchanged.
     */
    public Payoff payoffForResolverResponse(String body, TriggerType triggerType) throws PayoffParseException, InvalidPayoffException {
        try {
            String payoffJson = JSONHelper.getString(new JSONObject(body), "payoff");
            ResolverResult resolverResult = ResolverResult.getGson(iconRepositoryService).fromJson(body, ResolverResult.class);
            // If the payoff text, the typed result or its payoff is missing, parsing fails.
            if (payoffJson == null || resolverResult == null || resolverResult.getPayoff() == null) {
                throw new PayoffParseException();
            }
            LRPayoff lrPayoff = resolverResult.getPayoff();
            // Custom data comes first: a payoff with data is built as custom data even when it
            // also has a URL or a rich payoff.
            if (lrPayoff.getData() != null) {
                com.hp.linkreadersdk.coins.payoff.Payoff customData =
                        new Gson().fromJson(payoffJson, com.hp.linkreadersdk.coins.payoff.Payoff.class);
                return PayoffFactory.getInstance().payoffForData(customData, triggerType);
            }
            if (!TextUtils.isEmpty(lrPayoff.getURL()) || lrPayoff.getLrRichPayoff() != null) {
                return PayoffFactory.getInstance().payoffForData(resolverResult, triggerType);
            }
            Payoff payoff = PayoffTranslator.getPayoff(payoffJson);
            // The translator doesn't set where the payoff came from, so the trigger type is set
            // here.
            payoff.setSource(triggerType);
            return payoff;
        } catch (JSONException | RuntimeException e) {
            throw new PayoffParseException();
        }
    }
}
