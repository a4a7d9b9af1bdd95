package com.hp.link.diagnostics;

import android.os.Bundle;
import android.view.MenuItem;

import com.hp.link.R;
import com.hp.link.activity.BaseActivity;

/**
 * Hosts the diagnostics list of all scans (DiagnosticsFragment).
 */
public class DiagnosticsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container);
        if (savedInstanceState == null) {
            getFragmentManager()
                    .beginTransaction()
                    .add(R.id.container, new DiagnosticsFragment())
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
        return R.string.title_diagnostics;
    }
}
