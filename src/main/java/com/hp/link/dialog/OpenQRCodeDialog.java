/*
 * The raw code text serves as both the message and the target. Open parses it as a URI and asks
 * the system to view it, so any scheme that some app handles will open; an http link, for example,
 * goes to a browser.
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
 * Shows the content of a QR code (argument QR_CODE) and offers to open it.
 */
public class OpenQRCodeDialog extends BaseDialog {

    public static final String QR_CODE = "QR_CODE";

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final String content = getArguments().getString(QR_CODE);
        return new AlertDialog.Builder(getActivity(), R.style.CustomDialogStyle_TwoButtons)
                .setTitle(R.string.open_qr_code_title)
                .setMessage(content)
                .setPositiveButton(R.string.open, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // When no app can view the URI, ActivityNotFoundException is caught
                            // and only logged, and the dialog closes as it does for any button.
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(content)));
                        } catch (ActivityNotFoundException e) {
                            Timber.w("Nothing opens " + content);
                        }
                    }
                })
                .setNegativeButton(R.string.action_cancel, null)
                .create();
    }
}
