/*
 * Gives ContainerActivity the fragment and the action bar title. The fragment is built only on a
 * fresh start and not when the activity is restored from saved state.
 */
package com.hp.link.activity;

import android.app.Fragment;

import com.hp.link.R;
import com.hp.link.fragment.ViewDataCollectionDetailsFragment;

/**
 * Shows the data collection notice (ViewDataCollectionDetailsFragment), opened from the settings.
 */
public class ViewDataCollectionDetailsActivity extends ContainerActivity {

    @Override
    protected Fragment createFragment() {
        return new ViewDataCollectionDetailsFragment();
    }

    @Override
    protected int getActionBarTitle() {
        return R.string.data_collection_details_title;
    }
}
