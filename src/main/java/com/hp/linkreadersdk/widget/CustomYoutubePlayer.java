/*
 * Hosts a YouTube player fragment for a rich payoff, with a preview image, a play button, a
 * loading view and a failure view around it. setUp must come first: it starts player
 * initialization with the API key, wires the play button, registers on the bus and creates the
 * timers and VideoTimeout. setUpForRichPayoff then extracts the video id from the payoff URL,
 * reads the autoplay and fullscreen flags, and loads the preview with Picasso. When the player
 * initializes, its listeners are attached and the autoplay and fullscreen flags are applied.
 * Player callbacks then switch the player area between the preview and the playing video, record
 * load times and feed VideoTimeout through its Client methods.
 */
package com.hp.linkreadersdk.widget;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerFragment;
import com.google.common.base.Optional;
import com.hp.link.log.Timer;
import com.hp.linkreadersdk.R;
import com.hp.linkreadersdk.fragment.RichPayoffFragment;
import com.hp.linkreadersdk.payoffs.RichLayoutPayoff;
import com.hp.link.resolver.FinishCallback;
import com.hp.linkreadersdk.utils.Log;
import com.hp.linkreadersdk.utils.OkDownloaderSizeMessenger;
import com.hp.linkreadersdk.utils.VideoTimeout;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * {@link android.app.Fragment} wrapper of {@link com.google.android.youtube.player.YouTubePlayer}
 */

public class CustomYoutubePlayer extends YouTubePlayerFragment implements VideoTimeout.Client {

  /**
   * Base url used for youtube videos when user wants to watch it on a different player.
   */
  private static final String YOUTUBE_BASE_URL = "http://www.youtube.com/watch?v=";
  private View playButton;

  /**
   * Listener used from clients of {@link com.hp.linkreadersdk.widget.CustomYoutubePlayer} to listen
   * for full-screen events.
   */
  private YouTubePlayer.OnFullscreenListener onFullscreenListener;
  private RichLayoutPayoff lrRichPayoff;
  private Activity parentActivity;
  private YouTubePlayer youTubePlayer;
  private ImageView previewImage;
  private FinishCallback contentTypeLoadedCallback;
  private String videoId;
  private View loadingVideoProgressView;
  private View failVideoView;
  /**
   * Mirrors the player's last reported fullscreen state, set by MyOnFullscreenListener.
   */
  private boolean fullscreenMode = false;
  /**
   * Cleared after the first onPlaying, so the pause-before-start step runs once.
   */
  private boolean autoFullscreen = false;
  private boolean autoPlay = false;
  /**
   * Set when auto-fullscreen starts. A preview image that finishes loading later then keeps the
   * play button hidden.
   */
  private boolean shouldHidePlayButton = false;

  private Bus bus;
  private RichPayoffFragment richPayoffFragment;

  private Picasso picasso;

  private final YouTubePlayer.OnInitializedListener listener =
      new YouTubePlayer.OnInitializedListener() {
        @Override public void onInitializationSuccess(YouTubePlayer.Provider provider,
            YouTubePlayer player, boolean wasRestored) {
          // The player is stored here and used by almost every other method, so a null value is
          // rejected right away.
          if (player == null) {
            throw new IllegalArgumentException("Null being passed as youtube player");
          }
          youTubePlayer = player;
          youTubePlayer.setOnFullscreenListener(new MyOnFullscreenListener());
          youTubePlayer.setPlayerStateChangeListener(new MyPlayerStateChangeListener());
          youTubePlayer.setPlaybackEventListener(new MyPlaybackListener());
          // The content-loaded callback can be called both here and from the preview load, once
          // for each that completes.
          contentTypeLoadedCallback.onFinish();
          handleAutoplayAndAutofullscreen();
        }

        @Override public void onInitializationFailure(YouTubePlayer.Provider provider,
            YouTubeInitializationResult result) {
        }
      };

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = super.onCreateView(inflater, container, savedInstanceState);
    // A black background hides whatever is behind the player's area before the video draws.
    view.setBackgroundColor(getResources().getColor(R.color.black));
    return view;
  }

  @Override public void onStop() {
    super.onStop();
    if (youTubePlayer != null) {
      // Stopping the timeout keeps a stopped fragment from later reporting a failed video.
      videoTimeout.cancelTimeout();
    }
  }

  @Override public void onDestroy() {
    super.onDestroy();
    // Removes the polling runnable. Otherwise it would keep reposting every 200 ms after
    // destruction.
    handler.removeCallbacks(pauseFullscreenVideoBeforeStart);
    youTubePlayer = null;
    if (bus != null) {
      bus.unregister(this);
    }
  }

  public void setUp(ImageView previewImage, View loadingVideoProgressView,
      View playButton, Activity parentActivity, FinishCallback contentTypeLoadedCallback,
      YouTubePlayer.OnFullscreenListener listener, View failVideoView, RichPayoffFragment richPayoffFragment,
      Picasso picasso, Bus bus) {
    this.failVideoView = failVideoView;
    this.richPayoffFragment = richPayoffFragment;
    // The player initializes asynchronously. The listener above receives the result.
    initialize(parentActivity.getString(R.string.youtube_key), this.listener);
    this.parentActivity = parentActivity;
    this.previewImage = previewImage;
    this.loadingVideoProgressView = loadingVideoProgressView;
    this.playButton = playButton;
    this.playButton.setOnClickListener(createPlayClickListner());
    this.contentTypeLoadedCallback = contentTypeLoadedCallback;
    this.onFullscreenListener = listener;
    timeToLoadPreviewImage = new Timer();
    this.picasso = picasso;
    this.bus = bus;
    // Registration must come before preview loading, so the preview's byte count can be captured.
    this.bus.register(this);
    videoTimeout = new VideoTimeout(this);
    timeToLoadVideo = new Timer();
  }

  @Override public void onAttach(Activity activity) {
    parentActivity = activity;
    super.onAttach(activity);
  }

  private void handleAutoplayAndAutofullscreen() {
    // The fullscreen flag is set to the requested value before the player reports any change.
    this.fullscreenMode = autoFullscreen;
    if (autoPlay) {
      // Autoplay simulates a tap, so it also starts the video timeout check.
      playButton.callOnClick();
    }
    if (!this.autoPlay && this.autoFullscreen) {
      // Auto-fullscreen without autoplay loads the video with no timeout check. MyPlaybackListener
      // pauses it once it starts playing.
      loadAndPlayVideo();
    }
    if (autoFullscreen) {
      shouldHidePlayButton = true;
      if (youTubePlayer != null) {
        try {
          // The player can throw IllegalStateException once released. That case is logged and
          // ignored.
          youTubePlayer.setFullscreen(true);
        } catch (IllegalStateException e) {
          e.printStackTrace();
        }
      }
    }
  }

  @Override
  public boolean isVideoPlaying() {
    if(youTubePlayer!= null) {
      return youTubePlayer.isPlaying();
    } else {
      return false;
    }
  }

  @Override public void stopLoading() {
    if (youTubePlayer != null) {
      try {
        youTubePlayer.pause();
      } catch (IllegalStateException e) {
        e.printStackTrace();
      }
    }
    // Fullscreen is left even when the player is null, since setFullscreenModeOff checks for null
    // itself.
    setFullscreenModeOff();
  }

  @Override public View getLoadingVideoProgressView() {
    return loadingVideoProgressView;
  }

  @Override public View getVideoFailView() {
    return failVideoView;
  }

  @Override public Handler getViewHandler() {
    return handler;
  }

  private void loadAndPlayVideo() {
    hidePlayButton();
    try {
      if (youTubePlayer == null) {
        // A null player is turned into the same exception as a player failure, so both paths
        // restore the play button.
        throw new IllegalStateException("Null youtube player onClick listener.");
      }
      youTubePlayer.loadVideo(videoId);
    } catch (IllegalStateException e) {
      e.printStackTrace();
      showPlayButton();
    }
  }

  private View.OnClickListener createPlayClickListner() {
    return new View.OnClickListener() {
      @Override public void onClick(View v) {
        videoTimeout.startVideoTimeoutCheck();
        loadAndPlayVideo();
      }
    };
  }

  public void setUpForRichPayoff(RichLayoutPayoff lrRichPayoff) {
    this.lrRichPayoff = lrRichPayoff;
    // Throws IllegalArgumentException when the payoff URL has no recognizable video id.
    videoId = getYoutubeVideoId(lrRichPayoff);
    failVideoView.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // Tapping the failure view opens the watch URL with ACTION_VIEW, handing the video to
        // another app or browser.
        Uri youtubeVideoUri = Uri.parse(YOUTUBE_BASE_URL + videoId);
        Intent intent = new Intent(Intent.ACTION_VIEW, youtubeVideoUri);
        getActivity().startActivity(intent);
      }
    });

    autoPlay = lrRichPayoff.isAutoplay();
    autoFullscreen = lrRichPayoff.isFullscreen();
    loadPreviewImage();
  }


  public int getPreviewImageBytes() {
    // 0 until a download-size event for the preview URL arrives.
    return previewImageBytes;
  }

  private void loadPreviewImage() {
    loadingVideoProgressView.setVisibility(View.VISIBLE);
    // Nothing is loaded if the fragment has no activity yet. The loading view then stays visible.
    if (getParentActivity() != null) {
      timeToLoadPreviewImage.start();
      picasso.
          load(lrRichPayoff.getImageUrl()).
          into(previewImage, new Callback() {
            @Override public void onSuccess() {
              timeToLoadPreviewImage.stop();
              contentTypeLoadedCallback.onFinish();
              loadingVideoProgressView.setVisibility(View.GONE);
              // With autoplay, the video replaces the preview, so the preview and play button are
              // not shown.
              if (!CustomYoutubePlayer.this.autoPlay) {
                previewImage.setVisibility(View.VISIBLE);
                showPlayButton();
              }
              if (shouldHidePlayButton) {
                hidePlayButton();
              }
            }

            @Override public void onError() {
                contentTypeLoadedCallback.onFinish();
                loadingVideoProgressView.setVisibility(View.GONE);
                if (!CustomYoutubePlayer.this.autoPlay) {
                  // On error, the preview is hidden but the play button still appears, so the user
                  // can start the video.
                  previewImage.setVisibility(View.GONE);
                  showPlayButton();
                }
                if (shouldHidePlayButton) {
                  hidePlayButton();
                }
            }
          });
    }
  }

  private Timer timeToLoadPreviewImage;

  public Timer timeToLoadVideo;
  private int previewImageBytes = 0;

  @Subscribe
  public void imageDownloaded(OkDownloaderSizeMessenger.DownloadedSizeEvent event) {
    // Requires setUpForRichPayoff to have stored the payoff before any event arrives.
    if (lrRichPayoff.getImageUrl().equals(event.getUrl())) {
      previewImageBytes = event.getByteCount();
    }
  }

  private Activity getParentActivity() {
    // Caches getActivity, which can still return null while the fragment is detached.
    if (parentActivity != null) {
      return parentActivity;
    } else {
      parentActivity = getActivity();
      return parentActivity;
    }
  }

  public void showPlayButton() {
    // The play-button state hides the player container and shows the preview with the button.
    // hidePlayButton does the reverse.
    setPlayerVisibility(View.GONE);
    playButton.setVisibility(View.VISIBLE);
    previewImage.setVisibility(View.VISIBLE);
  }

  private void setPlayerVisibility(int visibility) {
    if (getParentActivity() != null) {
      // The player container is looked up by id in the activity. A layout without it just skips
      // the change.
      View v = getParentActivity().findViewById(R.id.fragment_youtube_player);
      if (v != null) {
        v.setVisibility(visibility);
      }
    }
  }

  public void hidePlayButton() {
    setPlayerVisibility(View.VISIBLE);
    playButton.setVisibility(View.GONE);
    previewImage.setVisibility(View.GONE);
  }

  private Handler handler = new Handler();

  /**
   * Limits timeToLoadVideo to the first load: started at the first onLoading, stopped at the first
   * onPlaying.
   */
  private boolean isFirstPlay = true;

  private class MyPlaybackListener implements YouTubePlayer.PlaybackEventListener {

    @Override public void onPlaying() {
      if (isFirstPlay) {
        timeToLoadVideo.stop();
        isFirstPlay = false;
      }
      Log.i(CustomYoutubePlayer.class.getSimpleName(), "onPlaying");
      // For auto-fullscreen without autoplay, the video is paused as soon as it plays, and the
      // coins are hidden behind the fullscreen player.
      if (autoFullscreen && !autoPlay) {
        handler.post(pauseFullscreenVideoBeforeStart);
        autoFullscreen = false;
        CoinsLayout coinsLayout =
            (CoinsLayout) parentActivity.findViewById(R.id.coins_container);
        coinsLayout.setVisibility(View.INVISIBLE);
        coinsLayout.forceLayout();
      }
    }

    @Override public void onPaused() {
      Log.i(CustomYoutubePlayer.class.getSimpleName(), "onPaused");
      // A pause cancels the timeout, so a video the user paused is not reported as failed.
      if (videoTimeout != null) {
        videoTimeout.cancelTimeout();
      }
    }

    @Override public void onStopped() {
      Log.i(CustomYoutubePlayer.class.getSimpleName(), "onStopped");
    }

    @Override public void onBuffering(boolean b) {
      Log.i(CustomYoutubePlayer.class.getSimpleName(), "onBuffering");
    }

    @Override public void onSeekTo(int i) {
      Log.i(CustomYoutubePlayer.class.getSimpleName(), "onSeekTo");
    }
  }

  private class MyPlayerStateChangeListener implements YouTubePlayer.PlayerStateChangeListener {
    @Override public void onLoading() {
      if (isFirstPlay) {
        timeToLoadVideo.start();
      }
      Log.i(CustomYoutubePlayer.class.getSimpleName(), "onLoading");
    }

    @Override public void onLoaded(String s) {
      Log.i(CustomYoutubePlayer.class.getSimpleName(), "onLoaded");
    }

    @Override public void onAdStarted() {
      Log.i(CustomYoutubePlayer.class.getSimpleName(), "onAdStarted");
    }

    @Override public void onVideoStarted() {
      Log.i(CustomYoutubePlayer.class.getSimpleName(), "onVideoStarted");
    }

    @Override public void onVideoEnded() {
      // When playback ends, the player goes back to the preview and button, and leaves fullscreen.
      showPlayButton();
      setFullscreenModeOff();
    }

    @Override public void onError(YouTubePlayer.ErrorReason errorReason) {
      Log.i(CustomYoutubePlayer.class.getSimpleName(), "Error playing video");
      // The failure view is made visible. Tapping it opens the video externally.
      failVideoView.setVisibility(View.VISIBLE);
      if (videoTimeout != null) {
        videoTimeout.cancelTimeout();
      }
    }
  }

  private VideoTimeout videoTimeout;
  /**
   * Polls every 200 ms until the player reports playing, then pauses and cancels the timeout. It
   * keeps reposting while the player is null or not yet playing, until onDestroy removes it.
   */
  private Runnable pauseFullscreenVideoBeforeStart = new Runnable() {
    @Override public void run() {
      if (youTubePlayer != null && youTubePlayer.isPlaying()) {
        try {
          youTubePlayer.pause();
        } catch (IllegalStateException e) {
          e.printStackTrace();
        }
        videoTimeout.cancelTimeout();
      } else {
        if (handler != null) {
          handler.postDelayed(pauseFullscreenVideoBeforeStart, 200);
        }
      }
    }
  };

  public Optional<String> getIdFromUrl(String url) {
    Pattern compiledPattern = Pattern.compile(
        "^.*(youtu.be\\/|youtube.com\\/v\\/|youtube.com\\/.*u\\/\\w\\/|youtube.com\\/embed\\/|youtube.com\\/watch\\?v=|ytscreeningroom\\?v=|\\&v=)([^#\\&\\?]*).*",
        Pattern.CASE_INSENSITIVE);
    Matcher matcher = compiledPattern.matcher(url);
    if (matcher.find()) {
      return Optional.of(matcher.group(2));
    } else {
      return Optional.absent();
    }
  }

  /**
   * Uses the same pattern as getIdFromUrl, but throws instead of returning an empty Optional.
   */
  private String getYoutubeVideoId(RichLayoutPayoff lrRichPayoff) {
    String url = lrRichPayoff.getUrl();
    Pattern compiledPattern = Pattern.compile(
        "^.*(youtu.be\\/|youtube.com\\/v\\/|youtube.com\\/.*u\\/\\w\\/|youtube.com\\/embed\\/|youtube.com\\/watch\\?v=|ytscreeningroom\\?v=|\\&v=)([^#\\&\\?]*).*",
        Pattern.CASE_INSENSITIVE);
    Matcher matcher = compiledPattern.matcher(url);
    if (matcher.find()) {
      return matcher.group(2);
    } else {
      throw new IllegalArgumentException("Unable to fetch videoId from payoff content URL: " + url);
    }
  }

  public boolean isFullScreenMode() {
    return fullscreenMode;
  }

  public void setFullscreenModeOff() {
    if (youTubePlayer != null) {
      try {
        youTubePlayer.setFullscreen(false);
      } catch (IllegalStateException e) {
        e.printStackTrace();
      }
    }
  }

  private class MyOnFullscreenListener implements YouTubePlayer.OnFullscreenListener {
    @Override public void onFullscreen(boolean fullscreen) {
      // The outside listener is told first, then the local state is recorded.
      if (onFullscreenListener != null) {
        onFullscreenListener.onFullscreen(fullscreen);
      }
      fullscreenMode = fullscreen;
    }
  }
}
