/*
 * Shows the stored scan entries as a swipeable list, or an empty-state message when there are
 * none. Dependencies are injected in onCreate, views are bound in onCreateView, and onViewCreated
 * loads the entries and wires up clicks and swipe-to-dismiss. A tap opens the log screen for that
 * entry's id. A swipe takes the row out of the adapter at once, but the stored entry is deleted
 * only when its undo is discarded, and onStop forces that discard. Switching between the list and
 * the empty message is animated with alpha fades.
 */
package com.hp.link.diagnostics;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.hp.link.LiveLinkApp;
import com.hp.link.R;
import com.hp.link.activity.ScanEntryLogActivity;
import com.hp.link.payoff.PayoffResultHandler;
import com.hp.link.resolver.PayoffIntentFactory;
import com.hp.linkreadersdk.scan.ScanEntry;
import com.hp.linkreadersdk.scan.ScanEntryFacade;
import com.hp.linkreadersdk.utils.ConnectionState;

import de.timroes.android.listview.EnhancedListView;

import java.util.List;

import javax.inject.Inject;

public class DiagnosticsFragment extends Fragment {

    public static final String SCAN_ENTRY_BUNDLE_KEY = "SCAN_ENTRY";


    private static final String SCREEN_NAME = "History";
    /**
     * Resolves to "History No Internet Connection Error".
     */
    private static final String GA_NO_INTERNET_CONNECTION_ERROR = SCREEN_NAME + " No Internet Connection Error";

    @InjectView(android.R.id.list)
    EnhancedListView listView;
    @InjectView(R.id.empty)
    TextView emptyView;

    /**
     * When this is non-null on resume, its row is redrawn as invalid and the field is cleared, so
     * that redraw happens only once.
     */
    private ScanEntry invalidatedScanEntry;
    private DiagnosticsListAdapter listAdapter;

    @Inject
    PayoffIntentFactory payoffIntentFactory;
    @Inject
    PayoffResultHandler payoffResultHandler;
    @Inject
    ConnectionState     connectionState;

    public long scanEntryId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // After the base call, the application's object graph fills the three @Inject fields; they
        // stay null until this runs.
        super.onCreate(savedInstanceState);
        ((LiveLinkApp) getActivity().getApplication()).getObjectGraph().inject(this);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View result = inflater.inflate(R.layout.fragment_scan_history, container, false);
        // Fills listView and emptyView by id. onViewCreated and every later method rely on them,
        // so this must run before the view is returned.
        ButterKnife.inject(this, result);
        return result;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Ends any pending swipe undo. For a dismissed entry this reaches discard() in the dismiss
        // callback, which deletes the entry, so leaving the screen makes deletions final.
        listView.discardUndo();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resets the row's text to the link name and shows its invalid overlay. The field is then
        // cleared so the next resume leaves the row alone.
        if (invalidatedScanEntry != null) {
            View view = getScanEntryItemView(invalidatedScanEntry);
            TextView contentView = (TextView) view.findViewById(R.id.entryContent);
            contentView.setText(invalidatedScanEntry.getLinkName());
            view.findViewById(R.id.invalid_item_overlay).setVisibility(View.VISIBLE);
            view.requestLayout();
            invalidatedScanEntry = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        List<ScanEntry> historyItems = retrieveScanEntries();
        // With no entries, the adapter is never created and no click or dismiss handling is
        // installed, so listAdapter stays null.
        if (historyItems.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            listAdapter = new DiagnosticsListAdapter(getActivity(), R.layout.scan_entry_item, historyItems);
            listView.setAdapter(listAdapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                    Intent i = new Intent(getActivity(), ScanEntryLogActivity.class);
                    // id comes from the adapter's getItemId, which is the ScanEntry's own id
                    // rather than the row position. The log screen therefore receives the stored
                    // entry id.
                    i.putExtra("SCAN_ENTRY_ID", id);
                    getActivity().startActivity(i);
                }
            });
            // Swipe-to-dismiss is turned on only for a non-empty list, and only after its callback
            // is set.
            listView.setDismissCallback(getDismissCallback());
            listView.enableSwipeToDismiss();
        }
        super.onViewCreated(view, savedInstanceState);
    }


    private void showScanHistoryLog(long scanEntryId) {
        Intent intent = new Intent(getActivity(), ScanEntryLogActivity.class);
        intent.putExtra("SCAN_ENTRY_ID", scanEntryId);
        getActivity().startActivity(intent);
    }


    /**
     * Builds the swipe handler. onDismiss removes the row from the adapter immediately and returns
     * an Undoable that holds the removed item. undo puts the item back at its old index, getTitle
     * builds the undo message with its link name, and discard deletes the stored entry. For
     * example, dismissing position 2 of 4 rows leaves 3, and undo reinserts the item at index 2.
     */
    private EnhancedListView.OnDismissCallback getDismissCallback() {
        return new EnhancedListView.OnDismissCallback() {
            @Override
            public EnhancedListView.Undoable onDismiss(EnhancedListView listView, final int position) {
                try {
                    final ScanEntry item = listAdapter.getItem(position);
                    // Runs before remove, while the dismissed row's view still maps to the item.
                    hideInvalidOverlayIfNextItemIsValid(position, item);
                    listAdapter.remove(item);
                    // Removing the last row switches to the empty message.
                    if (listAdapter.isEmpty()) {
                        showEmptyView();
                    }
                    return new EnhancedListView.Undoable() {
                        @Override
                        public void undo() {
                            listAdapter.insert(item, position);
                            if (!listAdapter.isEmpty()) {
                                showListView();
                            }
                        }

                        @Override
                        public String getTitle() {
                            return getResources().getString(R.string.deleted_history_item, item.getLinkName());
                        }

                        @Override
                        public void discard() {
                            item.delete();
                        }
                    };
                } catch (IndexOutOfBoundsException ex) {
                    // getItem throws for a position outside the adapter. In that case nothing is
                    // removed and an Undoable whose undo does nothing is returned instead.
                    return new EnhancedListView.Undoable() {
                        @Override
                        public void undo() {
                            //Nothing to undo
                        }
                    };
                }
            }
        };
    }

    /**
     * Called while the item is still in the adapter. When another item follows it and that item is
     * valid, the overlay on the dismissed item's row is hidden. The adapter never touches that
     * overlay when binding, so otherwise the row would keep it after the following item moves into
     * that slot. For example, with a count of 5, position 3 checks item 4, while position 4 fails
     * 5 > 5 and does nothing.
     */
    private void hideInvalidOverlayIfNextItemIsValid(int position, ScanEntry item) {
        if (listAdapter.getCount() > position + 1) {
            ScanEntry nextItem = listAdapter.getItem(position + 1);
            if (nextItem.isValid()) {
                final View view = getScanEntryItemView(item);
                view.findViewById(R.id.invalid_item_overlay).setVisibility(View.GONE);
            }
        }
    }

    private View getScanEntryItemView(ScanEntry item) {
        // ListView children cover only the visible rows, so the adapter position is shifted by the
        // first visible position. An item at position 12 with first visible position 9 is child 3.
        return listView.getChildAt(listAdapter.getPosition(item) - listView.getFirstVisiblePosition());
    }

    private void showListView() {
        listView.setVisibility(View.VISIBLE);
        // Cross-fades the two views: the empty message goes from opaque to clear while the list
        // fades in. The message is set GONE only when the animation set ends.
        ObjectAnimator emptyViewFade = ObjectAnimator.ofFloat(emptyView, View.ALPHA, 1, 0);
        ObjectAnimator listViewFade = ObjectAnimator.ofFloat(listView, View.ALPHA, 0, 1);
        AnimatorSet animSetXY = new AnimatorSet();
        animSetXY.playTogether(emptyViewFade, listViewFade);
        animSetXY.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                emptyView.setVisibility(View.GONE);
            }
        });
        animSetXY.start();
    }

    private void showEmptyView() {
        emptyView.setVisibility(View.VISIBLE);
        // The message fades in from clear, while the list is hidden at once with no fade.
        ObjectAnimator fadeEmptyToVisible = ObjectAnimator.ofFloat(emptyView, View.ALPHA, 0, 1);
        fadeEmptyToVisible.start();
        listView.setVisibility(View.GONE);
    }


    private List<ScanEntry> retrieveScanEntries() {
        return ScanEntryFacade.selectAllOrderedByMostRecent();
    }
}
