/*
 * Checks a rich payoff in a fixed order: deserialized data must exist, its content must be well
 * formed, failing actions are removed from the payoff, and the layout version must equal the
 * supported one. Structural faults throw InvalidRichPayoffException. Bad actions do not throw but
 * change the payoff itself. A version mismatch throws only after the actions have already been
 * pruned.
 */
package com.hp.link.coins.payoff.validator;

import com.hp.link.coins.action.CoinActionType;
import com.hp.link.coins.payoff.LRRichPayoff;
import com.hp.link.coins.payoff.PayoffAction;
import com.hp.link.coins.payoff.PayoffData;
import com.hp.linkreadersdk.coins.action.error.UnknownCoinActionType;
import com.hp.linkreadersdk.coins.payoff.ContentType;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.inject.Singleton;

@Singleton
public class RichPayoffValidator {

    private static int SUPPORTED_VERSION = 1;

    public void validatePayoff(LRRichPayoff payoff) throws InvalidRichPayoffException, UnsupportedRichPayoffVersionException {
        // Must run first, because the later steps call getDeserializedData without null checks.
        validateHasDeserializedData(payoff);
        validateContent(payoff);
        validateActions(payoff);
        isSupported(payoff);
    }

    private void validateContent(LRRichPayoff payoff) throws InvalidRichPayoffException {
        PayoffData.Data data = payoff.getDeserializedData().getData();
        // The || chain short-circuits, so each test runs only when all earlier ones passed.
        // hasEmptyImageURL comes last because it needs a non-null type that ContentType.isValid
        // has accepted.
        if (data == null ||
                data.getContent() == null ||
                data.getContent().getData() == null ||
                data.getContent().getData().getURL() == null ||
                data.getContent().getData().getURL().isEmpty() ||
                data.getContent().getType() == null ||
                !ContentType.isValid(data.getContent().getType()) ||
                hasEmptyImageURL(data)) {
            throw new InvalidRichPayoffException();
        }
    }

    private boolean hasEmptyImageURL(PayoffData.Data data) {
        // Reached only after ContentType.isValid returned true for this type; valueOf throws for
        // names outside the enum.
        ContentType contentType = ContentType.valueOf(data.getContent().getType().toUpperCase(Locale.ENGLISH));
        // Video and YouTube content need a non-empty image URL; other content types may leave it
        // out.
        return (contentType.equals(ContentType.VIDEO) || contentType.equals(ContentType.YOUTUBE))
                && (data.getContent().getData().getImageURL() == null
                || data.getContent().getData().getImageURL().isEmpty());
    }

    private void validateHasDeserializedData(LRRichPayoff payoff) throws InvalidRichPayoffException {
        if (payoff == null || payoff.getDeserializedData() == null) {
            throw new InvalidRichPayoffException();
        }
    }

    private void validateActions(LRRichPayoff payoff) {
        // Invalid actions are collected first and removed after the loop, so the payoff is not
        // changed while its actions are being iterated.
        List<PayoffAction> invalidActions = new ArrayList<>();
        for (PayoffAction action : payoff.getActions()) {
            try {
                // An action is dropped when its resolved type rejects it or when its type cannot
                // be resolved at all.
                if (!CoinActionType.valueOf(action).validate(action)) {
                    invalidActions.add(action);
                }
            } catch (UnknownCoinActionType unknownCoinActionType) {
                invalidActions.add(action);
            }
        }
        for (PayoffAction payoffAction : invalidActions) {
            payoff.removeInvalidAction(payoffAction);
        }
    }

    private void isSupported(LRRichPayoff payoff) throws UnsupportedRichPayoffVersionException {
        // Only an exact match passes; a layout version of 2 gives the message "LRRichPayoff
        // version is 2. Currently supported version is 1".
        if (payoff.getLayoutVersion() != SUPPORTED_VERSION) {
            throw new UnsupportedRichPayoffVersionException(payoff.getLayoutVersion(), SUPPORTED_VERSION);
        }
    }
}
