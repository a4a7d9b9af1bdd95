/*
 * Builds a ChooseApplicationDialog that carries the application list and two strings as fragment
 * arguments, creating a new dialog on each call.
 */
package com.hp.link.utils;

import android.os.Bundle;

import com.hp.link.dialog.ChooseApplicationDialog;

import java.util.ArrayList;

import javax.inject.Inject;

public class ChooseApplicationDialogFactory {

    @Inject
    public ChooseApplicationDialogFactory() {
    }

    /**
     * Elements of the raw applicationList must be Parcelable for the bundle. addToContactsContent
     * is stored under the SHARE_LABEL key.
     */
    public ChooseApplicationDialog create(final ArrayList applicationList, final String shareContent, final String addToContactsContent) {
        ChooseApplicationDialog dialog = new ChooseApplicationDialog();
        Bundle parameters = new Bundle();

        parameters.putParcelableArrayList(ChooseApplicationDialog.APPLICATIONS, applicationList);
        parameters.putString("SHARE_CONTENT", shareContent);
        parameters.putString("SHARE_LABEL", addToContactsContent);
        dialog.setArguments(parameters);
        return dialog;
    }
}
