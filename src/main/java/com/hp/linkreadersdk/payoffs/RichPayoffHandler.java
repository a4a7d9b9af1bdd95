/*
 * Handles resolver results and Payoff.RichPayoff objects. A simple resolver result becomes a
 * WebPayoff once its URL passes Android's WEB_URL check. A rich one is validated and passed on as
 * its RichLayoutPayoff. A Payoff.RichPayoff is copied into a new LayoutPayoff. On both rich paths,
 * each action's icon reference is replaced by the icon fetched from the repository service
 * obtained through Injector.
 */
package com.hp.linkreadersdk.payoffs;

import android.support.annotation.Nullable;

import com.hp.linkreadersdk.Injector;
import com.hp.linkreadersdk.coins.icon.Icon;
import com.hp.linkreadersdk.coins.icon.IconRepositoryService;
import com.hp.linkreadersdk.coins.payoff.Payoff;
import com.hp.link.coins.payoff.PayoffAction;
import com.hp.linkreadersdk.coins.payoff.ResolverResult;
import com.hp.linkreadersdk.coins.payoff.UnsupportedContentTypeException;
import com.hp.link.coins.payoff.validator.InvalidRichPayoffException;
import com.hp.linkreadersdk.coins.payoff.validator.RichPayoffValidator;
import com.hp.link.coins.payoff.validator.UnsupportedRichPayoffVersionException;
import com.hp.linkreadersdk.payload.TriggerType;

import java.util.List;

public class RichPayoffHandler implements PayoffHandler {

    private RichPayoffValidator richPayoffValidator;
    /**
     * Assigned by fetchIcon on each lookup rather than in the constructor.
     */
    private IconRepositoryService iconRepositoryService;

    public RichPayoffHandler() {
        this.richPayoffValidator = new RichPayoffValidator();
    }

    @Override
    public boolean canHandle(Object payloadData) {
        return ((payloadData instanceof Payoff.RichPayoff) || (payloadData instanceof ResolverResult));
    }

    @Override
    public com.hp.linkreadersdk.payoff.Payoff createPayoff(Object payloadData, TriggerType triggerType) throws PayoffParseException, InvalidPayoffException {
        com.hp.linkreadersdk.payoff.Payoff newPayoff = null;
        if (payloadData instanceof ResolverResult) {
            try {
                ResolverResult resolverResult = (ResolverResult) payloadData;

                if (resolverResult.isSimplePayoff()) {
                    String urlString = resolverResult.getPayoff().getURL();
                    if (!android.util.Patterns.WEB_URL.matcher(urlString).matches()) {
                        throw new InvalidPayoffException();
                    }
                    newPayoff = new WebPayoff(urlString, triggerType);
                } else if (resolverResult.isRichPayoff()) {
                    // The resolver's RichLayoutPayoff is validated and handed on; an invalid payoff
                    // maps to InvalidPayoffException, an unsupported version to PayoffParseException.
                    RichLayoutPayoff richLayoutPayoff = resolverResult.getPayoff().getLrRichPayoff();
                    richPayoffValidator.validatePayoff(richLayoutPayoff);

                    richLayoutPayoff.setSource(triggerType);
                    resolveIcons(richLayoutPayoff.getActions());
                    newPayoff = richLayoutPayoff;
                } else {
                    throw new InvalidPayoffException();
                }
            } catch (InvalidRichPayoffException e) {
                throw new InvalidPayoffException();
            } catch (UnsupportedRichPayoffVersionException e) {
                throw new PayoffParseException();
            } catch (Throwable e) {
                throw new InvalidPayoffException();
            }
        } else if (payloadData instanceof Payoff.RichPayoff) {
            newPayoff = convertRichPayoff(payloadData, triggerType);
        }
        return newPayoff;
    }

    @Nullable
    private com.hp.linkreadersdk.payoff.Payoff convertRichPayoff(Object payloadData, TriggerType triggerType) {
        LayoutPayoff richPayoff = null;
        Payoff.RichPayoff payoff = (Payoff.RichPayoff) payloadData;
        if (payoff != null) {
            richPayoff = new LayoutPayoff(triggerType);
            richPayoff.setLabel(payoff.getLabel());
            richPayoff.setAnalyticId(payoff.getAnalyticId());
            richPayoff.setActions(payoff.getActions());
            richPayoff.setData(payoff.getDeserializedData().getData());
            resolveIcons(richPayoff.getActions());
            try {
                richPayoff.setName(payoff.getContentType().label);
            } catch (UnsupportedContentTypeException e) {
                e.printStackTrace();
            }
        }
        return richPayoff;
    }

    /**
     * Only actions whose icon carries an id are looked up. Each one is overwritten with the
     * repository icon, or with an empty Icon if the lookup throws IllegalStateException. Other
     * exceptions propagate, and on the resolver path they become InvalidPayoffException.
     */
    private void resolveIcons(List<PayoffAction> actions) {
        for (PayoffAction action : actions) {
            if ((action.getIcon() != null) && (action.getIcon().getId() != null)) {
                try {
                    Icon icon = fetchIcon(action);
                    action.setIcon(icon);
                } catch (IllegalStateException e) {
                    action.setIcon(new Icon());
                }
            }
        }
    }

    private Icon fetchIcon(PayoffAction action) {
        // The service is taken from the Injector object graph at call time, so Injector must be
        // set up before any icon is resolved.
        iconRepositoryService = Injector.getObjectGraph().get(IconRepositoryService.class);
        return iconRepositoryService.getIconById(action.getIcon().getId());
    }
}
