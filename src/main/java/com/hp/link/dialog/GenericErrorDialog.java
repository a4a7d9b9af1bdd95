/*
 * The two factories put the title and the message into the arguments bundle under fixed keys, and
 * onCreateDialog reads them back from there. Because the values live in the arguments, the dialog
 * can be built again after the fragment is recreated.
 */
package com.hp.link.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.hp.link.R;

/**
 * Error dialog with a title, a message and one OK button. The title is a string resource; the
 * message is a string resource or a text, both kept in the arguments.
 */
public class GenericErrorDialog extends BaseDialog {

    private static final String TITLE = "TITLE";
    private static final String MESSAGE = "MESSAGE";
    /**
     * A separate key for a text message; whether it is present decides which message form
     * onCreateDialog uses.
     */
    private static final String MESSAGE_STRING = "MESSAGE_STRING";

    public static GenericErrorDialog fromTitleAndMessage(int titleResourceId, int messageResourceId) {
        Bundle arguments = new Bundle();
        arguments.putInt(TITLE, titleResourceId);
        arguments.putInt(MESSAGE, messageResourceId);
        GenericErrorDialog dialog = new GenericErrorDialog();
        dialog.setArguments(arguments);
        return dialog;
    }

    public static GenericErrorDialog fromTitleAndMessageString(int titleResourceId, String message) {
        Bundle arguments = new Bundle();
        arguments.putInt(TITLE, titleResourceId);
        arguments.putString(MESSAGE_STRING, message);
        GenericErrorDialog dialog = new GenericErrorDialog();
        dialog.setArguments(arguments);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        // A text message wins when its key is present. Otherwise MESSAGE must hold a real resource
        // id, because getInt gives 0 for a missing key and 0 names no string.
        CharSequence message = arguments.containsKey(MESSAGE_STRING)
                ? arguments.getString(MESSAGE_STRING) : getString(arguments.getInt(MESSAGE));
        return new AlertDialog.Builder(getActivity(), R.style.CustomDialogStyle)
                .setTitle(arguments.getInt(TITLE))
                .setMessage(message)
                .setNeutralButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // dismiss() goes through BaseDialog.onDismiss, so a DialogDismissedEvent
                        // is posted while the dialog is resumed.
                        dialog.dismiss();
                    }
                })
                .create();
    }
}
