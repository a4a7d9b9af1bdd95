/*
 * Extends Activity directly, so unlike BaseActivity screens it is neither injected nor registered
 * on the bus.
 */
package com.hp.link.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;

import com.hp.link.R;

/**
 * Lists the open source libraries in the app with their licences, opened from the settings.
 */
public class LicensesActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.licenses_title);
        setContentView(R.layout.activity_licenses);
        // The action bar can be absent, for example under a theme without one, so up is enabled
        // only when it exists.
        if (getActionBar() != null) {
            getActionBar().setDisplayHomeAsUpEnabled(true);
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
}
