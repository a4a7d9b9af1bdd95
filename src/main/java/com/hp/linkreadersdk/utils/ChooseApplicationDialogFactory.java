package com.hp.linkreadersdk.utils;

import android.content.pm.ResolveInfo;
import android.os.Bundle;

import com.hp.linkreadersdk.dialog.ChooseApplicationDialog;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Packs the dialog inputs into fragment arguments.
 */
public class ChooseApplicationDialogFactory {

    @Inject
    public ChooseApplicationDialogFactory() {
    }

    public ChooseApplicationDialog create(List<ResolveInfo> applicationList, String shareContent, String shareLabel) {
        ChooseApplicationDialog dialog = new ChooseApplicationDialog();
        Bundle parameters = new Bundle();
        parameters.putParcelableArrayList(ChooseApplicationDialog.APPLICATIONS, new ArrayList<>(applicationList));
        parameters.putString(ChooseApplicationDialog.SHARE_CONTENT, shareContent);
        parameters.putString(ChooseApplicationDialog.SHARE_LABEL, shareLabel);
        dialog.setArguments(parameters);
        return dialog;
    }
}
