/*
 * Supplies ContainerActivity with a new DiagnosticsFragment and the diagnostics title;
 * ContainerActivity does the hosting itself.
 */
package com.hp.link.diagnostics;

import android.app.Fragment;

import com.hp.link.R;
import com.hp.link.activity.ContainerActivity;

/**
 * Hosts the diagnostics list of all scans (DiagnosticsFragment).
 */
public class DiagnosticsActivity extends ContainerActivity {

    @Override
    protected Fragment createFragment() {
        return new DiagnosticsFragment();
    }

    @Override
    protected int getActionBarTitle() {
        return R.string.title_diagnostics;
    }
}
