/*
 * Shows the help_tips string array as a list with no item listener, plus an OK button that only
 * closes the dialog.
 */
package com.hp.link.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import com.hp.link.R;

/**
 * Lists the scanning tips.
 */
public class ScanHelpDialog extends BaseDialog {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity(), R.style.CustomDialogStyle)
                .setTitle(R.string.scan_help_title)
                .setItems(R.array.help_tips, null)
                .setNeutralButton(R.string.ok, null)
                .create();
    }
}
