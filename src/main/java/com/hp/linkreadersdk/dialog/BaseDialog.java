/*
 * Base for the SDK's dialog fragments. It adds itself to a fragment manager without a state-loss
 * check and fills the injected event bus in onCreate. It broadcasts a presenting event when it
 * resumes and a dismissed event when it closes.
 */
package com.hp.linkreadersdk.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.hp.linkreadersdk.Injector;
import com.hp.linkreadersdk.presenter.PresentationBroadcastEvents;
import com.squareup.otto.Bus;

import javax.inject.Inject;

public abstract class BaseDialog extends DialogFragment {

    @Inject protected Bus bus;

    /**
     * commitAllowingStateLoss lets show run after the activity has saved its state, where a plain
     * commit would throw.
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclasses can use bus only after this runs.
        Injector.getObjectGraph().inject(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        PresentationBroadcastEvents.sendIsPresentingEvent(getActivity());
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        FragmentActivity activity = getActivity();
        if (activity != null) {
            PresentationBroadcastEvents.sendDidDismissEvent(activity);
        }
    }
}
