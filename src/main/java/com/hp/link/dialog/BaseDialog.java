package com.hp.link.dialog;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import com.hp.link.LiveLinkApp;
import com.squareup.otto.Bus;

import javax.inject.Inject;

/**
 * Base of the app's dialogs: injected from the app graph; tells the bus when it comes up
 * (DialogResumedEvent) and when it goes away (DialogDismissedEvent), so that the screen behind can
 * pause and resume its work.
 */
public abstract class BaseDialog extends DialogFragment {

    @Inject
    protected Bus bus;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((LiveLinkApp) getActivity().getApplication()).getObjectGraph().inject(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        bus.post(new DialogResumedEvent());
    }

    /**
     * Posted when the user dismisses the dialog; not when it goes with its screen.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (isResumed()) {
            bus.post(new DialogDismissedEvent());
        }
    }

    public static class DialogResumedEvent {
    }

    public static class DialogDismissedEvent {
    }
}
