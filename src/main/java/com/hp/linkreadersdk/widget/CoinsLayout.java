package com.hp.linkreadersdk.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.hp.linkreadersdk.coins.tip.CoinTipData;

/**
 * A horizontal row of at most MAX_VIEWS coins, with margins chosen by the screen size class.
 */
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
            throw new IllegalStateException("You cannot set the CoinsLayout orientation");
        }
        super.setOrientation(orientation);
    }

    /**
     * Only CoinView children are accepted, and a coin beyond MAX_VIEWS is dropped.
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (!(child instanceof CoinView)) {
            throw new IllegalArgumentException("child View must be an CoinView instance");
        }

        if (getChildCount() == MAX_VIEWS) {
            return;
        }

        LayoutParams linearParams = (LayoutParams) params;
        int screenLayoutType = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        switch (screenLayoutType) {
            case Configuration.SCREENLAYOUT_SIZE_SMALL:
            case Configuration.SCREENLAYOUT_SIZE_NORMAL:
                linearParams.setMargins(COIN_MARGIN, COIN_MARGIN / 2, COIN_MARGIN, COIN_MARGIN / 2);
                break;
            default:
                linearParams.setMargins(COIN_HORIZONTAL_MARGIN, COIN_MARGIN, COIN_HORIZONTAL_MARGIN, COIN_MARGIN);
        }
        super.addView(child, index, linearParams);
    }

    /**
     * Adds the coin hidden; makeCoinsVisible shows all coins together.
     */
    public void addCoin(CoinView coinView) {
        coinView.setVisibility(INVISIBLE);
        addView(coinView);
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            setCoinAlign((CoinView) getChildAt(i), childCount, i);
        }
    }

    public void makeCoinsVisible() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(VISIBLE);
        }
    }

    public void setCoinsOrientation(int orientation) {
        for (int i = 0; i < getChildCount(); i++) {
            ((CoinView) getChildAt(i)).setOrientation(orientation);
        }
    }

    private void setCoinAlign(CoinView coinView, int childViewsCount, int childIndex) {
        if (childIndex == 0 && childViewsCount > 1) {
            coinView.setAlign(CoinTipData.Align.LEFT);
        } else if (childIndex == childViewsCount - 1 && childViewsCount > 1) {
            coinView.setAlign(CoinTipData.Align.RIGHT);
        } else {
            coinView.setAlign(CoinTipData.Align.CENTER);
        }
    }

    public boolean isEmpty() {
        return getChildCount() == 0;
    }
}
