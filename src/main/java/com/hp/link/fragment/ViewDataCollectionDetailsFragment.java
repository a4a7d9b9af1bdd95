/*
 * Shows the data collection details page. It inflates fragment_view_details, then sets the notice
 * title and makes the privacy links text view respond to taps. Both views are looked up through
 * the activity rather than the inflated root, so they must be reachable from the activity's view
 * hierarchy when onViewCreated runs.
 */
package com.hp.link.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.hp.link.R;

public class ViewDataCollectionDetailsFragment extends Fragment {
    public static class OnClickEvent {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public ViewDataCollectionDetailsFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_view_details, container, false);

        ButterKnife.inject(this, rootView);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        setNoticeTitle();
        makeLinksClickable();
    }

    private void makeLinksClickable() {
        TextView linksTextView = (TextView) getActivity().findViewById(R.id.data_collection_privacy_links);
        // LinkMovementMethod lets taps on link spans in the text open them; without it the links
        // are drawn but do nothing when tapped.
        linksTextView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void setNoticeTitle() {
        TextView dataCollectionText = (TextView) getActivity().findViewById(R.id.data_collection);
        dataCollectionText.setText(R.string.data_collection_details_title);
    }
}
