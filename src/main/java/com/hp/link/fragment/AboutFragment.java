/*
 * Shows the app's version text and, in debug environments, the reader SDK version; repeated taps
 * on that text open the developer password dialog. onCreateView inflates the layout, binds
 * textView through ButterKnife, fills it from the package info and attaches the tap counter, while
 * onStart reports the screen to analytics.
 */
package com.hp.link.fragment;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.talbemex.dms.readers.Manager;
import com.hp.link.LiveLinkApp;
import com.hp.link.R;
import com.hp.link.developer.PasswordEntryDialog;

import timber.log.Timber;

public class AboutFragment extends BaseFragment {

    private static final String SCREEN_NAME = "About";
    @InjectView(R.id.about_text)
    TextView textView;

    /**
     * Taps counted toward the developer dialog; kept only in this instance, so it starts again at
     * zero whenever the fragment is recreated.
     */
    private int clickCounter = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        analytics.sendScreenHit(getActivity(), SCREEN_NAME);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container,
                             final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_about, container, false);

        // Binding has to happen before textView is used below, or the field would still be null.
        ButterKnife.inject(this, view);

        try {
            Activity activity = getActivity();

            if (activity != null) {
                PackageInfo pInfo = activity.getPackageManager().
                        getPackageInfo(activity.getPackageName(), 0);

                // about_text is a format string that takes versionName first, then versionCode.
                String version = String.format(
                        getString(R.string.about_text),
                        pInfo.versionName,
                        pInfo.versionCode);

                StringBuilder res = new StringBuilder();
                res.append(version);
                // No separator is added here, so the SDK text follows the version text directly
                // unless about_text itself ends with one.
                if (LiveLinkApp.isDebugEnvironment()) {
                    res.append("DMSDK : ");
                    res.append(Manager.getInstance().getSdkVersion());
                }
                textView.setText(res.toString());
            }

        } catch (PackageManager.NameNotFoundException e) {
            Timber.e("Error setting navigation_drawer_item_text text", e);
        }

        textView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Taps 1 to 11 raise the counter from 0 to 11; the 12th tap sees 11 > 10, opens
                // the dialog and resets to 0, so each further 12 taps open it again.
                if (AboutFragment.this.clickCounter > 10) {
                    new PasswordEntryDialog().show(AboutFragment.this.getFragmentManager(), PasswordEntryDialog.TAG);
                    clickCounter = 0;
                } else {
                    AboutFragment.this.clickCounter++;
                }
            }
        });

        return view;
    }
}
