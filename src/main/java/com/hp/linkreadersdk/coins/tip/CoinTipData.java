package com.hp.linkreadersdk.coins.tip;

/**
 * Where a coin's tip points, following the coin's place in its row.
 */
public class CoinTipData {

    public enum Align {
        LEFT, CENTER, RIGHT
    }
}
