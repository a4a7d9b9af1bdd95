/*
 * Shows a preview card for one URL and, while the card is open, resolves the page's title and
 * image in the background. The create methods store the URL and payload source in the fragment
 * arguments, and onCreate and onCreateView read them back in that order. onViewCreated starts a
 * PreviewInfoResolveTask on this fragment's own thread pool. Its listener fills in the title and
 * image and records the result on the scan entry. Tapping the card opens the URL and finishes the
 * hosting activity, and onStop cancels a task that is still running.
 */
package com.hp.linkreadersdk.resolver.preview;

import android.animation.ObjectAnimator;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.hp.linkreadersdk.Injector;
import com.hp.linkreadersdk.R;
import com.hp.linkreadersdk.resolver.PayloadSource;
import com.hp.linkreadersdk.resolver.mime.MimeTypeResolver;
import com.hp.linkreadersdk.scan.ScanEntry;
import com.hp.linkreadersdk.scan.ScanEntryFacade;
import com.hp.linkreadersdk.scan.ScanInfoFacade;
import com.squareup.picasso.Picasso;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import javax.inject.Inject;

public class PreviewInfoFragment extends Fragment {
    public static final String PAYLOAD_SOURCE = "PAYLOAD_SOURCE";
    public static final String SCAN_ENTRY = "SCAN_ENTRY";
    public static final String ACTIVITY_STARTED_FROM_HISTORY = "ACTIVITY_STARTED_FROM_HISTORY";
    public static final String URL_TO_FETCH = "URL_TO_FETCH";

    /**
     * Each fragment has its own cached pool, so the resolve task does not run on AsyncTask's
     * shared default executor.
     */
    private Executor executor = Executors.newCachedThreadPool();

    private String urlToFetch;
    PreviewInfoResolveTask previewInfoResolveTask;

    @Inject
    PreviewInfoResolver previewInfoResolver;

    @Inject
    MimeTypeResolver mimeTypeResolver;

    @Inject
    Picasso picasso;

    @Inject
    Context appContext;



    TextView previewTitle;
    TextView previewUrl;
    ImageView previewImage;
    View previewInfoLayout;

    /**
     * The field is static, so it is shared by every instance and holds the value from the most
     * recent create call.
     */
    public static boolean isFromLPP;

    private PayloadSource payloadSource;
    private ScanEntry scanEntry;

    public static PreviewInfoFragment create(String urlToFetch, PayloadSource payloadSource, boolean fromLPP) {
        PreviewInfoFragment fragment = new PreviewInfoFragment();
        Bundle arguments = new Bundle();

        arguments.putString(URL_TO_FETCH, urlToFetch);
        arguments.putSerializable(PAYLOAD_SOURCE, payloadSource);
        isFromLPP = fromLPP;
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Unlike the shorter overload, this one also stores the history flag and an explicit scan
     * entry.
     */
    public static PreviewInfoFragment create(String urlToFetch, PayloadSource payloadSource, boolean activityStartedFromHistory, ScanEntry scanEntry, boolean fromLPP) {
        PreviewInfoFragment fragment = new PreviewInfoFragment();
        Bundle arguments = new Bundle();

        arguments.putString(URL_TO_FETCH, urlToFetch);
        arguments.putSerializable(PAYLOAD_SOURCE, payloadSource);
        arguments.putBoolean(ACTIVITY_STARTED_FROM_HISTORY, activityStartedFromHistory);
        arguments.putParcelable(SCAN_ENTRY, scanEntry);
        isFromLPP = fromLPP;
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is expected to be non-null here, so the fragment must be built through
        // one of the create methods.
        payloadSource = (PayloadSource) getArguments().getSerializable(PAYLOAD_SOURCE);
        scanEntry = getArguments().getParcelable(SCAN_ENTRY);
        // The shorter create overload never stores SCAN_ENTRY, so in that case the entry comes
        // from the last scan info.
        if (scanEntry == null) {
            scanEntry = ScanInfoFacade.getLastScanInfo().getScanEntry();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The injected fields (picasso, resolver, mime resolver, context) stay null until this
        // runs; onViewCreated relies on it having run first.
        Injector.getObjectGraph().inject(this);
        View root = inflater.inflate(R.layout.fragment_preview_info, container, false);

        previewInfoLayout = root.findViewById(R.id.previewInfoLayout);
        previewImage = (ImageView) root.findViewById(R.id.previewImage);
        previewTitle = (TextView) root.findViewById(R.id.previewTitle);
        previewUrl = (TextView) root.findViewById(R.id.previewUrl);
        urlToFetch = getArguments().getString(URL_TO_FETCH);
        previewImage.setImageResource(R.drawable.url_icon_white);

        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // This starts the background resolve and shows the raw URL at once; the title and image
        // arrive later through the listener.
        populatePreviewInfoLayout();
        showPreviewInfoLayout();

        previewInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startBrowserAndCloseLayout(urlToFetch);
            }
        });

        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onStop() {
        super.onStop();
        // When the task has not finished, the scan entry is still recorded, using the overload
        // that takes no preview data, before the task is cancelled with interruption.
        if (previewInfoResolveTask != null) {
            if (previewInfoResolveTask.getStatus() != AsyncTask.Status.FINISHED) {
                ScanEntryFacade.updateSimplePayoffScanEntry(scanEntry);
            }
            previewInfoResolveTask.cancel(true);
        }
    }

    private void startBrowserAndCloseLayout(String urlToFetch) {
        startActivity(createIntent(urlToFetch));

        // Removing the listener stops a second tap from launching another browser while the
        // activity is finishing.
        previewInfoLayout.setOnClickListener(null);

        getActivity().finish();
    }

    private Intent createIntent(String url) {
        Uri webpage = Uri.parse(url);

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(webpage);
        return intent;
    }

    private void showPreviewInfoLayout() {
        // Animates alpha from its current value to 1.
        ObjectAnimator.ofFloat(
                previewInfoLayout, "alpha", 1).start();
        previewInfoLayout.setVisibility(View.VISIBLE);
    }

    private void populatePreviewInfoLayout() {
        resolvePreviewInfo(urlToFetch);

        previewUrl.setText(urlToFetch);
    }

    private void resolvePreviewInfo(String urlToFetch) {
        previewInfoResolveTask = new PreviewInfoResolveTask(urlToFetch, getPreviewInfoResolverListener(), previewInfoResolver, appContext, mimeTypeResolver);
        previewInfoResolveTask.executeOnExecutor(executor);
    }

    public PreviewInfoResolveTask.Listener getPreviewInfoResolverListener() {
        return new PreviewInfoResolveTask.Listener() {

            @Override
            public void onPreviewInfoRetrieved(String url, PreviewInfo previewInfo) {
                // A null result or a null description shows "not found" and leaves the scan entry
                // untouched on this path.
                if (previewInfo == null || previewInfo.getDescription() == null) {
                    previewTitle.setText(R.string.title_not_found);
                } else {
                    previewTitle.setText(previewInfo.getDescription());
                    // The white URL icon set in onCreateView stays as the placeholder while
                    // Picasso loads the image.
                    picasso.load(previewInfo.getImageUrl())
                            .placeholder(R.drawable.url_icon_white)
                            .into(previewImage, null);
                    ScanEntryFacade.updateSimplePayoffScanEntry(previewInfo, payloadSource, scanEntry);
                }
            }

            @Override
            public void onHttpResponseError(String originalQrdUrl) {
                ScanEntryFacade.updateSimplePayoffScanEntry(originalQrdUrl,payloadSource, scanEntry);
                previewTitle.setText(R.string.title_not_found);
            }
        };
    }


}
