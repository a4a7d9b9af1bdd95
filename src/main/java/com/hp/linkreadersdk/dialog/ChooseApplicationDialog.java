/*
 * onCreateDialog hands the fragment's activity, its arguments and the injected intent factory to
 * the static createDialog. That method builds a list from the ResolveInfo entries stored under
 * APPLICATIONS, with each row's label and icon loaded through the package manager. A click builds
 * a send intent from SHARE_CONTENT and SHARE_LABEL, points it at the chosen activity, starts it
 * and then dismisses the dialog. The arguments must hold APPLICATIONS as a parcelable ArrayList,
 * since the adapter and the click handler both read that list.
 */
package com.hp.linkreadersdk.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.hp.linkreadersdk.utils.ShareIntentFactory;

import java.util.ArrayList;

import javax.inject.Inject;

/**
 * Lists the applications that can share the content, each with its icon and name. Choosing one
 * sends the share intent to that application only.
 */
public class ChooseApplicationDialog extends BaseDialog {

    /**
     * These are the keys of the argument Bundle that createDialog and shareWith read.
     */
    public static final String APPLICATIONS = "APPLICATIONS";
    public static final String SHARE_CONTENT = "SHARE_CONTENT";
    public static final String SHARE_LABEL = "SHARE_LABEL";

    /**
     * Used only when the dialog is built, to create the send intent for the chosen application.
     */
    @Inject
    ShareIntentFactory intentFactory;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return createDialog(getActivity(), getArguments(), intentFactory);
    }

    /**
     * The list for the arguments of a dialog of this kind (APPLICATIONS, SHARE_CONTENT and
     * SHARE_LABEL); the app's own chooser dialog shows the same list.
     */
    public static Dialog createDialog(final Activity activity, final Bundle arguments, final ShareIntentFactory intentFactory) {
        final ArrayList<ResolveInfo> applications = arguments.getParcelableArrayList(APPLICATIONS);
        final PackageManager packageManager = activity.getPackageManager();

        // Rows use the platform select_dialog_item layout with its text1 view; getView replaces
        // the default text with the application's label and icon.
        ArrayAdapter<ResolveInfo> adapter = new ArrayAdapter<ResolveInfo>(activity,
                android.R.layout.select_dialog_item, android.R.id.text1, applications) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // The row view is cast to TextView, which holds only while the row layout's root
                // is that TextView.
                TextView view = (TextView) super.getView(position, convertView, parent);
                ResolveInfo application = getItem(position);
                view.setText(application.loadLabel(packageManager));
                Drawable icon = application.loadIcon(packageManager);
                // Puts the icon at its own size to the left of the label.
                view.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
                return view;
            }
        };

        return new AlertDialog.Builder(activity)
                .setAdapter(adapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the clicked row's position in the same list the adapter shows,
                        // so it picks the ResolveInfo that row displays.
                        shareWith(activity, arguments, intentFactory, applications.get(which));
                        dialog.dismiss();
                    }
                })
                .create();
    }

    private static void shareWith(Context context, Bundle arguments, ShareIntentFactory intentFactory, ResolveInfo application) {
        Intent intent = intentFactory.createSendIntent(arguments.getString(SHARE_CONTENT),
                arguments.getString(SHARE_LABEL));
        // Naming the package and activity makes the intent explicit, so it goes straight to the
        // chosen application without another chooser.
        intent.setClassName(application.activityInfo.packageName, application.activityInfo.name);
        context.startActivity(intent);
    }
}
