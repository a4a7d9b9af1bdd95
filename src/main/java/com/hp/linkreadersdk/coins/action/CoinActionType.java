package com.hp.linkreadersdk.coins.action;

import com.hp.linkreadersdk.coins.action.error.UnknownCoinActionType;
import com.hp.linkreadersdk.coins.payoff.PayoffAction;

import java.util.Locale;

/**
 * The action types a coin can carry. Each constant name, matched case-insensitively, is a payoff
 * action type.
 */
public enum CoinActionType {
    CALL, CONTACT, WEBPAGE, EMAIL, SMS, EVENT, SHARE;

    public static CoinActionType valueOf(PayoffAction payoffAction) throws UnknownCoinActionType {
        try {
            // Locale.ENGLISH keeps the match independent of the device language.
            return valueOf(payoffAction.getType().toUpperCase(Locale.ENGLISH));
        } catch (IllegalArgumentException e) {
            throw new UnknownCoinActionType(payoffAction.getType());
        }
    }
}
