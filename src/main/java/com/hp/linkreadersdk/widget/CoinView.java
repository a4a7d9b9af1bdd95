/*
 * Builds a tappable coin: an icon loaded with Picasso, and under it (portrait) or beside it
 * (landscape) a white, shadowed label from the PayoffAction. The constructor registers with the
 * Otto bus and then runs init. init sets the orientation, padding, icon, label, background and a
 * short pulse animation, in that order. Bus registration follows the window: it is dropped on
 * detach and restored on attach. The bus supplies the icon's downloaded byte count. An optional
 * CoinLoadedCallback is told, with the caller's index, once an icon image has loaded.
 */
package com.hp.linkreadersdk.widget;

import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.hp.linkreadersdk.Injector;
import com.hp.linkreadersdk.R;
import com.hp.linkreadersdk.coins.action.CoinAction;
import com.hp.link.coins.error.CoinError;
import com.hp.link.coins.payoff.PayoffAction;
import com.hp.linkreadersdk.coins.tip.CoinTipData;
import com.hp.linkreadersdk.utils.OkDownloaderSizeMessenger;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

public class CoinView extends LinearLayout {

  public static final float SHADOW_RADIUS = 4f;
  public static final int SHADOW_OFFSET = 5;
  public static final int HORIZONTAL_TEXT_PADDING = 5;
  /**
   * The label is at most 5 ems wide, so long labels wrap instead of widening the coin.
   */
  public static final int LABEL_MAX_EMS = 5;
  /**
   * Landscape gets fewer lines because the label sits beside the icon rather than below it.
   */
  public static final int LABEL_MAX_LINES_PORTRAIT = 9;
  public static final int LABEL_MAX_LINES_LANDSCAPE = 4;

  private final PayoffAction payoffAction;
  private final CoinAction coinAction;

  private Bus bus;

  private CoinTipData.Align align;
  private Picasso picasso;
  private ImageView imageView;
  private android.widget.TextView textView;
  private AnimatorSet animatorSet;
  /**
   * Byte count of the downloaded icon, as reported over the bus. It stays 0 until an event with a
   * matching URL arrives.
   */
  private int bitmapBytes;
  /**
   * Keeps register and unregister calls paired across the constructor, attach and detach.
   */
  private boolean busRegistered;

  public CoinView(Context context, PayoffAction payoffAction, CoinAction coinAction,
      CoinLoadedCallback coinLoadedCallback, int index, Picasso picasso, Bus bus) {
    super(context);
    this.payoffAction = payoffAction;
    this.coinAction = coinAction;
    this.picasso = picasso;
    this.bus = bus;
    // Registration happens before init, so download-size events for the icon can be caught while
    // Picasso is already fetching it.
    this.bus.register(this);
    busRegistered = true;
    init(context, coinLoadedCallback, index);
  }

  public CoinView(Context context, PayoffAction payoffAction, CoinAction coinAction, int index,
      Picasso picasso, Bus bus) {
    // Same as the main constructor, with no load callback, so a successful icon load notifies
    // nobody.
    this(context, payoffAction, coinAction, null, index, picasso, bus);
  }

  /**
   * Ignores calls while the pulse is running, so rapid taps don't restart it midway.
   */
  public void animateCoin() {
    if (animatorSet.isRunning()) {
      return;
    }

    animatorSet.start();
  }

  /**
   * CoinError thrown by the action propagates to the caller. A view built without an action fails
   * with IllegalStateException instead.
   */
  public void performAction(boolean userClick) throws CoinError {
    if (coinAction == null) {
      throw new IllegalStateException("Coin action is null");
    }

    coinAction.perform(userClick);
  }

  public void setAnimatorListener(AnimatorListenerAdapter adapter) {
    this.animatorSet.addListener(adapter);
  }

  @Override
  public void setOnClickListener(OnClickListener onClickListener) {

    // The icon and the label each get the listener, so a tap on either child fires it. Until
    // initImageView has created the icon, the listener goes on the layout itself.
    if (imageView != null) {
      imageView.setOnClickListener(onClickListener);
      if (textView != null) {
        textView.setOnClickListener(onClickListener);
      }
    } else {
      super.setOnClickListener(onClickListener);
    }
  }

  @Override protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    // Re-registers a view that was detached and then attached again, so it receives download
    // events once more.
    if (!busRegistered) {
      bus.register(this);
      busRegistered = true;
    }
  }

  @Override protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    // Unregistering on detach stops the bus from delivering events to a view that is off screen.
    if (busRegistered) {
      bus.unregister(this);
      busRegistered = false;
    }
    Log.i("CoinView", "Coin view detached from window");
  }

  public void setAlign(CoinTipData.Align align) {
    this.align = align;
  }

  private void init(Context context, CoinLoadedCallback selectedCoinCallback, int index) {
    // Injection runs before any child view is built.
    Injector.getObjectGraph().inject(this);
    // setOrientation is overridden and configures the label through getTextView. Because that
    // getter creates the TextView lazily, calling it here, before initTextView, works.
    if (isInLandscapeOrientation()) {
      setOrientation(LinearLayout.HORIZONTAL);
    } else {
      setOrientation(LinearLayout.VERTICAL);
    }
    setLayoutPadding();
    initImageView(context, selectedCoinCallback, index);
    initTextView();
    setClickable(true);
    setBackground(getResources().getDrawable(R.drawable.coin_background));
    createAnimatorSet();
  }

  private boolean isInLandscapeOrientation() {
    return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
  }

  /**
   * Shrinks the coin to 60% and fades it to 50% alpha, then reverses once. Each coin pulse ends
   * back at full size and opacity.
   */
  private void createAnimatorSet() {
    ObjectAnimator scaleDownY = ObjectAnimator.ofFloat(this, View.SCALE_Y, 1.0f, 0.6f);
    ObjectAnimator scaleDownX = ObjectAnimator.ofFloat(this, View.SCALE_X, 1.0f, 0.6f);

    ObjectAnimator scaleDownAlpha = ObjectAnimator.ofFloat(this, View.ALPHA, 1.f, 0.5f);

    scaleDownX.setRepeatMode(ValueAnimator.REVERSE);
    scaleDownX.setRepeatCount(1);

    scaleDownY.setRepeatMode(ValueAnimator.REVERSE);
    scaleDownY.setRepeatCount(1);

    scaleDownAlpha.setRepeatMode(ValueAnimator.REVERSE);
    scaleDownAlpha.setRepeatCount(1);

    animatorSet = new AnimatorSet();
    // The set's duration is applied to each child. With one reverse repeat, a pulse lasts 100 ms
    // down plus 100 ms back, or 200 ms.
    animatorSet.setDuration(100);
    animatorSet.playTogether(scaleDownX, scaleDownY, scaleDownAlpha);
  }

  /**
   * Keeps the label's margins, padding and line limits in step whenever the layout direction
   * changes.
   */
  @Override public void setOrientation(int orientation) {
    super.setOrientation(orientation);
    getTextView().setLayoutParams(getTextViewLayoutParamsByLayoutOrientation(orientation));
    // Line limits follow the device's configuration, not the orientation argument.
    if (isInLandscapeOrientation()) {
      getTextView().setMaxLines(LABEL_MAX_LINES_LANDSCAPE);
      getTextView().setEllipsize(TextUtils.TruncateAt.END);
    } else {
      getTextView().setMaxLines(LABEL_MAX_LINES_PORTRAIT);
      getTextView().setEllipsize(null);
    }
  }

  private LinearLayout.LayoutParams getTextViewLayoutParamsByLayoutOrientation(int orientation) {
    LayoutParams textLayoutParams;
    // Horizontal: no padding, and a left margin of coin_text_margin that separates the label from
    // the icon on its left.
    if (orientation == LinearLayout.HORIZONTAL) {
      getTextView().setPadding(0, 0, 0, 0);
      textLayoutParams = createWrapContentLayoutParams();
      textLayoutParams.topMargin = 0;
      textLayoutParams.leftMargin = getResources().getDimensionPixelSize(R.dimen.coin_text_margin);
      textLayoutParams.gravity = Gravity.CENTER;
    } else {
      // Vertical: 5 px of padding on each side and a top margin that separates the label from the
      // icon above it.
      getTextView().setPadding(HORIZONTAL_TEXT_PADDING, 0, HORIZONTAL_TEXT_PADDING, 0);
      textLayoutParams = createWrapContentLayoutParams();
      textLayoutParams.gravity = Gravity.CENTER;
      textLayoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.coin_text_margin);
      textLayoutParams.leftMargin = 0;
    }
    return textLayoutParams;
  }

  private static LayoutParams createWrapContentLayoutParams() {
    return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
  }

  private android.widget.TextView getTextView() {
    // Lazy creation lets setOrientation run before initTextView.
    if (textView == null) {
      textView = new android.widget.TextView(getContext());
    }
    return textView;
  }

  private void initTextView() {
    getTextView().setGravity(Gravity.CENTER);
    // textView is non-null here because getTextView just created it.
    textView.setText(payoffAction.getLabel());

    textView.setTextColor(Color.WHITE);
    // A 4 px black shadow offset by 5 px keeps white text readable on any background.
    textView.setShadowLayer(SHADOW_RADIUS, SHADOW_OFFSET, SHADOW_OFFSET, Color.BLACK);
    textView.setMaxEms(LABEL_MAX_EMS);

    if (isInLandscapeOrientation()) {
      textView.setMaxLines(CoinView.LABEL_MAX_LINES_LANDSCAPE);
      textView.setEllipsize(TextUtils.TruncateAt.END);
    } else {
      textView.setMaxLines(CoinView.LABEL_MAX_LINES_PORTRAIT);
      textView.setEllipsize(null);
    }

    float textSize = getResources().getDimension(R.dimen.coin_text_size);
    // getDimension already returns pixels, so the unit is PX to avoid scaling twice.
    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    // The label is added after the icon, so it comes second: below the icon in portrait, to the
    // right in landscape.
    addView(textView, getTextViewLayoutParamsByLayoutOrientation(getOrientation()));
  }

  private void initImageView(Context context, CoinLoadedCallback selectedCoinCallback, int index) {
    imageView = new ImageView(context);

    int coinSizeDimenDp = getResources().getDimensionPixelSize(R.dimen.coin_size);
    LayoutParams coinImageParams = new LayoutParams(coinSizeDimenDp, coinSizeDimenDp);
    coinImageParams.gravity = Gravity.CENTER_HORIZONTAL;

    // The load starts before the ImageView is added. Picasso fills it asynchronously.
    retrieveCoinIcon(context, selectedCoinCallback, index);
    addView(imageView, coinImageParams);
  }

  public int getBitmapBytes() {
    return bitmapBytes;
  }

  private void retrieveCoinIcon(Context context,
      CoinLoadedCallback selectedCoinCallback, int index) {
    // An empty or null icon URL goes straight to the failure drawable.
    if (!TextUtils.isEmpty(payoffAction.getIconUrl())) {
      picasso.load(payoffAction.getIcon().getUrl())
          .into(imageView, createPicassoCallback(context, selectedCoinCallback, index));
    } else {
      loadCoinFailIcon(context, selectedCoinCallback, index);
    }
  }

  @Subscribe
  public void imageDownloaded(OkDownloaderSizeMessenger.DownloadedSizeEvent event) {
    // Only events for this coin's own icon URL update bitmapBytes. Other coins' downloads on the
    // same bus are ignored.
    if (!TextUtils.isEmpty(payoffAction.getIconUrl()) &&
        payoffAction.getIconUrl().equals(event.getUrl())) {
      bitmapBytes = event.getByteCount();
    }
  }

  private void loadCoinFailIcon(Context context,
      CoinLoadedCallback selectedCoinCallback, int index) {
    // Uses the context's Picasso singleton rather than the injected instance.
    Picasso.with(context).load(R.drawable.coin_load_fail).
        into(imageView, createPicassoCallback(context, selectedCoinCallback, index));
  }

  private Callback createPicassoCallback(final Context context, final CoinLoadedCallback viewCoinCallback, final int index) {
    return new Callback() {
      // The coin counts as loaded on either the real icon or the failure drawable, because both go
      // through this callback.
      @Override public void onSuccess() {
        if(viewCoinCallback != null) {
          viewCoinCallback.onCoinLoaded(CoinView.this, index);
        }
      }

      // A failed load falls back to the failure drawable, with a new callback of the same kind.
      @Override public void onError() {
        loadCoinFailIcon(context, viewCoinCallback, index);
      }
    };
  }

  private void setLayoutPadding() {
    int coinLayoutPadding = getResources().getDimensionPixelSize(R.dimen.coin_layout_padding);
    setPadding(coinLayoutPadding,coinLayoutPadding,coinLayoutPadding,coinLayoutPadding);
  }

  /**
   * Lets a container learn which coin, by its creation index, finished loading its icon.
   */
  public interface CoinLoadedCallback {
    void onCoinLoaded(CoinView coinView, int index);
  }
}
