package com.hp.linkreadersdk.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * Error dialog with a title, a message and one OK button. Both texts are string resource ids kept
 * in the arguments, so the dialog survives being recreated.
 */
public class GenericErrorDialog extends BaseDialog {

    private static final String TITLE = "TITLE";
    private static final String MESSAGE = "MESSAGE";

    public static GenericErrorDialog fromTitleAndMessage(int titleResourceId, int messageResourceId) {
        Bundle arguments = new Bundle();
        arguments.putInt(TITLE, titleResourceId);
        arguments.putInt(MESSAGE, messageResourceId);
        GenericErrorDialog dialog = new GenericErrorDialog();
        dialog.setArguments(arguments);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(getArguments().getInt(TITLE))
                .setMessage(getArguments().getInt(MESSAGE))
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();
    }
}
