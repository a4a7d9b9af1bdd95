/*
 * Shows the result of a resolved scan. onCreate reads a PrivateDataPayoff from the intent and
 * routes it by type. Web payoffs from watermarks and AR payoffs open WebViewActivity and finish,
 * other web payoffs show a PreviewInfoFragment, layout payoffs show a RichPayoffFragment, and
 * custom data either hands a URL back to the caller, opens a web view or shows an error. A static
 * timer runs from onCreate until a fragment is shown, and the elapsed time is written to the last
 * scan info. Orientation changes and finish post PayoffActivityOrientationChangedEvent on the bus.
 * Error paths mark the partial scan entry and show a dialog whose dismissal finishes the activity.
 */
package com.hp.linkreadersdk.payoff;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.Surface;
import android.view.View;

import com.google.common.base.Optional;
import com.hp.linkreadersdk.Injector;
import com.hp.linkreadersdk.LinkReaderAlertDialog;
import com.hp.linkreadersdk.R;
import com.hp.linkreadersdk.payoffs.AuraPayoff;
import com.hp.linkreadersdk.payoffs.CustomDataPayoff;
import com.hp.linkreadersdk.payoffs.PrivateDataPayoff;
import com.hp.linkreadersdk.payoffs.RichLayoutPayoff;
import com.hp.linkreadersdk.payoffs.WebPayoff;
import com.hp.linkreadersdk.activity.BaseActivity;
import com.hp.linkreadersdk.activity.WebViewActivity;
import com.hp.link.coins.error.CoinError;
import com.hp.linkreadersdk.enums.PayoffType;
import com.hp.linkreadersdk.fragment.RichPayoffFragment;
import com.hp.linkreadersdk.payload.TriggerType;
import com.hp.linkreadersdk.presenter.ErrorPresenter;
import com.hp.linkreadersdk.resolver.PayloadSource;
import com.hp.linkreadersdk.resolver.ResolveStatus;
import com.hp.linkreadersdk.resolver.preview.PreviewInfoFragment;
import com.hp.linkreadersdk.scan.ScanEntry;
import com.hp.linkreadersdk.scan.ScanEntryFacade;
import com.hp.linkreadersdk.scan.ScanInfoFacade;
import com.hp.linkreadersdk.utils.SystemUiUtils;
import com.hp.link.log.Timer;
import com.squareup.otto.Subscribe;

import java.io.Serializable;

import javax.inject.Inject;

public class PayoffActivity extends BaseActivity {

    public static final String PAYLOAD_SOURCE = "payloadSource";
    public static final String PARCEALABLE_PAYOFF_BUNDLE_KEY = "parceablePayoff";
    public static final String ERROR_BUNDLE_KEY = "error";
    public static final String CALLER_CLASS = "caller_class";
    public static final String URLPAYOFF_PARTIAL_SCANENTRY_KEY = "urlPayoffPartialScanEntry";
    public static final String PARTIAL_SCAN_ENTRY = "PARTIAL_SCAN_ENTRY";
    private PreviewInfoFragment previewInfoFragment;
    private RichPayoffFragment payoffFragment;
    private String url;
    private Object partialScanEntry;

    private static final String NOT_FOUND_REDIRECT_TO = "http://www.vendor.example/mobileapplanding";

    /**
     * Static, so every instance shares it and each onCreate restarts it; it stays null until the
     * first onCreate.
     */
    private static Timer linkingTimer;
    View progressView;
    View rootView;

    @Inject PayoffResultHandler payoffResultHandler;

    /**
     * Reports the interval of the most recently created instance's timer, so it is only valid
     * after onCreate has run at least once.
     */
    public static long getLinkingTimer() {
        return linkingTimer.getIntervalInMilli();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The timer starts before layout and injection, so the recorded linking time includes this
        // setup.
        linkingTimer = new Timer();
        linkingTimer.start();

        setContentView(R.layout.activity_payoff);

        // Must run before anything is posted to the bus, because it injects fields. BaseActivity
        // registers this activity as a subscriber in onResume.
        setup();
        progressView = findViewById(R.id.progressView);
        rootView = findViewById(R.id.rootView);

        // A null payoff, or a valid one of any type not handled below, leaves the activity showing
        // only its progress view.
        PrivateDataPayoff payoff = getIntent().getParcelableExtra(PARCEALABLE_PAYOFF_BUNDLE_KEY);

        if (payoff != null) {
            if (payoff.isValid()) {
                if (payoff.getPayoffType() == PayoffType.WEB) {
                    WebPayoff webPayoff = (WebPayoff) payoff;
                    // Only watermark web payoffs skip the preview; any other trigger is previewed
                    // under PayloadSource.QR_CODE, and back closes the activity.
                    if (webPayoff.getSource() == TriggerType.WATERMARK) {
                        launchWebview(webPayoff.getUrl());
                    } else {
                        startPreviewInfoFragment(webPayoff.getUrl(), PayloadSource.QR_CODE, (ScanEntry) getIntent().getParcelableExtra(URLPAYOFF_PARTIAL_SCANENTRY_KEY), true);
                    }
                } else if (payoff.getPayoffType() == PayoffType.AR) {
                    AuraPayoff auraPayoff = (AuraPayoff) payoff;
                    launchWebview(auraPayoff.getUrl());
                } else if (payoff.getPayoffType() == PayoffType.LAYOUT) {
                    RichLayoutPayoff layoutPayoff = (RichLayoutPayoff) payoff;
                    replaceContainerWithPayoffFragment(RichPayoffFragment.create(layoutPayoff));
                } else if (payoff.getPayoffType() == PayoffType.CUSTOM_DATA) {
                    CustomDataPayoff newPayoff = (CustomDataPayoff) payoff;
                    displayCustomDataPayoff(newPayoff);
                }
            } else {
                // On invalid content the message lists the missing fields, and dismissing the
                // dialog finishes the activity.
                showContentErrorDialog(payoff.describeMissingFields());
            }
        }
    }

    @Override
    public ScanEntry getStartingScanEntry() {
        // May return null when the caller did not supply a partial scan entry.
        return getIntent().getParcelableExtra(PARTIAL_SCAN_ENTRY);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The fullscreen check also returns false when no rich payoff fragment was shown, so
        // resuming without one skips straight to the orientation setup.
        if (isCoinsVideoInFullscreenMode()) {
            turnOffCoinsVideoFullscreenMode();
        }

        // This runs after super.onResume, so the orientation event is posted once the activity is
        // a bus subscriber.
        if (isDeviceInLandscapeOrientation()) {
            setupLandscapeOrientation();
        } else {
            setupPortraitOrientation();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Any orientation other than landscape, including undefined, is treated as portrait.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setupLandscapeOrientation();
        } else {
            setupPortraitOrientation();
        }
    }

    @Override
    public void finish() {
        // With a rich payoff fragment the real finish is deferred until its dismiss animation
        // ends, so this call returns before the activity is finishing.
        if (payoffFragment != null) {
            payoffFragment.runDismissAnimation(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    PayoffActivity.super.finish();
                    overridePendingTransition(0, android.R.anim.fade_out);
                    // Here the event is posted after finishing; the branch below posts it first.
                    sendOrientationEventOnFinish();
                }
            });
        } else {
            sendOrientationEventOnFinish();
            super.finish();
            // Example: a QR web payoff showed the preview, so it exits with fade_out; with no
            // fragment shown (for example an invalid payoff) it uses blink_out.
            int exitAnimationResId = previewInfoFragment == null ? R.anim.blink_out : android.R.anim.fade_out;
            overridePendingTransition(0, exitAnimationResId);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 0 is handled here. RESULT_OK just records the URL through
        // launchStegasisWeb, RESULT_CANCELED closes the activity, and any other result code is
        // ignored.
        if (requestCode == 0) {
            switch (resultCode) {
                case RESULT_OK:
                    launchStegasisWeb(url);
                    break;
                case RESULT_CANCELED:
                    finish();
                    break;
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {

        // While video is fullscreen, back only leaves fullscreen and, in landscape, restores the
        // landscape container layout instead of leaving the activity.
        if (isCoinsVideoInFullscreenMode()) {
            turnOffCoinsVideoFullscreenMode();

            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                payoffFragment.setContentContainerLandscapeLayout();
            }

        } else {
            super.onBackPressed();
        }
    }

    private void setupLandscapeOrientation() {
        // setSystemUiVisibility replaces the whole flag set, so the portrait branch's single flag
        // also clears these fullscreen flags.
        getWindow().getDecorView().setSystemUiVisibility(SystemUiUtils.getFullscreenSystemUiFlags());
        bus.post(new PayoffActivityOrientationChangedEvent(Configuration.ORIENTATION_LANDSCAPE, getCurrentSource()));
    }

    private void setupPortraitOrientation() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        bus.post(new PayoffActivityOrientationChangedEvent(Configuration.ORIENTATION_PORTRAIT, getCurrentSource()));
    }

    /**
     * When present, the extra must be a non-null PayloadSource: Optional.of rejects null, and the
     * cast rejects any other type.
     */
    public Optional<PayloadSource> getCurrentSource() {
        Optional<PayloadSource> source = Optional.absent();
        if (getIntent().hasExtra(PAYLOAD_SOURCE)) {
            source = Optional.of((PayloadSource) getIntent().getSerializableExtra(PAYLOAD_SOURCE));
        }
        return source;
    }

    /**
     * Carries a Configuration.ORIENTATION_* value. The source is absent when the event is posted
     * from finish, which uses the one-argument constructor.
     */
    public static final class PayoffActivityOrientationChangedEvent {
        public final int orientation;
        public final Optional<PayloadSource> source;

        public PayoffActivityOrientationChangedEvent(int orientation, Optional<PayloadSource> source) {
            this.orientation = orientation;
            this.source = source;
        }

        public PayoffActivityOrientationChangedEvent(int orientation) {
            this.orientation = orientation;
            this.source = Optional.absent();
        }
    }

    /**
     * Uses the display rotation rather than the configuration: rotations 0 and 180 map to
     * portrait, and 90 and 270 map to landscape.
     */
    private void sendOrientationEventOnFinish() {
        Display display = getWindowManager().getDefaultDisplay();
        int rotation = display.getRotation();

        if (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) {
            bus.post(new PayoffActivityOrientationChangedEvent(Configuration.ORIENTATION_PORTRAIT));
        } else {
            bus.post(new PayoffActivityOrientationChangedEvent(Configuration.ORIENTATION_LANDSCAPE));
        }
    }

    /**
     * Otto delivers these only while the activity is registered on the bus; a network error
     * follows the resolve-error path with NETWORK_ERROR.
     */
    @Subscribe public void onCoinNetworkError(CoinError.CoinNetworkErrorEvent event) {
        finishWithNetworkError();
    }

    @Subscribe public void onCoinUnexpectedError(CoinError.CoinUnexpectedErrorEvent event) {
        finishWithPresentationError(ErrorPresenter.PresentationStatus.UNEXPECTED);
    }

    @Subscribe public void onCoinNoTelephonyError(CoinError.CoinNoTelephonyErrorEvent event) {
        finishWithPresentationError(ErrorPresenter.PresentationStatus.UNAVAILABLE_PHONE);
    }

    private void setup() {
        // Fills payoffResultHandler and the BaseActivity fields through the generated adapter.
        Injector.getObjectGraph().inject(this);
    }

    private boolean isDeviceInLandscapeOrientation() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * The timer is stopped and recorded even when the activity is finishing and the transaction is
     * skipped.
     */
    public void replaceContainerWithPayoffFragment(Fragment fragment) {
        progressView.setVisibility(View.GONE);
        executeFragmentTransaction(fragment);
        linkingTimer.stop();
        ScanInfoFacade.updateLinkingTimeOnLastScanInfo(linkingTimer.getIntervalInNano());
    }

    public void startPreviewInfoFragment(String payoffUrl, PayloadSource source, ScanEntry scanEntry, boolean closeActivityOnBackPressed) {
        // actionStartedFromHistory is false here, so the preview is always created as not started
        // from history unless a subclass overrides it.
        previewInfoFragment = PreviewInfoFragment.create(payoffUrl, source, actionStartedFromHistory(), scanEntry, closeActivityOnBackPressed);
        hideProgress();
        getFragmentManager().beginTransaction().replace(R.id.payoff_fragment_container, previewInfoFragment).commit();
        updateLinkingStats();
    }

    /**
     * Hands the URL back to the starting activity under the key "secureLabelUrl" with RESULT_OK
     * and no error extra, so PayoffResultHandler presents nothing for it.
     */
    private void displayLegacySecureLabelReader(String secureLabelUrl) {
        Intent intent = new Intent();
        intent.putExtra("secureLabelUrl", secureLabelUrl);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Stores the URL, opens it in WebViewActivity and finishes, so this activity never stays on
     * screen for these payoffs.
     */
    public void launchWebview(String payoffUrl) {
        url = payoffUrl;

        Intent redirectIntent = new Intent(this, WebViewActivity.class);
        redirectIntent.setData(Uri.parse(payoffUrl));
        startActivity(redirectIntent);
        finish();
    }

    /**
     * Skipping the commit while finishing keeps a fragment from being added to an activity that is
     * already closing.
     */
    private void executeFragmentTransaction(Fragment fragment) {
        if (!isFinishing()) {
            Bundle arguments = fragment.getArguments() == null ? new Bundle() : fragment.getArguments();

            // Remembering the rich fragment is what lets the finish animation and the
            // fullscreen-video checks find it later.
            if (fragment instanceof RichPayoffFragment) {
                payoffFragment = (RichPayoffFragment) fragment;
            }

            // The payload source is always written, as null when the intent lacks it, so the
            // fragment can read the key in either case.
            Serializable payloadSourceObject = getIntent().hasExtra(PAYLOAD_SOURCE) ? getIntent().getSerializableExtra(PAYLOAD_SOURCE) : null;
            arguments.putSerializable(PAYLOAD_SOURCE, payloadSourceObject);
            fragment.setArguments(arguments);
            getFragmentManager().beginTransaction().replace(R.id.payoff_fragment_container, fragment).commit();
        }
    }

    /**
     * Despite the name the activity closes only when the dialog is dismissed; the scan entry is
     * updated first.
     */
    public void finishWithPresentationError(ErrorPresenter.PresentationStatus errorStatus) {
        invalidateOrRemoveScanEntryPresentationError(errorStatus);
        showErrorDialog(errorStatus);
    }

    /**
     * Only some status codes change the scan entry; the dialog is shown for every code.
     */
    public void finishWithRetrofitError(ResolveStatus.StatusCode errorStatus) {
        invalidateOrRemoveScanEntryResolveError(errorStatus);
        showErrorDialog(errorStatus);
    }

    private void showContentErrorDialog(String message) {
        LinkReaderAlertDialog errorDialog = new LinkReaderAlertDialog(this);
        errorDialog.setAlertTitle("Invalid payoff content");
        errorDialog.setAlertMessage(message);
        errorDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });
        errorDialog.show();
    }

    private void showErrorDialog(ResolveStatus.StatusCode errorStatus) {
        LinkReaderAlertDialog alertDialog = new LinkReaderAlertDialog(this);
        // NETWORK_ERROR and UNKNOWN_HOST share the no-internet text. Codes with no case reach the
        // default branch, which sets no title or message, yet the dialog is still shown and still
        // finishes on dismissal.
        switch (errorStatus) {
            case NETWORK_ERROR:
            case UNKNOWN_HOST:
                alertDialog.setAlertTitle(getResources().getString(R.string.no_internet_connection_title));
                alertDialog.setAlertMessage(getResources().getString(R.string.no_internet_connection_history_message));
                break;
            case NETWORK_TIMEOUT:
                alertDialog.setAlertTitle(getResources().getString(R.string.network_timeout_title));
                alertDialog.setAlertMessage(getResources().getString(R.string.network_timeout_message));
                break;
            case LINK_NO_LONGER_ACTIVE:
                alertDialog.setAlertTitle(getResources().getString(R.string.link_no_longer_active_title));
                alertDialog.setAlertMessage(getResources().getString(R.string.link_no_longer_active_message));
                break;
            case HTTP_ERROR:
            case UNEXPECTED:
            case LINK_OUT_OF_RANGE:
                alertDialog.setAlertTitle(getResources().getString(R.string.unexpected_error_title));
                alertDialog.setAlertMessage(getResources().getString(R.string.unexpected_error_message));
                break;
            default:
                break;
        }
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });
        alertDialog.show();
    }

    public void showErrorDialog(ErrorPresenter.PresentationStatus error) {
        LinkReaderAlertDialog alertDialog = new LinkReaderAlertDialog(this);
        // Every intent-not-supported case except SMS gets the invalid-link text, while SMS shares
        // the phone-unavailable text with UNAVAILABLE_PHONE. Statuses without a case show a dialog
        // with no text set.
        switch (error) {
            case UNSUPPORTED_TYPE:
            case EMAIL_INTENT_NOT_SUPPORTED:
            case MMS_INTENT_NOT_SUPPORTED:
            case CALENDAR_INTENT_NOT_SUPPORTED:
            case CONTACT_INTENT_NOT_SUPPORTED:
                alertDialog.setAlertTitle(getResources().getString(R.string.unexpected_error_title));
                alertDialog.setAlertMessage(getResources().getString(R.string.invalid_link_dialog_content));
                break;
            case UNSUPPORTED_QRCODE:
                alertDialog.setAlertTitle(getResources().getString(R.string.unsupported_qr_code_title));
                alertDialog.setAlertMessage(getResources().getString(R.string.unsupported_qr_code_message));
                break;
            case SMS_INTENT_NOT_SUPPORTED:
            case UNAVAILABLE_PHONE:
                alertDialog.setAlertTitle(getResources().getString(R.string.phone_call_unavailable_dialog_title));
                alertDialog.setAlertMessage(getResources().getString(R.string.phone_call_unavailable_dialog_message));
                break;
            case UNEXPECTED:
                alertDialog.setAlertTitle(getResources().getString(R.string.unexpected_error_title));
                alertDialog.setAlertMessage(getResources().getString(R.string.unexpected_error_message));
                break;
            default:
                break;
        }

        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });
        alertDialog.show();
    }

    private void invalidateOrRemoveScanEntryResolveError(ResolveStatus.StatusCode errorStatus) {
        // Only these three codes touch the scan entry, so network errors and timeouts leave it
        // unchanged.
        if (errorStatus == ResolveStatus.StatusCode.LINK_NO_LONGER_ACTIVE || errorStatus == ResolveStatus.StatusCode.UNEXPECTED ||
                        errorStatus == ResolveStatus.StatusCode.LINK_OUT_OF_RANGE) {
            ScanEntry scanEntry = getIntent().getParcelableExtra(PARTIAL_SCAN_ENTRY);
            // A null entry is skipped. A valid entry is flagged with an error and saved, and an
            // invalid one only has its access updated.
            if (scanEntry != null) {
                if (scanEntry.isValid()) {
                    ScanEntryFacade.setErrorAndSave(true, scanEntry);
                } else {
                    ScanEntryFacade.updateInvalidAccess(scanEntry);
                }
            }
        }
    }

    /**
     * Unlike the resolve-error variant, every presentation status reaches the scan entry.
     */
    private void invalidateOrRemoveScanEntryPresentationError(ErrorPresenter.PresentationStatus errorStatus) {
        ScanEntry scanEntry = getIntent().getParcelableExtra(PARTIAL_SCAN_ENTRY);
        if (scanEntry != null) {
            if (scanEntry.isValid()) {
                ScanEntryFacade.setErrorAndSave(true, scanEntry);
            } else {
                ScanEntryFacade.updateInvalidAccess(scanEntry);
            }
        }
    }

    private void displayCustomDataPayoff(CustomDataPayoff payoff) {
        // Private data is checked first and must be non-null, since only public data is
        // null-checked. The values must be Strings, or the casts throw.
        if (payoff.getData().get("secureLabelUrl") != null) {
            String secureLabelUrl = (String) payoff.getData().get("secureLabelUrl");
            displayLegacySecureLabelReader(secureLabelUrl);
        } else if (payoff.getPublicData() != null && payoff.getPublicData().get("url") != null) {
            String url = (String) payoff.getPublicData().get("url");

            Intent redirectIntent = new Intent(this, WebViewActivity.class);
            redirectIntent.setData(Uri.parse(url));
            startActivity(redirectIntent);
            finish();

        } else {
            finishWithPresentationError(ErrorPresenter.PresentationStatus.UNSUPPORTED_TYPE);
        }
    }

    /**
     * Performs the same stop-and-record step as replaceContainerWithPayoffFragment, with the
     * interval stored in nanoseconds.
     */
    public void updateLinkingStats() {
        linkingTimer.stop();
        ScanInfoFacade.updateLinkingTimeOnLastScanInfo(linkingTimer.getIntervalInNano());
    }

    public void hideProgress() {
        // The transparent background with a click listener makes any tap that reaches rootView
        // close the activity.
        rootView.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        progressView.setVisibility(View.GONE);
    }

    public void finishWithNetworkError() {
        finishWithRetrofitError(ResolveStatus.StatusCode.NETWORK_ERROR);
    }

    private boolean isCoinsVideoInFullscreenMode() {
        // instanceof is false for null, so this also guards against no rich fragment having been
        // shown.
        return (payoffFragment instanceof RichPayoffFragment) && payoffFragment.isInFullscreenMode();
    }

    private void turnOffCoinsVideoFullscreenMode() {
        // Assumes payoffFragment is non-null; both callers check isCoinsVideoInFullscreenMode
        // first.
        payoffFragment.setFullscreenModeOff();
    }

    /**
     * Only records the URL; nothing is launched here.
     */
    public void launchStegasisWeb(String payoffUrl) {
        url = payoffUrl;
    }

    /**
     * Always false in this class; the value is passed into PreviewInfoFragment.create.
     */
    public boolean actionStartedFromHistory() {
        return false;
    }
}
