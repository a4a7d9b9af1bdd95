/*
 * Asks for fine location permission when created, stores the answer in preferences, then replaces
 * itself with the next screen. When permission is granted it first opens the system location
 * settings and switches screens once that activity returns; when denied it switches at once. The
 * next screen is settings when the TYPE_OF_DIALOG argument equals ENABLE_LOCATION_SETTINGS, and
 * scan otherwise.
 */
package com.hp.link.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;

import com.hp.link.LiveLinkApp;
import com.hp.link.R;
import com.hp.link.navigation.Section;
import com.hp.link.preference.LiveLinkPreferences;

import javax.inject.Inject;

public class AppPermissionLocationFragment extends BaseFragment {

    public static String ENABLE_LOCATION_SETTINGS = "ENABLE_LOCATION_SETTINGS";
    private static String TYPE_OF_DIALOG = "TYPE_OF_DIALOG";

    @Inject
    Section.FragmentFactory sectionFragmentFactory;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((LiveLinkApp) getActivity().getApplicationContext()).getObjectGraph().inject(this);
        bus.register(this);
        // Request code 200 is the one matched in onRequestPermissionsResult.
        requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 200);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 200) {
            // An empty grantResults array, as after an interrupted request, counts as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 100);
                LiveLinkPreferences.updateEnableLocationService(this.getActivity(), true);
            } else {
                LiveLinkPreferences.updateEnableLocationService(this.getActivity(), false);
                startSelectedFragment();

            }
        }
    }

    private void startSelectedFragment() {
        Section section = Section.SCAN;

        // Requires an arguments bundle holding a TYPE_OF_DIALOG value.
        if (getArguments().get(TYPE_OF_DIALOG).equals(ENABLE_LOCATION_SETTINGS)) {
            section = Section.SETTINGS;
        }

        getFragmentManager().beginTransaction()
                .replace(R.id.container, sectionFragmentFactory.forSection(getActivity(), section), section.toString()).commit();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 100) {
            // resultCode is not checked: whatever the user did in the settings screen, the next
            // screen opens.
            startSelectedFragment();
        }
    }
}
