/*
 * Builds the rich payoff screen from a RichLayoutPayoff carried in the fragment's arguments:
 * create stores it, onCreate injects dependencies and reads it back, onCreateView binds the views,
 * and onViewCreated sets up the content and then the coins. Content is either a YouTube player
 * child fragment or an image loaded by Picasso, and both report their load time and size to
 * ScanInfoFacade through onContentLoaded. Coins are added one per action the factory can handle
 * and stay hidden until coinLoadedCallback has counted as many loads as the layout has children.
 * The fragment hears bus events only between onResume and onPause.
 */
package com.hp.linkreadersdk.fragment;

import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Fragment;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hp.link.log.Timer;
import com.hp.linkreadersdk.Injector;
import com.hp.linkreadersdk.R;
import com.hp.linkreadersdk.coins.action.CoinAction;
import com.hp.linkreadersdk.coins.action.CoinActionFactory;
import com.hp.linkreadersdk.coins.action.error.UnknownCoinActionType;
import com.hp.link.coins.error.CoinError;
import com.hp.linkreadersdk.coins.payoff.ContentType;
import com.hp.link.coins.payoff.PayoffAction;
import com.hp.linkreadersdk.coins.payoff.UnsupportedContentTypeException;
import com.hp.linkreadersdk.payoff.PayoffActivity;
import com.hp.linkreadersdk.payoffs.RichLayoutPayoff;
import com.hp.link.resolver.FinishCallback;
import com.hp.linkreadersdk.scan.ScanInfoFacade;
import com.hp.linkreadersdk.utils.Log;
import com.hp.linkreadersdk.widget.CoinView;
import com.hp.linkreadersdk.widget.CoinsLayout;
import com.hp.linkreadersdk.widget.CustomYoutubePlayer;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.List;

import javax.inject.Inject;

/**
 * Shows a rich layout payoff: its content (a YouTube video through CustomYoutubePlayer, or an image
 * that opens the content URL) above a row of coins, one per payoff action. A tapped coin runs its
 * action; a coin error goes on the bus, where PayoffActivity turns it into an error dialog.
 */
public class RichPayoffFragment extends Fragment {

    public static final String TAG = RichPayoffFragment.class.getSimpleName();
    /**
     * Argument key under which create stores the payoff and onCreate reads it back.
     */
    public static final String RICH_PAYOFF = "RICH_PAYOFF";
    public static final int DISMISS_ANIMATION_MILLIS = 200;

    /**
     * These three fields are null until Injector fills them in onCreate.
     */
    @Inject CoinActionFactory coinActionFactory;
    @Inject Picasso picasso;
    @Inject Bus bus;

    private RichLayoutPayoff payoff;
    private TextView labelView;
    private ImageView contentImage;
    private View playButton;
    private View progressView;
    private View videoFailView;
    private CoinsLayout coinsLayout;
    private CustomYoutubePlayer youtubePlayer;

    /**
     * contentTimer runs from setUpContent to onContentLoaded, and coinsTimer from setUpCoins to
     * the moment the coins are shown; each interval is reported in nanoseconds.
     */
    private final Timer contentTimer = new Timer();
    private final Timer coinsTimer = new Timer();
    /**
     * loadedCoins counts icon loads, coinsAdded turns true once every coin is in the layout, and
     * coinsShown makes the coins appear at most once.
     */
    private int loadedCoins;
    private boolean coinsAdded;
    private boolean coinsShown;
    /**
     * Passed to the first coin action and cleared only after an action returns without throwing.
     */
    private boolean firstCoinAction = true;

    /**
     * Goes through arguments instead of a constructor parameter because the framework keeps a
     * fragment's arguments when it recreates the fragment.
     */
    public static RichPayoffFragment create(RichLayoutPayoff payoff) {
        RichPayoffFragment fragment = new RichPayoffFragment();
        Bundle arguments = new Bundle();
        arguments.putParcelable(RICH_PAYOFF, payoff);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before anything uses picasso, bus or coinActionFactory.
        Injector.getObjectGraph().inject(this);
        // getArguments is null unless the fragment was made through create.
        payoff = getArguments().getParcelable(RICH_PAYOFF);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_rich_payoff, container, false);
        labelView = (TextView) root.findViewById(R.id.rich_payoff_label);
        // payoff is already set here because onCreate runs before onCreateView.
        labelView.setText(payoff.getLabel());
        contentImage = (ImageView) root.findViewById(R.id.rich_payoff_content_image);
        playButton = root.findViewById(R.id.rich_payoff_play_button);
        progressView = root.findViewById(R.id.rich_payoff_content_progress);
        videoFailView = root.findViewById(R.id.rich_payoff_video_fail);
        coinsLayout = (CoinsLayout) root.findViewById(R.id.coins_container);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both setups use the views bound in onCreateView, so they can't run earlier.
        setUpContent();
        setUpCoins();
    }

    @Override
    public void onResume() {
        super.onResume();
        // While the fragment is paused, orientation events are not delivered to it.
        bus.register(this);
    }

    @Override
    public void onPause() {
        bus.unregister(this);
        super.onPause();
    }

    private void setUpContent() {
        contentTimer.start();
        try {
            // Any type other than YOUTUBE, and a type that getContentType rejects by throwing,
            // falls through to the image content.
            if (payoff.getContentType() == ContentType.YOUTUBE) {
                setUpYoutubeContent();
                return;
            }
        } catch (UnsupportedContentTypeException e) {
            Log.w(TAG, "Content shown as an image", e);
        }
        setUpImageContent();
    }

    private void setUpYoutubeContent() {
        youtubePlayer = new CustomYoutubePlayer();
        getChildFragmentManager().beginTransaction().replace(R.id.fragment_youtube_player, youtubePlayer).commit();
        // Runs the commit at once, so the player fragment is attached before setUp is called on
        // it.
        getChildFragmentManager().executePendingTransactions();
        youtubePlayer.setUp(contentImage, progressView, playButton, getActivity(), new FinishCallback() {
            @Override
            public void onFinish() {
                onContentLoaded(ContentType.YOUTUBE.name(), youtubePlayer.getPreviewImageBytes());
            }
        }, new com.google.android.youtube.player.YouTubePlayer.OnFullscreenListener() {
            @Override
            public void onFullscreen(boolean fullscreen) {
                // Hides the coins while the video is fullscreen and shows them again when it
                // leaves fullscreen.
                coinsLayout.setVisibility(fullscreen ? View.INVISIBLE : View.VISIBLE);
            }
        }, videoFailView, this, picasso, bus);
        youtubePlayer.setUpForRichPayoff(payoff);
    }

    /**
     * The image is the content's preview; a tap opens the content URL.
     */
    private void setUpImageContent() {
        // On error only the spinner is hidden, so no load time or size is reported.
        picasso.load(payoff.getImageUrl()).into(contentImage, new Callback() {
            @Override
            public void onSuccess() {
                progressView.setVisibility(View.GONE);
                // Image content reports a size of 0 bytes.
                onContentLoaded("IMAGE", 0);
            }

            @Override
            public void onError() {
                progressView.setVisibility(View.GONE);
            }
        });
        contentImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(payoff.getUrl())));
            }
        });
    }

    private void onContentLoaded(String dataType, int contentBytes) {
        contentTimer.stop();
        ScanInfoFacade.scanInfoTimeToLoadUpdate(dataType, contentTimer.getIntervalInNano());
        ScanInfoFacade.scanInfoContentSize(contentBytes);
    }

    private void setUpCoins() {
        coinsTimer.start();
        List<PayoffAction> actions = payoff.getActions();
        for (int i = 0; i < actions.size(); i++) {
            PayoffAction action = actions.get(i);
            try {
                // An action of a type the factory doesn't know throws UnknownCoinActionType, and
                // that coin is skipped while the loop goes on.
                CoinAction coinAction = coinActionFactory.actionForPayoff(action, getActivity());
                final CoinView coinView = new CoinView(getActivity(), action, coinAction, coinLoadedCallback, i, picasso, bus);
                coinView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        coinView.animateCoin();
                        performCoinAction(coinView);
                    }
                });
                coinsLayout.addCoin(coinView);
            } catch (UnknownCoinActionType e) {
                Log.w(TAG, "Coin left out", e);
            }
        }
        // Icons found in the cache report before coinsAdded is true, so they are counted but can't
        // show the coins; this call catches that case. Example: three cached icons give
        // loadedCoins 3 during the loop, and this check sees 3 >= 3 and shows them. With no coins
        // at all, 0 >= 0 shows the empty layout right away.
        coinsAdded = true;
        showCoinsOnceLoaded();
    }

    /**
     * An icon already in Picasso's memory cache is reported while its coin is being built, before
     * the coin is in the layout.
     */
    private final CoinView.CoinLoadedCallback coinLoadedCallback = new CoinView.CoinLoadedCallback() {
        @Override
        public void onCoinLoaded(CoinView coinView, int index) {
            loadedCoins++;
            showCoinsOnceLoaded();
        }
    };

    /**
     * The coins appear together once every icon, or its fail icon, is shown.
     */
    private void showCoinsOnceLoaded() {
        // Compares against the coins actually in the layout, so skipped actions are not waited
        // for.
        if (coinsAdded && !coinsShown && loadedCoins >= coinsLayout.getChildCount()) {
            coinsShown = true;
            coinsLayout.makeCoinsVisible();
            coinsTimer.stop();
            ScanInfoFacade.scanInfoCoinsUpdate(coinsTimer.getIntervalInNano());
            for (int i = 0; i < coinsLayout.getChildCount(); i++) {
                // Each coin's icon size is reported under its position in the layout.
                ScanInfoFacade.scanInfoCoinSize(((CoinView) coinsLayout.getChildAt(i)).getBitmapBytes(), i);
            }
        }
    }

    private void performCoinAction(CoinView coinView) {
        try {
            coinView.performAction(firstCoinAction);
            // Reached only when performAction did not throw, so a failed first action leaves the
            // flag set.
            firstCoinAction = false;
        } catch (CoinError.CoinNetworkError error) {
            bus.post(new CoinError.CoinNetworkErrorEvent(error));
        } catch (CoinError.CoinNoTelephonyError error) {
            bus.post(new CoinError.CoinNoTelephonyErrorEvent(error));
        } catch (CoinError.CoinUnexpectedError error) {
            bus.post(new CoinError.CoinUnexpectedErrorEvent(error));
        } catch (CoinError error) {
            bus.post(new CoinError.CoinUnexpectedErrorEvent(CoinError.coinUnexpectedError(error.getMessage())));
        }
    }

    @Subscribe
    public void onOrientationChanged(PayoffActivity.PayoffActivityOrientationChangedEvent event) {
        // Any orientation other than landscape gets the portrait layout.
        if (event.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setContentContainerLandscapeLayout();
        } else {
            labelView.setVisibility(View.VISIBLE);
            // In portrait the label shows again and the coins are stacked vertically; the coins'
            // visibility is left as it is.
            coinsLayout.setCoinsOrientation(LinearLayout.VERTICAL);
        }
    }

    /**
     * In landscape the label gives its room to the content, and each coin's label sits beside its
     * icon under the content.
     */
    public void setContentContainerLandscapeLayout() {
        // Also makes the coins visible, even if they were hidden for fullscreen video.
        labelView.setVisibility(View.GONE);
        coinsLayout.setVisibility(View.VISIBLE);
        coinsLayout.setCoinsOrientation(LinearLayout.HORIZONTAL);
    }

    public boolean isInFullscreenMode() {
        // Always false for image content, because youtubePlayer is created only for YouTube
        // content.
        return youtubePlayer != null && youtubePlayer.isFullScreenMode();
    }

    public void setFullscreenModeOff() {
        if (youtubePlayer != null) {
            youtubePlayer.setFullscreenModeOff();
        }
    }

    /**
     * Fades the screen out; the listener hears the end even when there is no view to fade.
     */
    public void runDismissAnimation(AnimatorListenerAdapter listener) {
        // Without a view, a ValueAnimator with no target still runs for the full duration, so the
        // listener is still called at the end.
        ValueAnimator animator = getView() != null
                ? ObjectAnimator.ofFloat(getView(), View.ALPHA, 1f, 0f)
                : ValueAnimator.ofFloat(1f, 0f);
        animator.setDuration(DISMISS_ANIMATION_MILLIS);
        animator.addListener(listener);
        animator.start();
    }
}
