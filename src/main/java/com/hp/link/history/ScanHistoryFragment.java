/*
 * Shows saved scans as a swipe-to-dismiss list and re-runs a tapped entry through the capture
 * flow. onCreateView fetches HeadlessCaptureManager and binds the views. onViewCreated loads
 * entries and either shows the empty view or wires up the adapter, the click listener and the
 * dismiss callback. A dismissed row leaves the adapter at once but is deleted from storage only
 * when its undo is discarded, and onStop forces that discard. Tapped entries go to
 * HeadlessCaptureManager as a QR code or a watermark, and activity results go to
 * PayoffResultHandler.
 */
package com.hp.link.history;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.hp.link.R;
import com.hp.link.activity.ScanEntryLogActivity;
import com.hp.link.analytics.AnalyticsEvent;
import com.hp.link.dialog.GenericErrorDialog;
import com.hp.link.fragment.BaseFragment;
import com.hp.link.payoff.PayloadLogger;
import com.hp.link.payoff.PayoffResultHandler;
import com.hp.link.resolver.PayoffIntentFactory;
import com.hp.link.resolver.QRCodeKnownTypes;
import com.hp.link.scan.ScanFragment;
import com.hp.link.securelabel.configuration.SQRPreferences;
import com.hp.link.utils.TelephonyState;
import com.hp.linkreadersdk.HeadlessCaptureManager;
import com.hp.linkreadersdk.Injector;
import com.hp.linkreadersdk.resolver.PayloadSource;
import com.hp.linkreadersdk.scan.ScanEntry;
import com.hp.linkreadersdk.scan.ScanEntryFacade;
import com.hp.linkreadersdk.scan.ScanInfoFacade;
import com.hp.linkreadersdk.utils.ConnectionState;

import de.timroes.android.listview.EnhancedListView;

import java.util.List;

import javax.inject.Inject;

public class ScanHistoryFragment extends BaseFragment {
    public static final String ACTION_STARTED_FROM_HISTORY = "action_started_from_history";
    private static final String SCREEN_NAME = "History";
    private static final String GA_NO_INTERNET_CONNECTION_ERROR = "History No Internet Connection Error";
    @Inject PayoffIntentFactory payoffIntentFactory;
    @Inject PayoffResultHandler payoffResultHandler;
    /**
     * Not set by the inject adapter. It comes from the SDK object graph in onCreateView, so it is
     * null until the view has been created.
     */
    HeadlessCaptureManager headlessCaptureManager;
    @Inject ConnectionState connectionState;
    @Inject TelephonyState telephonyState;
    @Inject PayloadLogger payloadLogger;

    @InjectView(android.R.id.list)
    EnhancedListView listView;
    @InjectView(R.id.empty)
    TextView emptyView;
    private ScanHistoryListAdapter listAdapter;
    /**
     * When non-null, onResume redraws this entry's row as invalid and then clears the field. It is
     * assigned nowhere in this class.
     */
    private ScanEntry invalidatedScanEntry;

    @Override
    public void onStart() {
        super.onStart();
        analytics.sendScreenHit(getActivity(), SCREEN_NAME);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        headlessCaptureManager = Injector.getObjectGraph().get(HeadlessCaptureManager.class);
        View content = inflater.inflate(R.layout.fragment_scan_history, container, false);
        ButterKnife.inject(this, content);
        return content;
    }

    @Override
    public void onStop() {
        super.onStop();
        // discardUndo commits any pending undo, so the discard step runs and dismissed entries are
        // deleted from storage when the fragment stops.
        listView.discardUndo();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (invalidatedScanEntry != null) {
            // The row is located from the entry's adapter position relative to the first visible
            // row. The row's text is reset to the link name and its invalid overlay is shown.
            View view = getScanEntryItemView(invalidatedScanEntry);
            TextView entry = (TextView) view.findViewById(R.id.entryContent);
            entry.setText(invalidatedScanEntry.getLinkName());
            view.findViewById(R.id.invalid_item_overlay).setVisibility(View.VISIBLE);
            view.requestLayout();

            invalidatedScanEntry = null;
        }
        // listAdapter stays null when the history was empty at view creation, so there is nothing
        // to refresh.
        if (listAdapter != null) {
            listAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        List<ScanEntry> scanEntries = retrieveScanEntries();
        // With no entries, no adapter is created and no click or swipe handling is attached. The
        // empty view is the only content.
        if(scanEntries.isEmpty()){
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }else{
            listAdapter = new ScanHistoryListAdapter(getActivity(), R.layout.scan_entry_item, scanEntries);
            listView.setAdapter(listAdapter);
            listView.setOnItemClickListener(getOnItemClickListener());
            listView.setDismissCallback(getDismissCallback());
            listView.enableSwipeToDismiss();
        }
        super.onViewCreated(view, savedInstanceState);
    }

    private void showScanHistoryLog(long scanEntryId){
        Intent intent = new Intent(getActivity(), ScanEntryLogActivity.class);
        intent.putExtra("SCAN_ENTRY_ID", scanEntryId);
        getActivity().startActivity(intent);
    }

    private EnhancedListView.OnDismissCallback getDismissCallback(){
        return new EnhancedListView.OnDismissCallback(){
            @Override
            public EnhancedListView.Undoable onDismiss(EnhancedListView listView, final int position) {
                try {
                    final ScanEntry entry = listAdapter.getItem(position);

                    // This must run before the removal, while position + 1 still indexes the entry
                    // that follows the dismissed one.
                    hideInvalidOverlayIfNextItemIsValid(position, entry);

                    // Remove object from array
                    listAdapter.remove(entry);
                    // Removing the last row swaps in the empty view with a fade-in.
                    if (listAdapter.isEmpty()) {
                        showEmptyView();
                    }

                    return new EnhancedListView.Undoable() {
                        @Override
                        public void undo() {
                            // Reinserting at the original position restores the order. The list is
                            // shown again because removing the last item may have hidden it.
                            listAdapter.insert(entry, position);
                            analytics.sendEvent(getActivity(), AnalyticsEvent.SCAN_HISTORY_UNDONE_DELETE, entry.getSource().name());
                            if (!listAdapter.isEmpty()) {
                                showListView();
                            }
                        }

                        @Override
                        public String getTitle() {
                            return getResources().getString(R.string.deleted_history_item, entry.getLinkName());
                        }

                        @Override
                        public void discard() {
                            // This is the only place where the entry is deleted from storage;
                            // before this, the dismissal can still be undone.
                            entry.delete();
                            analytics.sendEvent(getActivity(), AnalyticsEvent.SCAN_HISTORY_ITEM_DELETED, entry.getSource().name());
                        }
                    };
                }catch (IndexOutOfBoundsException e){
                    return new EnhancedListView.Undoable() {
                        @Override
                        public void undo() {

                        }
                    };
                }
            }
        };
    }

    /**
     * Looks one position ahead. For position 2 in a 5-item list it checks item 3, and if that item
     * is valid it hides the overlay on the dismissed entry's own row. For the last position (4 of
     * 5) the check fails and nothing changes.
     */
    private void hideInvalidOverlayIfNextItemIsValid(int position, ScanEntry entry) {
        int positionOfView = position + 1;
        if (listAdapter.getCount() > positionOfView) {
            ScanEntry potentialNextEntry = listAdapter.getItem(positionOfView);
            if (potentialNextEntry.isValid()) {
                View view = getScanEntryItemView(entry);
                view.findViewById(R.id.invalid_item_overlay).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Converts an adapter index into a child index among the rendered rows. An entry at adapter
     * position 12 with first visible position 10 maps to child 2. getChildAt returns null for an
     * off-screen row.
     */
    private View getScanEntryItemView(ScanEntry entry) {
        int indexOfView = listAdapter.getPosition(entry) - listView.getFirstVisiblePosition();
        return listView.getChildAt(indexOfView);
    }

    /**
     * The list is made visible before the cross-fade so both views are on screen while it runs.
     * The empty view is set to GONE only once the animation ends.
     */
    private void showListView() {
        listView.setVisibility(View.VISIBLE);
        ObjectAnimator emptyViewAlphaAnimation = ObjectAnimator.ofFloat(emptyView, View.ALPHA, 1, 0);
        ObjectAnimator listViewAlphaAnimation = ObjectAnimator.ofFloat(listView, View.ALPHA, 0, 1);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(emptyViewAlphaAnimation, listViewAlphaAnimation);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                emptyView.setVisibility(View.GONE);
            }
        });
        animatorSet.start();
    }

    /**
     * The list is hidden at once without animation, while the empty view fades in from fully
     * transparent.
     */
    private void showEmptyView() {
        emptyView.setVisibility(View.VISIBLE);
        ObjectAnimator.ofFloat(emptyView, View.ALPHA, 0, 1).start();
        listView.setVisibility(View.GONE);
    }

    /**
     * Sets static state first: read-only scan info, the current payload source and the stored
     * original uid. It then hands the entry's data to HeadlessCaptureManager. QR data goes on only
     * if PayoffIntentFactory can build an intent from it; otherwise an unsupported-code dialog is
     * shown. Sources other than QR code and watermark stop after the state is set.
     */
    private void resolveScanEntry(ScanEntry scanEntry) {
        ScanInfoFacade.setReadOnly(true);
        payloadLogger.startedResolving(true);
        ScanFragment.setCurrentPayloadSource(scanEntry.getSource());
        SQRPreferences.setOrigUid(getActivity(), scanEntry.getData());
        if (scanEntry.getSource().equals(PayloadSource.QR_CODE)) {
            if (payoffIntentFactory.fromUri(scanEntry.getData()).isPresent()) {
                headlessCaptureManager.didFindQRCode(scanEntry.getData());
            } else {
                showUnsupportedQRCodeDialog();
            }
        } else if (scanEntry.getSource().equals(PayloadSource.WATERMARK)) {
            headlessCaptureManager.didFindWatermark(scanEntry.getData());
        }
    }

    private AdapterView.OnItemClickListener getOnItemClickListener(){
        return new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Taps on invalid entries do nothing. Telephone and SMS QR codes are also resolved
                // only when a telephony service is available; otherwise a dialog is shown.
                ScanEntry entry = (ScanEntry)adapterView.getAdapter().getItem(position);
                if (entry.isValid()) {
                    analytics.sendEvent(getActivity(), AnalyticsEvent.SCAN_HISTORY_ITEM_OPENED, entry.getSource().name());
                    if (entry.getSource().equals(PayloadSource.QR_CODE) && (entry.getType().equals(QRCodeKnownTypes.TELEPHONE.name()) || entry.getType().equals(QRCodeKnownTypes.SMS.name()))) {
                        if (telephonyState.isTelephonyServiceAvailable()) {
                            resolveScanEntry(entry);
                        } else {
                            showUnableToUsePhonePropertiesDialog();
                        }
                    } else {
                        resolveScanEntry(entry);
                    }

                }

            }
        };
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every activity result goes to PayoffResultHandler, whatever the request code, together
        // with this fragment's activity.
        payoffResultHandler.handlePayoffActivityResult(requestCode, resultCode, data, getActivity());
    }

    private List<ScanEntry> retrieveScanEntries() {
        return ScanEntryFacade.selectAllNonErrorOrderedByRecent();
    }

    public void showUnsupportedQRCodeDialog() {
        // The isAdded checks matter because building and showing a dialog needs the fragment
        // manager and resources, which are tied to an attached fragment.
        if (isAdded()) {
            showErrorDialog(R.string.unsupported_qr_code_title, R.string.unsupported_qr_code_message);
        }
    }

    public void showUnableToUsePhonePropertiesDialog() {
        if (isAdded()) {
            showErrorDialog(R.string.phone_call_unavailable_dialog_title, R.string.phone_call_unavailable_dialog_message);
        }
    }

    private void showErrorDialog(int titleStringId, int messageStringId) {
        if (isAdded()) {
            GenericErrorDialog errorDialog = GenericErrorDialog.fromTitleAndMessage(titleStringId, messageStringId);
            // The resolved title string also serves as the dialog's fragment tag.
            errorDialog.show(getFragmentManager(), getString(titleStringId));
        }
    }
}
