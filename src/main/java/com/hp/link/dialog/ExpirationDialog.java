/*
 * A plain Activity with a dialog layout rather than a BaseDialog, so it posts no dialog bus
 * events. Each of its two buttons acts and then finishes the activity.
 */
package com.hp.link.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.hp.link.R;
import com.hp.link.auth.LinkHPIDAuthenticationService;
import com.hp.link.preference.LiveLinkPreferences;

/**
 * Shown as a dialog over the current screen when the shopper's session has expired: sign in again,
 * or sign out.
 */
public class ExpirationDialog extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.session_expired);
        setContentView(R.layout.dialog_expiration);

        findViewById(R.id.expiration_sign_in).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LinkHPIDAuthenticationService.presentHPIDLoginPage(ExpirationDialog.this, ExpirationDialog.this);
                // finish() follows each action, so either button closes this screen whatever the
                // action started.
                finish();
            }
        });
        findViewById(R.id.expiration_sign_out).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LiveLinkPreferences.signOutGhostShopper(ExpirationDialog.this);
                finish();
            }
        });
    }
}
