package com.hp.link.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.hp.linkreadersdk.utils.ShareIntentFactory;

import java.util.ArrayList;

import javax.inject.Inject;

/**
 * Lists the applications that can share the content (SHARE_CONTENT, SHARE_LABEL), each with its
 * icon and name; choosing one sends the share intent to that application.
 */
public class ChooseApplicationDialog extends BaseDialog {

    public static final String APPLICATIONS = "APPLICATIONS";
    private static final String SHARE_CONTENT = "SHARE_CONTENT";
    private static final String SHARE_LABEL = "SHARE_LABEL";

    @Inject
    ShareIntentFactory intentFactory;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final ArrayList<ResolveInfo> applications = getArguments().getParcelableArrayList(APPLICATIONS);
        final PackageManager packageManager = getActivity().getPackageManager();

        ArrayAdapter<ResolveInfo> adapter = new ArrayAdapter<ResolveInfo>(getActivity(),
                android.R.layout.select_dialog_item, android.R.id.text1, applications) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                ResolveInfo application = getItem(position);
                view.setText(application.loadLabel(packageManager));
                view.setCompoundDrawablesWithIntrinsicBounds(application.loadIcon(packageManager), null, null, null);
                return view;
            }
        };

        return new AlertDialog.Builder(getActivity())
                .setAdapter(adapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        shareWith(getActivity(), applications.get(which));
                        dialog.dismiss();
                    }
                })
                .create();
    }

    private void shareWith(Context context, ResolveInfo application) {
        Intent intent = intentFactory.createSendIntent(getArguments().getString(SHARE_CONTENT),
                getArguments().getString(SHARE_LABEL));
        intent.setClassName(application.activityInfo.packageName, application.activityInfo.name);
        context.startActivity(intent);
    }
}
