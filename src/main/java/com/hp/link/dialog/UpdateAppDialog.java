/*
 * A two-button alert. Its positive button opens this app's store page through a market: URI built
 * from the package name, and Not now only closes it.
 */
package com.hp.link.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.hp.link.R;

import timber.log.Timber;

/**
 * Tells that a newer version of the app is needed and offers its page in the store.
 */
public class UpdateAppDialog extends BaseDialog {

    public static final String TAG = "UpdateAppDialog";

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity(), R.style.CustomDialogStyle_TwoButtons)
                .setTitle(R.string.update_app_title)
                .setMessage(R.string.update_app_message)
                .setPositiveButton(R.string.update_app_action, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openStorePage();
                    }
                })
                .setNegativeButton(R.string.not_now, null)
                .create();
    }

    private void openStorePage() {
        try {
            // The market scheme needs a store app on the device. Without one, the
            // ActivityNotFoundException is caught and logged, and nothing opens.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getActivity().getPackageName())));
        } catch (ActivityNotFoundException e) {
            Timber.w("No store app to open");
        }
    }
}
