/*
 * Shows a one-field password dialog. OK reads the field and either posts ShowDeveloperOptionEvent
 * on the bus inherited from BaseDialog or shows a short wrong-password toast. Cancel only closes
 * the dialog.
 */
package com.hp.link.developer;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.hp.link.R;
import com.hp.link.dialog.BaseDialog;
import com.hp.link.fragment.NavigationDrawerFragment;

/**
 * Asks for the developer password; the right one adds the developer section to the drawer
 * (ShowDeveloperOptionEvent).
 */
public class PasswordEntryDialog extends BaseDialog {

    public static final String TAG = "PasswordEntryDialog";

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The view is inflated with a null parent because the AlertDialog hosts it itself. The
        // final reference lets the OK handler find the field later.
        final View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_password_entry, null);
        return new AlertDialog.Builder(getActivity(), R.style.CustomDialogStyle_TwoButtons)
                .setTitle(R.string.developer_password_title)
                .setView(view)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The text is read when OK is pressed, not when the dialog is built, so it
                        // holds what the user typed.
                        String password = ((EditText) view.findViewById(R.id.password_entry)).getText().toString();
                        if (isPasswordCorrect(password)) {
                            bus.post(new NavigationDrawerFragment.ShowDeveloperOptionEvent());
                        } else {
                            Toast.makeText(getActivity(), R.string.wrong_password, Toast.LENGTH_SHORT).show();
                        }
                    }
                })
                .setNegativeButton(R.string.action_cancel, null)
                .create();
    }

    /**
     * The app holds no developer password, so every entry is refused.
     */
    private boolean isPasswordCorrect(String password) {
        return false;
    }
}
