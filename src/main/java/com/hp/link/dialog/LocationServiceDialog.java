package com.hp.link.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.hp.link.R;
import com.hp.link.fragment.AppPermissionLocationFragment;
import com.hp.link.utils.Geolocation;

import javax.inject.Inject;

/**
 * Asks whether scans may use the location: on the first run (FIRST_TIME_DIALOG) or when the
 * location setting is turned on while the device's location is off (ENABLE_LOCATION_SETTINGS).
 * Allowing it, while the app may not read the location or the device's location is off, goes on to
 * AppPermissionLocationFragment, which asks for both and then shows the section the dialog came
 * from.
 */
public class LocationServiceDialog extends BaseDialog {

    public static final String ENABLE_LOCATION_SETTINGS = AppPermissionLocationFragment.ENABLE_LOCATION_SETTINGS;
    public static final String FIRST_TIME_DIALOG = "FIRST_TIME_DIALOG";
    private static final String TYPE_OF_DIALOG = "TYPE_OF_DIALOG";

    public interface LocationServiceDialogCallback {
        void onAllow();

        void onDontAllow();
    }

    @Inject
    Geolocation geolocation;

    private LocationServiceDialogCallback callback;

    public void setCallback(LocationServiceDialogCallback callback) {
        this.callback = callback;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final String typeOfDialog = getArguments().getString(TYPE_OF_DIALOG);
        int message = ENABLE_LOCATION_SETTINGS.equals(typeOfDialog)
                ? R.string.location_service_off_message : R.string.location_first_time_message;
        return new AlertDialog.Builder(getActivity(), R.style.CustomDialogStyle_TwoButtons)
                .setTitle(R.string.location_dialog_title)
                .setMessage(message)
                .setPositiveButton(R.string.allow, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (callback != null) {
                            callback.onAllow();
                        }
                        if (!geolocation.isAppLocationServiceEnabled(getActivity())
                                || !geolocation.isLocationServiceEnabled(getActivity())) {
                            showAppPermissionLocation(typeOfDialog);
                        }
                    }
                })
                .setNegativeButton(R.string.dont_allow, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (callback != null) {
                            callback.onDontAllow();
                        }
                    }
                })
                .create();
    }

    private void showAppPermissionLocation(String typeOfDialog) {
        Bundle arguments = new Bundle();
        arguments.putString(TYPE_OF_DIALOG, typeOfDialog);
        AppPermissionLocationFragment fragment = new AppPermissionLocationFragment();
        fragment.setArguments(arguments);
        getFragmentManager().beginTransaction()
                .replace(R.id.container, fragment)
                .commit();
    }
}
