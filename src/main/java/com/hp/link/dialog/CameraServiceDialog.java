/*
 * Builds a two-button alert. Open settings starts the system details screen for this app's own
 * package, where camera access can be granted. Cancel has a null listener, so it only closes the
 * dialog.
 */
package com.hp.link.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import com.hp.link.R;

/**
 * Tells that scanning needs the camera, which the app may not use, and offers the app's settings.
 */
public class CameraServiceDialog extends BaseDialog {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity(), R.style.CustomDialogStyle_TwoButtons)
                .setTitle(R.string.camera_dialog_title)
                .setMessage(R.string.camera_dialog_message)
                .setPositiveButton(R.string.open_settings, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Uri.fromParts gives a package:<name> URI, which is the form
                        // ACTION_APPLICATION_DETAILS_SETTINGS needs to pick out this app.
                        startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", getActivity().getPackageName(), null)));
                    }
                })
                .setNegativeButton(R.string.action_cancel, null)
                .create();
    }
}
