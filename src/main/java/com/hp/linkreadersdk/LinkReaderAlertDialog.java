/*
 * A platform AlertDialog preset with a positive OK button whose only action is dismiss. Subclasses
 * such as PayoffContentDialog fill in the title and message through the two setters.
 */
package com.hp.linkreadersdk;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Alert with a title, a message and an OK button that dismisses it.
 */
public class LinkReaderAlertDialog extends AlertDialog {

    public LinkReaderAlertDialog(Context context) {
        super(context);
        // The label comes from the framework's own string resource, so it follows the device
        // language.
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }

    public void setAlertTitle(String title) {
        setTitle(title);
    }

    public void setAlertMessage(String message) {
        setMessage(message);
    }
}
