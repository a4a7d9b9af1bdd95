/*
 * Tappable coin made of an icon placed above or beside a white, shadowed label, built from a
 * PayoffAction and running a CoinAction when asked. The constructor registers the coin on the Otto
 * bus, injects it, adds the image and then the text, and builds a shrink-and-fade pulse. The icon
 * loads through Picasso and reports to an optional CoinLoadedCallback with the coin's position.
 * After construction, bus registration follows attach and detach, and a matching
 * DownloadedSizeEvent records the icon's byte count.
 */
package com.hp.link.widget;

import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hp.link.LiveLinkApp;
import com.hp.link.R;
import com.hp.link.coins.action.CoinAction;
import com.hp.link.coins.error.CoinError;
import com.hp.link.coins.payoff.PayoffAction;
import com.hp.linkreadersdk.coins.tip.CoinTipData;
import com.hp.linkreadersdk.utils.OkDownloaderSizeMessenger;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

public class CoinView extends LinearLayout {
    public static final int LABEL_MAX_EMS = 5;
    public static final int LABEL_MAX_LINES_LANDSCAPE = 4;
    public static final int LABEL_MAX_LINES_PORTRAIT = 9;
    /**
     * setShadowLayer takes the shadow radius and offsets as pixels; HORIZONTAL_TEXT_PADDING is
     * also raw pixels, passed to setPadding.
     */
    public static final float SHADOW_RADIUS = 4.f;
    public static final int SHADOW_OFFSET = 5;
    public static final int HORIZONTAL_TEXT_PADDING = 5;
    private final CoinAction coinAction;
    private final PayoffAction payoffAction;
    private ImageView imageView;
    private TextView textView;
    private CoinTipData.Align align;
    private AnimatorSet animatorSet;
    /**
     * Stays 0 until a DownloadedSizeEvent with this coin's icon URL arrives.
     */
    private int bitmapBytes;
    private Picasso picasso;
    private Bus bus;
    /**
     * Keeps register and unregister paired, so attaching after the constructor does not register
     * the coin twice.
     */
    private boolean registeredOnBus;

    public CoinView(Context context, PayoffAction payoffAction, CoinAction coinAction,
            CoinLoadedCallback callback, int positionInLayout, Picasso picasso, Bus bus) {
        super(context);
        this.payoffAction = payoffAction;
        this.coinAction = coinAction;
        this.picasso = picasso;
        this.bus = bus;
        // Registering before the icon load starts lets imageDownloaded catch the size event even
        // before the view is attached.
        bus.register(this);
        registeredOnBus = true;
        init(context, callback, positionInLayout);
    }

    public CoinView(Context context, PayoffAction payoffAction, CoinAction coinAction,
            int positionInLayout, Picasso picasso, Bus bus) {
        // Without a callback, icon loads still run, but no caller is told when they finish.
        this(context, payoffAction, coinAction, null, positionInLayout, picasso, bus);
    }

    public void animateCoin() {
        // A tap during the 200 ms pulse does not restart it.
        if (animatorSet.isRunning()) {
            return;
        }
        animatorSet.start();
    }

    public void performAction(boolean isFirstAction) throws CoinError {
        // Fails with IllegalStateException when no CoinAction was given; a CoinError from the
        // action passes to the caller.
        if (coinAction == null) {
            throw new IllegalStateException("Coin action is null");
        }

        coinAction.perform(isFirstAction);
    }

    public void setAnimatorListener(AnimatorListenerAdapter listener) {
        animatorSet.addListener(listener);
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        // Once the icon exists, the listener goes on the icon and the label, so taps on the
        // padding or background do not fire it. Before that, it falls back to the layout itself.
        if (imageView != null) {
            imageView.setOnClickListener(listener);
            if (textView != null) {
                textView.setOnClickListener(listener);
            }
        } else {
            super.setOnClickListener(listener);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!registeredOnBus) {
            bus.register(this);
            registeredOnBus = true;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (registeredOnBus) {
            bus.unregister(this);
            registeredOnBus = false;
        }
        Log.i("CoinView", "Coin view detached from window");
    }

    public void setAlign(CoinTipData.Align align) {
        this.align = align;
    }

    private void init(Context context, CoinLoadedCallback callback, int coinsCount) {
        ((LiveLinkApp) context.getApplicationContext()).getObjectGraph().inject(this);
        // The overridden setOrientation creates the label lazily, which is why it can run before
        // initTextView.
        if (isInLandscapeOrientation()) {
            setOrientation(LinearLayout.HORIZONTAL);
        } else {
            setOrientation(LinearLayout.VERTICAL);
        }
        setLayoutPadding();

        // The image is added before the text, so it sits on the left in landscape and on top in
        // portrait.
        initImageView(context, callback, coinsCount);
        initTextView();

        setClickable(true);
        Drawable drawable = getResources().getDrawable(R.drawable.coin_background);
        setBackground(drawable);

        // animateCoin and setAnimatorListener need this set, so it must exist before either is
        // called.
        createAnimatorSet();
    }

    private boolean isInLandscapeOrientation() {
        int orientation = getResources().getConfiguration().orientation;
        return orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    private void createAnimatorSet() {
        // Each animator shrinks to 0.6 scale and 0.5 alpha, then REVERSE with one repeat plays it
        // back to 1. The set's duration applies to each child, so one pulse is 100 ms down plus
        // 100 ms up.
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(this, SCALE_Y, 1, 0.6f);
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(this, SCALE_X, 1, 0.6f);
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(this, ALPHA, 1, 0.5f);

        animatorX.setRepeatMode(ValueAnimator.REVERSE);
        animatorX.setRepeatCount(1);
        animatorY.setRepeatMode(ValueAnimator.REVERSE);
        animatorY.setRepeatCount(1);
        alphaAnimator.setRepeatMode(ValueAnimator.REVERSE);
        alphaAnimator.setRepeatCount(1);

        animatorSet = new AnimatorSet();
        animatorSet.setDuration(100);
        animatorSet.playTogether(animatorX, animatorY, alphaAnimator);
    }

    @Override
    public void setOrientation(int orientation) {
        super.setOrientation(orientation);
        getTextView().setLayoutParams(getTextViewLayoutParamsByLayoutOrientation(orientation));
        // Line limits follow the device orientation, not the argument: setOrientation(VERTICAL) on
        // a landscape screen still gets 4 ellipsized lines.
        if (isInLandscapeOrientation()) {
            getTextView().setMaxLines(LABEL_MAX_LINES_LANDSCAPE);
            getTextView().setEllipsize(TextUtils.TruncateAt.END);
        } else {
            getTextView().setMaxLines(LABEL_MAX_LINES_PORTRAIT);
            getTextView().setEllipsize(null);
        }
    }

    private LinearLayout.LayoutParams getTextViewLayoutParamsByLayoutOrientation(int orientation) {
        // Text sits beside the icon in a horizontal layout and below it in a vertical one.
        LinearLayout.LayoutParams lp = null;
        if (orientation == LinearLayout.HORIZONTAL) {
            getTextView().setPadding(0, 0, 0, 0);
            lp = createWrapContentLayoutParams();
            lp.topMargin = 0;

            lp.leftMargin = getResources().getDimensionPixelSize(R.dimen.coin_text_margin);
            lp.gravity = Gravity.CENTER;
        } else {
            getTextView().setPadding(HORIZONTAL_TEXT_PADDING, 0, HORIZONTAL_TEXT_PADDING, 0);
            lp = createWrapContentLayoutParams();
            lp.gravity = Gravity.CENTER;
            lp.topMargin = getResources().getDimensionPixelSize(R.dimen.coin_text_margin);
            lp.leftMargin = 0;
        }
        return lp;
    }

    private static LinearLayout.LayoutParams createWrapContentLayoutParams() {
        return new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
    }

    private TextView getTextView() {
        if (textView == null) {
            textView = new TextView(getContext());
        }
        return textView;
    }

    private void initTextView() {
        // getTextView() creates the label if needed, so the direct textView uses that follow are
        // non-null.
        getTextView().setGravity(Gravity.CENTER);
        textView.setText(payoffAction.getLabel());
        textView.setTextColor(android.graphics.Color.WHITE);
        textView.setShadowLayer(SHADOW_RADIUS, SHADOW_OFFSET, SHADOW_OFFSET, android.graphics.Color.BLACK);
        textView.setMaxEms(LABEL_MAX_EMS);
        if (isInLandscapeOrientation()) {
            textView.setMaxLines(LABEL_MAX_LINES_LANDSCAPE);
            textView.setEllipsize(TextUtils.TruncateAt.END);
        } else {
            textView.setMaxLines(LABEL_MAX_LINES_PORTRAIT);
            textView.setEllipsize(null);
        }
        // getDimension already returns pixels, so the size is set in px to avoid scaling it a
        // second time as sp.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.coin_text_size));

        // The params come from the orientation chosen in init.
        addView(textView, getTextViewLayoutParamsByLayoutOrientation(getOrientation()));
    }

    private void initImageView(Context context, CoinLoadedCallback callback, int coinsCount) {
        imageView = new ImageView(context);
        // The icon is square, coin_size by coin_size pixels.
        int coinSize = getResources().getDimensionPixelSize(R.dimen.coin_size);
        LinearLayout.LayoutParams imageViewLayoutParams = new LayoutParams(
                coinSize,
                coinSize);
        imageViewLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;

        // Picasso loads asynchronously into the image view, so starting the load before addView is
        // fine.
        retrieveCoinIcon(context, callback, coinsCount);
        addView(imageView, imageViewLayoutParams);
    }

    public int getBitmapBytes() {
        return bitmapBytes;
    }

    private void retrieveCoinIcon(Context context, final CoinLoadedCallback callback, final int positionInLayout) {
        // An empty or null icon URL skips the network and shows the failure icon directly.
        if (!TextUtils.isEmpty(payoffAction.getIconUrl())) {
            picasso.load(payoffAction.getIcon().getUrl()).into(imageView,
                    createPicassoCallback(context, callback, positionInLayout));
        } else {
            loadCoinFailIcon(context, callback, positionInLayout);
        }
    }

    @Subscribe
    public void imageDownloaded(OkDownloaderSizeMessenger.DownloadedSizeEvent event) {
        // Every download posted on the bus arrives here; only the one whose URL equals this coin's
        // icon URL updates the size.
        if (!TextUtils.isEmpty(payoffAction.getIconUrl()) && payoffAction.getIconUrl().equals(event.getUrl())) {

            bitmapBytes = event.getByteCount();
        }
    }

    private void loadCoinFailIcon(Context context, final CoinLoadedCallback callback, final int coinsCount) {
        // The bundled failure drawable loads through the global Picasso.with instance, not the
        // injected one.
        Picasso.with(context)
                .load(R.drawable.coin_load_fail)
                .into(imageView, createPicassoCallback(context, callback, coinsCount));
    }

    private Callback createPicassoCallback(final Context context, final CoinLoadedCallback callback, final int positionInLayout) {
        return new Callback() {
            @Override
            public void onSuccess() {
                // Also fires after the failure icon loads, so the caller hears that the coin
                // loaded even when it shows the fallback.
                if (callback != null) {
                    callback.onCoinLoaded(CoinView.this, positionInLayout);
                }
            }

            @Override
            public void onError() {
                // Any load error swaps in the failure icon, whose own callback reports success as
                // above.
                loadCoinFailIcon(context, callback, positionInLayout);
            }
        };
    }

    private void setLayoutPadding() {
        // Same padding on every side around the image and text.
        int padding = getResources().getDimensionPixelSize(R.dimen.coin_layout_padding);
        setPadding(padding, padding, padding, padding);
    }

    public interface CoinLoadedCallback {
        /**
         * positionInLayout is the value passed to the constructor, unchanged.
         */
        void onCoinLoaded(CoinView coinView, int positionInLayout);
    }
}
