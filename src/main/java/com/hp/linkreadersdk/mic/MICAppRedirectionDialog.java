/*
 * Confirmation dialog whose title and message resource ids come from its arguments, which
 * createDialogForAppRedirection fills. On Continue, the dialog posts a MicRedirectionActionEvent
 * on the bus inherited from BaseDialog if the redirection argument is the MIC marker, then
 * dismisses. Cancel, or a touch outside, only cancels.
 */
package com.hp.linkreadersdk.mic;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.hp.linkreadersdk.R;
import com.hp.linkreadersdk.dialog.BaseDialog;

public class MICAppRedirectionDialog extends BaseDialog {

    public static final String TAG = MICAppRedirectionDialog.class.getName();

    private static final String TITLE = "TITLE";
    private static final String MESSAGE = "MESSAGE";
    private static final String REDIRECTION = "REDIRECTION";
    private static final String REDIRECT_TO_MIC = "MIC";

    /**
     * Reads the title and message ids while building, so a dialog without those arguments fails
     * here with IllegalArgumentException.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View customborderDialog = getActivity().getLayoutInflater().inflate(R.layout.mic_message, null);
        ((TextView) customborderDialog.findViewById(android.R.id.text1)).setText(getMessageResourceId());
        AlertDialog alertDialog =
                new AlertDialog.Builder(getActivity())
                .setTitle(getTitleResourceId())
                .setView(customborderDialog)
                .setNegativeButton(R.string.action_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .setNeutralButton(R.string.action_continue, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        Bundle arguments = getArguments();
                        String redirection = arguments.getString(REDIRECTION);
                        // Only the MIC redirection value posts the event; any other string just
                        // dismisses.
                        if (redirection.equals(REDIRECT_TO_MIC)) {
                            bus.post(new MicRedirectionActionEvent());
                        }
                        dialog.dismiss();
                    }
                }).create();
        // A tap outside cancels like the Cancel button, without posting anything.
        alertDialog.setCanceledOnTouchOutside(true);
        return alertDialog;
    }

    /**
     * Carries no data; bus subscribers react to its type alone.
     */
    public class MicRedirectionActionEvent {
    }

    /**
     * Rejects a missing key rather than letting getInt fall back to 0, which is not a valid
     * resource id.
     */
    protected int getTitleResourceId() {
        if (!getArguments().containsKey(TITLE)) {
            throw new IllegalArgumentException();
        }

        return getArguments().getInt(TITLE);
    }

    protected int getMessageResourceId() {
        if (!getArguments().containsKey(MESSAGE)) {
            throw new IllegalArgumentException();
        }

        return getArguments().getInt(MESSAGE);
    }

    /**
     * Bundles the redirection title and text ids with the MIC marker, the argument set that
     * onCreateDialog and the Continue handler read.
     */
    public static MICAppRedirectionDialog createDialogForAppRedirection() {
        Bundle arguments = new Bundle();
        arguments.putInt(TITLE, R.string.mic_redirection_title);
        arguments.putInt(MESSAGE, R.string.mic_redirection_text);
        arguments.putString(REDIRECTION, REDIRECT_TO_MIC);
        MICAppRedirectionDialog dialog = new MICAppRedirectionDialog();
        dialog.setArguments(arguments);

        return dialog;
    }
}
