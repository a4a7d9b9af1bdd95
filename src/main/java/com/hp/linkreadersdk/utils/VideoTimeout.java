package com.hp.linkreadersdk.utils;

import android.os.Handler;
import android.os.SystemClock;
import android.view.View;

import java.util.concurrent.TimeUnit;

/**
 * Gives a video a fixed time to start playing, with the client's progress view shown meanwhile.
 * When it has not started by then, loading stops and the client's fail view is shown instead.
 */
public class VideoTimeout {

    public static final long VIDEO_TIMEOUT_MILLIS = TimeUnit.SECONDS.toMillis(15);
    private static final long CHECK_INTERVAL_MILLIS = 500;

    /**
     * The player whose start is watched.
     */
    public interface Client {
        boolean isVideoPlaying();

        void stopLoading();

        View getLoadingVideoProgressView();

        View getVideoFailView();

        Handler getViewHandler();
    }

    private final Client client;
    private long deadline;

    private final Runnable check = new Runnable() {
        @Override
        public void run() {
            if (client.isVideoPlaying()) {
                client.getLoadingVideoProgressView().setVisibility(View.GONE);
            } else if (SystemClock.uptimeMillis() >= deadline) {
                client.stopLoading();
                client.getLoadingVideoProgressView().setVisibility(View.GONE);
                client.getVideoFailView().setVisibility(View.VISIBLE);
            } else {
                client.getViewHandler().postDelayed(this, CHECK_INTERVAL_MILLIS);
            }
        }
    };

    public VideoTimeout(Client client) {
        this.client = client;
    }

    /**
     * Starts counting anew, also when a check is already running.
     */
    public void startVideoTimeoutCheck() {
        cancelTimeout();
        deadline = SystemClock.uptimeMillis() + VIDEO_TIMEOUT_MILLIS;
        client.getVideoFailView().setVisibility(View.GONE);
        client.getLoadingVideoProgressView().setVisibility(View.VISIBLE);
        client.getViewHandler().postDelayed(check, CHECK_INTERVAL_MILLIS);
    }

    public void cancelTimeout() {
        client.getViewHandler().removeCallbacks(check);
        client.getLoadingVideoProgressView().setVisibility(View.GONE);
    }
}
