/*
 * Caches an icon repository downloaded over HTTP and looks icons up by ID, reloading when the
 * server's ETag changes. getIconById drives the flow. With no cache it starts a download through
 * retrieveIconRepository and blocks on the task. For an unknown ID it sends a HEAD request and
 * compares ETags. The download callback fills iconRepository, stores the response ETag on it, and
 * records timing, version or an error in the newest SetupInfo row. fetchIconRepository only starts
 * a download when no earlier task exists or that task has finished.
 */
package com.hp.linkreadersdk.coins.icon;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.hp.linkreadersdk.api.LinkHttpCalls;
import com.hp.linkreadersdk.api.LinkHttpResponse;
import com.hp.linkreadersdk.api.linkApiCalls.handlers.HttpResponseHandler;
import com.hp.linkreadersdk.holders.RefreshExecutorHolder;
import com.hp.linkreadersdk.holders.RetrieveIconExecutorHolder;
import com.hp.linkreadersdk.scan.SetupInfo;
import com.hp.link.log.Timer;
import com.reactiveandroid.query.Select;

import java.util.concurrent.ExecutionException;

import javax.inject.Inject;

public class IconRepositoryService {
    private static final int RETRIEVE_ICON_REPOSITORY_TASK_DELAY_MILLIS = 5000;
    /**
     * Holds the last task started by retrieveIconRepository; shouldStartRetrieveTask checks its
     * status and fetchIconRepository waits on it.
     */
    private transient AsyncTask<Void, Void, LinkHttpResponse> retrieveRepositoryTask;
    private static int NUMBER_OF_RETRIES = 3;
    /**
     * Stays null until a download returns a parseable body, and is reset to null when the server
     * reports a different ETag.
     */
    private IconRepository iconRepository;
    private static int COUNT_NUMBER_OF_RETRIES;
    private RetrieveIconExecutorHolder retrieveIconExecutorHolder;
    private RefreshExecutorHolder refreshExecutorHolder;
    protected static String EMPTY_RESPONSE = "empty response";

    /**
     * Shared across downloads: it is started on each retrieveIconRepository call and stopped in
     * onSuccess, so its interval becomes the request time saved for that download.
     */
    Timer timer = new Timer();

    @Inject
    public IconRepositoryService(RetrieveIconExecutorHolder retrieveIconExecutorHolder,
                                 RefreshExecutorHolder refreshExecutorHolder) {
        this.retrieveIconExecutorHolder = retrieveIconExecutorHolder;
        this.refreshExecutorHolder = refreshExecutorHolder;
    }

    /**
     * Returns the icon for iconId, or null when no repository is loaded after the wait. Throws
     * IllegalStateException when an unknown ID is confirmed by an unchanged ETag, or when waiting
     * on a request is interrupted or fails.
     */
    public Icon getIconById(String iconId) {
        Icon result = null;

        try {
            if (iconRepository == null) {
                // Blocks until the download finishes if one is started here; if a download is
                // already pending or running it returns at once and this call yields null.
                fetchIconRepository();

            } else if (!iconRepository.hasId(iconId)) {
                // Blocks the calling thread until the HEAD request completes; only its ETag header
                // is used, to tell whether the server's repository differs from the cached one.
                LinkHttpResponse response = LinkHttpCalls
                        .headIcons(null, refreshExecutorHolder).get();

                String etag = response.getHeaderField(ETAG_HEADER);

                if (!etag.equals(iconRepository.getEtag())) {
                    // New ETag: the cache is discarded and the lookup repeats through
                    // fetchIconRepository.
                    iconRepository = null;
                    return getIconById(iconId);

                } else {
                    // Same ETag: a refresh starts in the background without waiting, and this call
                    // still throws.
                    retrieveIconRepository();
                    throwIllegalStateException(null, "Unexistent ID on icon repository: " + iconId);
                }
            }
        } catch (InterruptedException e) {
            throwIllegalStateException(e, "Error retrieving icon repository");
        } catch (ExecutionException e) {
            throwIllegalStateException(e, "Error retrieving icon repository");
        }

        // Also covers the fetch branch: iconRepository holds whatever the finished download left,
        // which may still be null.
        if (iconRepository != null) {
            result = iconRepository.getIconById(iconId);
        }

        return result;
    }

    /**
     * get() rethrows a failure inside the task as ExecutionException, which getIconById turns into
     * IllegalStateException.
     */
    private void fetchIconRepository() throws ExecutionException, InterruptedException {
        if (shouldStartRetrieveTask()) {
            retrieveIconRepository();

            if (retrieveRepositoryTask != null) {
                retrieveRepositoryTask.get();
            }
        }
    }

    /**
     * Always throws, so callers in getIconById leave the method here; e may be null, in which case
     * the exception has no underlying cause.
     */
    private void throwIllegalStateException(Exception e, final String message) {
        IllegalStateException illegalStateException = new IllegalStateException(message);
        illegalStateException.initCause(e);

        throw illegalStateException;
    }

    /**
     * A PENDING or RUNNING task makes this false, so fetchIconRepository does not start a second
     * download while one is in progress.
     */
    private boolean shouldStartRetrieveTask() {
        return retrieveRepositoryTask == null ||
                AsyncTask.Status.FINISHED.equals(retrieveRepositoryTask.getStatus());
    }

    /**
     * Starts an asynchronous GET and returns without waiting; the stored task is what
     * fetchIconRepository waits on. An exception while starting is printed and swallowed, leaving
     * the previous task in retrieveRepositoryTask.
     */
    public void retrieveIconRepository() {

        try {
            timer.start();
            retrieveRepositoryTask = LinkHttpCalls.getIcons(new HttpResponseHandler() {
                @Override
                public void onSuccess(LinkHttpResponse response) {
                    timer.stop();

                    // Gson returns null for an empty body, and that case is recorded as
                    // EMPTY_RESPONSE with zero time and version.
                    iconRepository = new Gson().fromJson(response.getBody(), IconRepository.class);
                    if (iconRepository != null) {
                        iconRepository.setEtag(response.getHeaderField(ETAG_HEADER));
                        // Success writes an empty string as the error, so a later successful
                        // download clears an earlier EMPTY_RESPONSE in the same row.
                        saveIconRepositoryInfo(timer.getIntervalInNano(), iconRepository.getVersion(), new String());
                    } else {
                        saveIconRepositoryInfo(0, 0, EMPTY_RESPONSE);
                    }

                }

                @Override
                public void onResponseCode(int code) {
                    saveIconRepositoryInfo(0, 0, EMPTY_RESPONSE);
                }

                @Override
                public void onException(Exception e) {
                    saveIconRepositoryInfo(0, 0, EMPTY_RESPONSE);
                }

                // Updates the row with the highest id instead of adding one, and creates a row
                // only when none exists, so each download outcome overwrites the previous one.
                private void saveIconRepositoryInfo(long requestTime, int repoVersion, String error) {
                    SetupInfo setup = Select.from(SetupInfo.class).orderBy("id DESC").fetchSingle();

                    if (setup == null) {
                        setup = new SetupInfo();
                    }

                    setup.setError(error);
                    setup.setRequestTime(requestTime);
                    setup.setRepositoryVersion(repoVersion);
                    setup.save();
                }
            }, retrieveIconExecutorHolder);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    public static final String ETAG_HEADER = "ETag";


}
