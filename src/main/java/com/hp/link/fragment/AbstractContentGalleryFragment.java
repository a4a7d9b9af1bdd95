/*
 * Base for gallery fragments that each show one PayoffDataContent, passed as a parcelable argument
 * under PAYOFF_CONTENT_BUNDLE_KEY and required by onCreate; getTitle returns its label, and each
 * subclass supplies its own back handling.
 */
package com.hp.link.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.hp.link.coins.payoff.PayoffDataContent;

public abstract class AbstractContentGalleryFragment extends Fragment {
    public static final String PAYOFF_CONTENT_BUNDLE_KEY = "PAYOFF_CONTENT";

    protected PayoffDataContent payoffDataContent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        payoffDataContent = getArguments() != null ? (PayoffDataContent) getArguments().getParcelable(PAYOFF_CONTENT_BUNDLE_KEY) : null;
        // A missing arguments bundle and a missing entry both fail here, so getTitle can rely on
        // non-null content.
        if (payoffDataContent == null) {
            throw new IllegalArgumentException("Cannot create a Content Gallery Fragment without a PayoffDataContent");
        }
    }

    public String getTitle() {
        return payoffDataContent.getLabel();
    }

    public abstract boolean onBackPressed();
}
