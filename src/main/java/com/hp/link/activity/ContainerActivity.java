package com.hp.link.activity;

import android.app.Fragment;
import android.os.Bundle;
import android.view.MenuItem;

import com.hp.link.R;

/**
 * A screen that shows one fragment (in R.layout.activity_container) under its action bar title;
 * up closes it.
 */
public abstract class ContainerActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container);
        if (savedInstanceState == null) {
            getFragmentManager()
                    .beginTransaction()
                    .add(R.id.container, createFragment())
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

    /**
     * The fragment the screen shows.
     */
    protected abstract Fragment createFragment();
}
