/*
 * Records scan results for the scan screen and reacts to an accepted MIC redirection. logScanInfo
 * builds a ScanInfo row (time to trigger, flash state, payload and setup info), saves it and sends
 * timing analytics. Later calls update that same row through the shared current field. The handler
 * registers on the Otto bus when constructed, and on a redirection event it closes the camera and
 * opens LabelScanActivity. setScanFragment must run before logScanInfo or the event handler, since
 * both go through the fragment.
 */
package com.hp.link.scan;

import android.content.Context;
import android.content.Intent;

import com.talbemex.dms.helpers.camerahelper.Camera2Wrapper;
import com.talbemex.dms.helpers.camerahelper.CameraWrapper;
import com.hp.esupplies.copyprotection.labelverifier.LabelScanActivity;
import com.hp.link.LiveLinkApp;
import com.hp.link.activity.MainActivity;
import com.hp.link.analytics.GA;
import com.hp.link.analytics.TimingEvent;
import com.hp.link.payoff.DialogsControl;
import com.hp.link.resolver.PayoffIntentFactory;
import com.hp.link.utils.TelephonyState;
import com.hp.linkreadersdk.mic.MICAppRedirectionDialog;
import com.hp.linkreadersdk.mic.MicHelper;
import com.hp.linkreadersdk.resolver.PayloadSource;
import com.hp.linkreadersdk.scan.ScanEntry;
import com.hp.linkreadersdk.scan.ScanInfo;
import com.hp.linkreadersdk.scan.SetupInfo;
import com.hp.linkreadersdk.utils.FlashHelper;
import com.hp.linkreadersdk.utils.Utils;
import com.reactiveandroid.query.Select;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import javax.inject.Inject;

import timber.log.Timber;

public class TriggerHandler {

    public static final String QR_CODE_TYPE_LABEL = "qrCodeTypeLabel";
    @Inject
    FlashHelper flashHelper;
    protected Context context;
    protected GA analytics;
    PayoffIntentFactory payoffIntentFactory;
    DialogsControl dialogsControl;
    @Inject
    TelephonyState telephonyState;
    private MicHelper micHelper;
    private static final String NO_FLASH = "NO FLASH";
    private ScanFragment scanFragment;
    private ScanInfo current;
    private Bus bus;

    @Inject
    public TriggerHandler(Context context, GA analytics, PayoffIntentFactory payoffIntentFactory,
                          FlashHelper flashHelper, DialogsControl dialogsControl, Bus bus) {
        this.context = context;
        this.analytics = analytics;
        this.payoffIntentFactory = payoffIntentFactory;
        this.flashHelper = flashHelper;
        this.dialogsControl = dialogsControl;
        this.micHelper = new MicHelper();
        this.bus = bus;
        // Registration makes @Subscribe methods such as onAcceptedRedirection receive events. The
        // app's object graph then injects the @Inject fields, so the flashHelper set above gets
        // overwritten.
        this.bus.register(this);
        ((LiveLinkApp) context.getApplicationContext()).inject(this);
    }

    public void setScanFragment(ScanFragment scanFragment) {
        this.scanFragment = scanFragment;
    }

    private void stopScanning() {
        scanFragment.stopScanning();
    }

    private void startLinking() {
        scanFragment.startLinking();
    }

    public void logScanInfo(PayloadSource payloadSource,
                            String payload,
                            String detectorVersion) {
        long timeToTrigger = Long.valueOf(scanFragment.getSessionDuration());
        current = new ScanInfo();
        current.setTimeToTrigger(timeToTrigger);
        current.setPayloadSource(payloadSource);

        // Flash status comes from one of three sources: the Camera2 torch state mapped to
        // "on"/"off", the legacy camera's cached flash mode string, or NO_FLASH when the device
        // has no flash. On SecurityException the status stays unset and the host activity, which
        // must be a MainActivity, is asked to check permissions.
        if (flashHelper.deviceHasFlash(context)) {
            try {
                if (Utils.isAndroidLAndUsingCamera2()) {
                    current.setFlashStatus(Camera2Wrapper.get().isTorchOn() ? "on" : "off");
                } else {
                    current.setFlashStatus(CameraWrapper.get().getCachedParameters().getFlashMode());
                }
            } catch (SecurityException e) {
                ((MainActivity) scanFragment.getActivity()).checkPermission();
                Timber.e("Camera is not available.");
            }
        } else {
            current.setFlashStatus(NO_FLASH);
        }

        // Watermark payloads are not stored
        if (payloadSource == PayloadSource.WATERMARK) {
            current.setPayloadData("");
        } else {
            current.setPayloadData(payload);
        }
        // The row is saved before timing is sent. current keeps pointing to it, so
        // setScanInfoRelatedEntry and setTriggerErrorOnLogEntry update and re-save that same
        // entry.
        current.setSetupInfo(getRepositoryInfo(detectorVersion));
        current.save();
        logTimeToTrigger(payloadSource, timeToTrigger);
    }

    private void logTimeToTrigger(PayloadSource payloadSource, long timeToTrigger) {
        // Every trigger is timed under the general event. A watermark trigger is also timed under
        // its own event, so it sends two timings.
        analytics.sendTiming(context, TimingEvent.SCAN_TIME_TO_TRIGGER, timeToTrigger);
        if (payloadSource.equals(PayloadSource.WATERMARK)) {
            analytics.sendTiming(context, TimingEvent.SCAN_TIME_TO_TRIGGER_WATERMARK, timeToTrigger);
        }
    }

    private SetupInfo getRepositoryInfo(String detectorVersion) {
        // Takes the SetupInfo row with the highest id. A null detectorVersion leaves its stored
        // version as is. Otherwise the version is set on the fetched object in memory.
        SetupInfo setupInfo = Select.from(SetupInfo.class)
                .orderBy("id DESC")
                .fetchSingle();
        if (detectorVersion != null) {
            setupInfo.setDetectorVersion(detectorVersion);
        }
        return setupInfo;
    }

    public void setScanInfoRelatedEntry(ScanEntry entry) {
        // Requires an earlier logScanInfo call; before it, current is null.
        this.current.setScanEntry(entry);
        this.current.save();
    }

    private void setTriggerErrorOnLogEntry(String error) {
        current.setTriggerError(error);
        current.save();
    }

    @Subscribe
    public void onAcceptedRedirection(MICAppRedirectionDialog.MicRedirectionActionEvent event) {
        try {
            // Closes whichever camera wrapper the device uses, the same choice as in logScanInfo,
            // before starting LabelScanActivity. The intent is built on the application context
            // but started through the fragment.
            if (Utils.isAndroidLAndUsingCamera2()) {
                Camera2Wrapper.get().close(null);
            } else {
                CameraWrapper.get().close(null);
            }
        } catch (SecurityException e) {
            ((MainActivity) scanFragment.getActivity()).checkPermission();
            Timber.e("Camera is not available.");
        }
        Intent intent = new Intent(this.scanFragment.getActivity().getApplicationContext(), LabelScanActivity.class);
        scanFragment.startActivity(intent);
    }
}
