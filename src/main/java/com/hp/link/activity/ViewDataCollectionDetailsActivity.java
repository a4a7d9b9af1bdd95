package com.hp.link.activity;

import android.os.Bundle;
import android.view.MenuItem;

import com.hp.link.R;
import com.hp.link.fragment.ViewDataCollectionDetailsFragment;

/**
 * Shows the data collection notice (ViewDataCollectionDetailsFragment), opened from the settings.
 */
public class ViewDataCollectionDetailsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container);
        if (savedInstanceState == null) {
            getFragmentManager()
                    .beginTransaction()
                    .add(R.id.container, new ViewDataCollectionDetailsFragment())
                    .commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected int getActionBarTitle() {
        return R.string.data_collection_details_title;
    }
}
