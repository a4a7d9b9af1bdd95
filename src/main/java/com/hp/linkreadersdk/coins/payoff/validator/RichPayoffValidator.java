/*
 * Runs four checks in a fixed order: the payoff decodes, its content is usable, actions of unknown
 * type are pruned, and its layout version is supported. The first check must come first, because
 * the later steps call parsePayoffData().getData() without a null test. Action pruning changes the
 * payoff itself and runs before the version check, so a payoff rejected for its version has
 * already lost its unknown actions.
 */
package com.hp.linkreadersdk.coins.payoff.validator;

import com.hp.link.coins.action.CoinActionType;
import com.hp.link.coins.payoff.validator.InvalidRichPayoffException;
import com.hp.link.coins.payoff.validator.UnsupportedRichPayoffVersionException;
import com.hp.linkreadersdk.coins.action.error.UnknownCoinActionType;
import com.hp.linkreadersdk.coins.payoff.ContentType;
import com.hp.link.coins.payoff.PayoffAction;
import com.hp.linkreadersdk.coins.payoff.PayoffData;
import com.hp.linkreadersdk.payoffs.RichLayoutPayoff;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Checks a rich layout payoff before it is shown: it must decode, its content must name a URL of a
 * known type, and its layout version must be the supported one. Actions of unknown type are
 * dropped rather than failing the payoff.
 */
public class RichPayoffValidator {

    /**
     * Any other version, say 2, fails the last check with an exception that carries both 2 and 1.
     */
    private static final int SUPPORTED_VERSION = 1;

    public void validatePayoff(RichLayoutPayoff payoff) throws InvalidRichPayoffException, UnsupportedRichPayoffVersionException {
        validateHasDeserializedData(payoff);
        validateContent(payoff);
        validateActions(payoff);
        isSupported(payoff);
    }

    private void validateHasDeserializedData(RichLayoutPayoff payoff) throws InvalidRichPayoffException {
        // Covers both a null payoff and data that could not be decoded.
        if (payoff == null || payoff.parsePayoffData() == null) {
            throw new InvalidRichPayoffException();
        }
    }

    private void validateContent(RichLayoutPayoff payoff) throws InvalidRichPayoffException {
        PayoffData.Data data = payoff.parsePayoffData().getData();
        // The conditions short-circuit in order. hasEmptyImageURL comes last, so
        // ContentType.valueOf only sees a type that isValid has already accepted; an unmatched
        // name would make valueOf throw IllegalArgumentException instead.
        if (data == null
                || data.getContent() == null
                || data.getContent().getData() == null
                || data.getContent().getData().getURL() == null
                || data.getContent().getData().getURL().isEmpty()
                || data.getContent().getType() == null
                || !ContentType.isValid(data.getContent().getType())
                || hasEmptyImageURL(data)) {
            throw new InvalidRichPayoffException();
        }
    }

    /**
     * Video content needs a preview image.
     */
    private boolean hasEmptyImageURL(PayoffData.Data data) {
        // isValid matches enum names without regard to case, so upper-casing in the English locale
        // finds the same constant in any default locale; for example "Video" becomes VIDEO.
        ContentType contentType = ContentType.valueOf(data.getContent().getType().toUpperCase(Locale.ENGLISH));
        // VIDEO and YOUTUBE are the enum's only constants, so every accepted content needs a
        // non-empty image URL.
        return (contentType == ContentType.VIDEO || contentType == ContentType.YOUTUBE)
                && (data.getContent().getData().getImageURL() == null
                || data.getContent().getData().getImageURL().isEmpty());
    }

    private void validateActions(RichLayoutPayoff payoff) {
        // Unknown actions are gathered first and removed in a second loop, so the list is not
        // changed while it is being iterated.
        List<PayoffAction> unknownActions = new ArrayList<>();
        for (PayoffAction action : payoff.getActions()) {
            try {
                // The returned type is discarded; the call is made only to see whether it throws.
                CoinActionType.valueOf(action);
            } catch (UnknownCoinActionType unknownCoinActionType) {
                unknownActions.add(action);
            }
        }
        for (PayoffAction action : unknownActions) {
            payoff.removeAction(action);
        }
    }

    private void isSupported(RichLayoutPayoff payoff) throws UnsupportedRichPayoffVersionException {
        if (payoff.getLayoutVersion() != SUPPORTED_VERSION) {
            throw new UnsupportedRichPayoffVersionException(payoff.getLayoutVersion(), SUPPORTED_VERSION);
        }
    }
}
