/*
 * Horizontal row of at most four CoinView children that sets their margins by screen size and
 * their tip alignment by position. addCoin adds each coin hidden and realigns every coin, since
 * the last index moves. makeCoinsVisible later shows them all at once. Orientation is locked to
 * horizontal, and children that are not CoinViews are rejected.
 */
package com.hp.link.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.hp.linkreadersdk.coins.tip.CoinTipData;

public class CoinsLayout extends LinearLayout {

    public static final int MAX_VIEWS = 4;
    public static final int COIN_MARGIN = 10;
    private static final int COIN_HORIZONTAL_MARGIN = 20;

    public CoinsLayout(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public CoinsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public CoinsLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
    }

    @Override
    public void setOrientation(int orientation) {
        if (orientation != HORIZONTAL) {
            // The constructors pass HORIZONTAL, so only later calls with another value reach this
            // throw.
            throw new IllegalStateException("You cannot set the CoinsLayout orientation");
        }
        super.setOrientation(orientation);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (!(child instanceof CoinView)) {
            throw new IllegalArgumentException("child View must be an CoinView instance");
        }

        // A fifth coin is dropped silently: no exception is thrown, and addCoin leaves it
        // invisible and not added.
        if (getChildCount() == MAX_VIEWS) {
            return;
        }

        // addView(child) supplies default LinearLayout params, which this cast and setMargins
        // modify. Margins are raw pixels: 10 left and right with 5 top and bottom on small and
        // normal screens, and 20 and 10 on large and any other size.
        LayoutParams linearParams = (LayoutParams) params;
        int screenLayoutType = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        switch (screenLayoutType) {
            case Configuration.SCREENLAYOUT_SIZE_SMALL:
                linearParams.setMargins(COIN_MARGIN, COIN_MARGIN / 2, COIN_MARGIN, COIN_MARGIN / 2);
                break;
            case Configuration.SCREENLAYOUT_SIZE_NORMAL:
                linearParams.setMargins(COIN_MARGIN, COIN_MARGIN / 2, COIN_MARGIN, COIN_MARGIN / 2);
                break;
            case Configuration.SCREENLAYOUT_SIZE_LARGE:
                linearParams.setMargins(COIN_HORIZONTAL_MARGIN, COIN_MARGIN, COIN_HORIZONTAL_MARGIN, COIN_MARGIN);
                break;
            default:
                linearParams.setMargins(COIN_HORIZONTAL_MARGIN, COIN_MARGIN, COIN_HORIZONTAL_MARGIN, COIN_MARGIN);
        }
        super.addView(child, index, linearParams);
    }

    public void addCoin(CoinView coinView) {
        coinView.setVisibility(INVISIBLE);
        addView(coinView);
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            // Adding a third coin turns the second from RIGHT to CENTER, so all children are
            // realigned.
            setCoinAlign((CoinView) getChildAt(i), childCount, i);
        }

    }

    /**
     * Coins stay INVISIBLE from addCoin until this runs, so a full set can appear together.
     */
    public void makeCoinsVisible() {
        for (int i = 0; i < getChildCount(); i++) {
            CoinView coinView = (CoinView) getChildAt(i);
            coinView.setVisibility(VISIBLE);
        }
    }

    public void setCoinsOrientation(int orientation) {
        for (int i = 0; i < getChildCount(); i++) {
            CoinView coinView = (CoinView) getChildAt(i);
            coinView.setOrientation(orientation);
        }
    }

    private void setCoinAlign(CoinView coinView, int childViewsCount, int childIndex) {
        // With three or more coins the first aligns left, the last right and the rest center.
        if (childViewsCount == 1) {
            coinView.setAlign(CoinTipData.Align.CENTER);
        } else if (childViewsCount == 2) {
            if (childIndex == 0) {
                coinView.setAlign(CoinTipData.Align.LEFT);
            } else {
                coinView.setAlign(CoinTipData.Align.RIGHT);
            }
        } else if (childViewsCount >= 3) {
            if (childIndex == 0) {
                coinView.setAlign(CoinTipData.Align.LEFT);
            } else if (childIndex < childViewsCount - 1) {
                coinView.setAlign(CoinTipData.Align.CENTER);
            } else {
                coinView.setAlign(CoinTipData.Align.RIGHT);
            }
        }
    }

    public void removeCoins() {
        // Clears every coin, so addView's limit of four counts again from zero.
        removeAllViews();
    }

    public boolean isEmpty() {
        // Empty after removeCoins or before the first addCoin.
        return getChildCount() == 0;
    }
}
