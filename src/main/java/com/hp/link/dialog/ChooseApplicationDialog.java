package com.hp.link.dialog;

import android.app.Dialog;
import android.os.Bundle;

import com.hp.linkreadersdk.utils.ShareIntentFactory;

import javax.inject.Inject;

/**
 * Lists the applications that can share the content (SHARE_CONTENT, SHARE_LABEL), each with its
 * icon and name; choosing one sends the share intent to that application. The list is the SDK's
 * chooser list, shown in the app's kind of dialog.
 */
public class ChooseApplicationDialog extends BaseDialog {

    public static final String APPLICATIONS = com.hp.linkreadersdk.dialog.ChooseApplicationDialog.APPLICATIONS;

    @Inject
    ShareIntentFactory intentFactory;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return com.hp.linkreadersdk.dialog.ChooseApplicationDialog.createDialog(getActivity(), getArguments(), intentFactory);
    }
}
