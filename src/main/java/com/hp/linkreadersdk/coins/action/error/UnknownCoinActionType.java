package com.hp.linkreadersdk.coins.action.error;

/**
 * Thrown when a coin names an action type that no CoinAction handles.
 */
public class UnknownCoinActionType extends Exception {

    public UnknownCoinActionType(String type) {
        super("Unknown coin action type: " + type);
    }
}
