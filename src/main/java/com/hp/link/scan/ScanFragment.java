/*
 * Camera scanning screen: onStart opens the camera and feeds preview frames to the headless
 * capture manager. That manager calls handleUID when a trigger is read, then handlePayoff or
 * didFailWithError once the trigger is resolved. Those callbacks record the scan in a ScanEntry,
 * report outcome codes to the payload logger, and then start the secure-label scanner, present the
 * payoff or show an error dialog. Scanning is paused and resumed through shouldProcessFrame and
 * shouldStartTips, which lifecycle methods and drawer and dialog events on the bus toggle. A
 * separate main-thread loop polls for a location every two seconds while the location preference
 * is on.
 */
package com.hp.link.scan;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Point;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.talbemex.dms.helpers.camerahelper.Camera2Wrapper;
import com.talbemex.dms.helpers.camerahelper.CameraHelper;
import com.talbemex.dms.helpers.camerahelper.CameraHelperAdaptive;
import com.talbemex.dms.helpers.camerahelper.CameraWrapper;
import com.talbemex.dms.readers.Manager;
import com.talbemex.dms.readers.ReadResult;
import com.talbemex.dms.readers.image.VideoCaptureReader;
import com.hp.link.R;
import com.hp.link.activity.MainActivity;
import com.hp.link.analytics.AnalyticsEvent;
import com.hp.link.analytics.CameraAnalytics;
import com.hp.link.auth.LinkAuthorizationHandler;
import com.hp.link.auth.LinkHPIDAuthenticationService;
import com.hp.link.detection.HapticFeedback;
import com.hp.link.dialog.BaseDialog;
import com.hp.link.dialog.ExpirationDialog;
import com.hp.link.dialog.GenericErrorDialog;
import com.hp.link.dialog.LocationServiceDialog;
import com.hp.link.fragment.BaseFragment;
import com.hp.link.fragment.NavigationDrawerFragment;
import com.hp.link.log.Timer;
import com.hp.link.payoff.DialogsControl;
import com.hp.link.payoff.ErrorPresenter;
import com.hp.link.payoff.PayloadLogger;
import com.hp.link.preference.LiveLinkPreferences;
import com.hp.link.resolver.qrcode.DomainPayoffChecker;
import com.hp.link.scan.camera.EcProfile;
import com.hp.link.securelabel.configuration.SQRPreferences;
import com.hp.link.sqr.api.LinkHttpCalls;
import com.hp.link.utils.Geolocation;
import com.hp.link.utils.RotationChangeMonitor;
import com.hp.link.utils.ScreenDensityUtil;
import com.hp.link.widget.CameraView;
import com.hp.link.widget.FlashButton;
import com.hp.link.widget.RotatingTip;
import com.hp.linkreadersdk.AuthenticationCallback;
import com.hp.linkreadersdk.ErrorCode;
import com.hp.linkreadersdk.HeadlessCaptureManager;
import com.hp.linkreadersdk.Injector;
import com.hp.linkreadersdk.LinkReaderManager;
import com.hp.linkreadersdk.Presenter;
import com.hp.linkreadersdk.coins.payoff.resolving.ResolveResult;
import com.hp.linkreadersdk.enums.PayoffType;
import com.hp.linkreadersdk.hpreveal.HPRevealCallback;
import com.hp.linkreadersdk.payload.LRUid;
import com.hp.linkreadersdk.payload.TriggerType;
import com.hp.linkreadersdk.payoff.Payoff;
import com.hp.linkreadersdk.payoff.PayoffError;
import com.hp.linkreadersdk.payoff.PayoffStatus;
import com.hp.linkreadersdk.payoff.ResolveError;
import com.hp.linkreadersdk.payoff.RichPayoff;
import com.hp.linkreadersdk.payoff.Web;
import com.hp.linkreadersdk.resolver.PayloadSource;
import com.hp.linkreadersdk.resolver.ResolveStatus;
import com.hp.linkreadersdk.scan.ScanEntry;
import com.hp.linkreadersdk.scan.ScanEntryFacade;
import com.hp.linkreadersdk.scan.ScanInfo;
import com.hp.linkreadersdk.scan.ScanInfoFacade;
import com.hp.linkreadersdk.scan.SetupInfo;
import com.hp.linkreadersdk.utils.ConnectionState;
import com.hp.linkreadersdk.utils.LinkReaderPreferences;
import com.hp.linkreadersdk.utils.Utils;
import com.hp.linkreadersdk.widget.Crosshair;
import com.reactiveandroid.query.Select;
import com.squareup.otto.Subscribe;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import timber.log.Timber;

public class ScanFragment extends BaseFragment implements HPRevealCallback {

    /**
     * Milliseconds (here 10 000) that startScanning waits before starting the rotating tips.
     * Because the field is static and public, a change applies to every instance from the next
     * startScanning call.
     */
    public static int tipDelayTime = 10 * 1000;

    private static final String SCREEN_NAME = "Viewer";
    private final String TAG = ScanFragment.class.getSimpleName();
    /**
     * Upper bound for the location loop, compared with locationTimer's interval. With a check
     * every 2 000 ms, the loop stops at about the 30th check if no location arrives.
     */
    private static final int LOCATION_TIMEOUT = 60000;
    /**
     * Delay before the first location check and between later checks.
     */
    private static final int GEOLOCATION_DELAY_MILLIS = 2000;
    /**
     * Static, so shared by all instances. handleUID stores the latest scan entry's source here,
     * and didFailWithError reads it to send a watermark out-of-range error to a web page instead
     * of a dialog.
     */
    private static PayloadSource currentPayloadSource = PayloadSource.SDK;

    @Inject
    public TriggerHandler triggerHandler;
    @Inject
    HapticFeedback hapticFeedback;
    @Inject
    ConnectionState connectionState;
    @Inject
    CameraAnalytics cameraAnalytics;
    @Inject
    DialogsControl dialogsControl;
    @Inject
    PayloadLogger payloadLogger;
    @Inject
    Geolocation geolocation;

    @InjectView(R.id.opening_camera_view)
    View openingCameraProgressView;
    @InjectView(R.id.rotatingTip)
    RotatingTip rotatingTip;
    @InjectView(R.id.crosshair)
    Crosshair crosshair;
    @InjectView(R.id.camera_view)
    CameraView cameraView;

    private CameraHelper mCamera;
    RotationChangeMonitor rotationMonitor;
    private FlashButton flashButton;

    /**
     * Started by startGeolocation; each check stops it and compares the measured interval with
     * LOCATION_TIMEOUT.
     */
    Timer locationTimer = new Timer();
    /**
     * Guards startGeolocation so only one check loop is posted at a time; stopGeolocationCheck
     * clears it.
     */
    boolean isGeolocationStarted = false;
    boolean geolocationDialogOpened = false;

    private ScanEntry scanEntry;

    private ScreenOnOffReceiver screenOnOffReceiver;

    private MainActivity mainActivity;

    /**
     * Read only when the delayed tip runnable fires, so clearing it in onPause or stopScanning
     * before the delay ends keeps the tips from starting.
     */
    private boolean shouldStartTips = true;

    /**
     * Bound to the main looper, so location checks run on the UI thread whichever thread posts
     * them.
     */
    private Handler geolocationLoopHandler = new Handler(Looper.getMainLooper());

    private boolean drawerOpened = false;
    /**
     * Gate for onPreviewFrame: while it is false, camera frames still arrive but are not passed to
     * the capture manager.
     */
    private boolean shouldProcessFrame = true;

    LinkReaderManager linkReaderManager;
    HeadlessCaptureManager headlessCaptureManager;
    private VideoCaptureReader mCameraReader;
    private List<ReadResult> mItemList = new ArrayList<>();

    /**
     * Set on each onResume; getSessionDuration measures from it.
     */
    private long sessionStartTimeMillis;
    /**
     * Set on each startScanning and passed to cameraAnalytics as the start of the scan session.
     */
    private long scanSessionStartTimeMillis;

    private Runnable startGeolocationCheck = new Runnable() {
        @Override
        public void run() {
            // The next run is posted before any stop check, so a stopGeolocationCheck later in
            // this run can remove it. In the reverse order the stop would find nothing to remove
            // and the loop would go on.
            geolocationLoopHandler.postDelayed(this, GEOLOCATION_DELAY_MILLIS);
            try {
                geolocation.showCurrentLocation(context, ScanFragment.this);
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Turning the preference off ends the loop, but the rest of this run still executes.
            if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean("ENABLE_LOCATION_SERVICE", false)) {
                stopGeolocationCheck();
            }

            //stop once a location is found or the lookup has timed out
            locationTimer.stop();
            // Example: a loop started at t=0 with no location by the check at t=60 000 ms stops
            // there; a location found at t=4 000 ms stops the loop on that check.
            if (geolocation.geolocation != null || locationTimer.getIntervalInMilli() >= LOCATION_TIMEOUT) {
                stopGeolocationCheck();
            }
        }
    };

    /**
     * Answers from the location dialog. Both persist the choice and send an analytics event; only
     * onAllow starts the check loop.
     */
    LocationServiceDialog.LocationServiceDialogCallback locationServiceDialogCallback = new LocationServiceDialog.LocationServiceDialogCallback() {
        @Override
        public void onAllow() {
            LiveLinkPreferences.updateEnableLocationService(context, true);
            startGeolocation();
            analytics.sendEvent(context, AnalyticsEvent.LOCATION_SERVICES_ENABLED, "inside app");
        }

        @Override
        public void onDontAllow() {
            LiveLinkPreferences.updateEnableLocationService(context, false);
            analytics.sendEvent(context, AnalyticsEvent.LOCATION_SERVICES_DISABLED, "inside app");
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The SDK managers come from the SDK object graph, not from this fragment's injector.
        // Registering this fragment as the reveal callback routes trigger, payoff and error events
        // to the callback methods below.
        linkReaderManager = Injector.getObjectGraph().get(LinkReaderManager.class);
        headlessCaptureManager = Injector.getObjectGraph().get(HeadlessCaptureManager.class);
        headlessCaptureManager.setHpRevealCallback(this);
        // The SDK is given the same Geolocation object that the check loop uses.
        linkReaderManager.setLocationHolder(geolocation);
        linkReaderManager.setSqrSupported(true);
        // Authorization runs only when the manager is not yet authorized. Both outcomes are only
        // logged, and onCreate carries on without waiting for the result.
        if (!linkReaderManager.isAuthorized()) {
            linkReaderManager.authorizeWithClientID("UR", null, new AuthenticationCallback() {
                @Override
                public void onAuthenticationSuccess() {
                    Log.d("Info", "Auth Success");

                }

                @Override
                public void onAuthenticationFailed(ErrorCode errorCode) {
                    Log.d("Error", "Auth Failed");
                }
            }, context);
        }

        // Links the newest ScanInfo to the newest SetupInfo when it has none. Both getters create
        // and save a row when their table is empty, so neither value is null here.
        ScanInfo scanInfo = getLastScanInfo();
        SetupInfo setupInfo = getLastSetupInfo();
        if (scanInfo.getSetupInfo() == null) {
            scanInfo.setSetupInfo(setupInfo);
            scanInfo.save();
        }

        // The rotation listener uses the crosshair view, which ButterKnife sets in onCreateView.
        rotationMonitor = new RotationChangeMonitor(getActivity(), createRotationListener());
        triggerHandler.setScanFragment(this);

        // Screen-off and screen-on broadcasts hide and show the camera view through
        // ScreenOnOffReceiver; onDestroy unregisters the receiver from the same activity.
        IntentFilter filter = new IntentFilter("android.intent.action.SCREEN_ON");
        filter.addAction("android.intent.action.SCREEN_OFF");
        screenOnOffReceiver = new ScreenOnOffReceiver();
        getActivity().registerReceiver(screenOnOffReceiver, filter);

        // Both first-run flags default to true, so on a fresh install the first branch below runs.
        boolean firstRunLocationEnablement = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("FIRST_RUN_LOCATION_ENABLEMENT", true);
        boolean firstRunAppLocationEnablement = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("FIRST_RUN_APP_LOLOCATION_ENABLEMENT", true);

        // First run: the location dialog is shown and the loop is left to start from its onAllow
        // callback.
        if (firstRunLocationEnablement && firstRunAppLocationEnablement) {
            geolocation.setIsLocationServiceDialogShowing(false);
            geolocation.showLocationServiceDialog(this, locationServiceDialogCallback, LocationServiceDialog.FIRST_TIME_DIALOG);
            isGeolocationStarted = false;
            LiveLinkPreferences.updateFirstRunLocationEnablement(getActivity());
            geolocationDialogOpened = true;
        } else {
            boolean enableLocationService = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("ENABLE_LOCATION_SERVICE", false);
            // If location is enabled in the app but the system service is off, or on Android M
            // isAppLocationServiceEnabled is false, the stored choice is reset to off and no loop
            // starts.
            if (enableLocationService && (!geolocation.isLocationServiceEnabled(context) || (Utils.isAndroidM() && !geolocation.isAppLocationServiceEnabled(context)))) {
                LiveLinkPreferences.updateEnableLocationService(context,false);
                analytics.sendEvent(context, AnalyticsEvent.LOCATION_SERVICES_DISABLED, "outside app");
            } else if (!firstRunLocationEnablement && enableLocationService) {
                // Otherwise the loop starts only when this is not the first run and the preference
                // is on.
                geolocation.setIsLocationServiceDialogShowing(false);
                startGeolocation();
                isGeolocationStarted = true;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        //reset enable location setting if location service is turned off in phone
        boolean enableLocationService = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("ENABLE_LOCATION_SERVICE", false);
        // The stored preference is reset whenever the system location service is off. The
        // analytics event is sent only when that reset turns it from on to off.
        if (!geolocation.isLocationServiceEnabled(context)) {
            if (enableLocationService) {
                analytics.sendEvent(context, AnalyticsEvent.LOCATION_SERVICES_DISABLED, "outside app");
            }
            LiveLinkPreferences.updateEnableLocationService(context,false);
        }

        // The preference is read again after the possible reset above, so a disabled system
        // service prevents the start. startGeolocation ignores repeat calls while a loop is
        // running.
        if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean("ENABLE_LOCATION_SERVICE", false)) {
            startGeolocation();
        }

        // The drawer is closed on every resume. The flash is turned off and re-enabled because
        // onPause disabled it.
        bus.post(new NavigationDrawerFragment.DrawerCloseEvent());
        if (flashButton != null) {
            flashButton.turnOff();
            flashButton.setEnabled(true);
        }

        // Scanning restarts on resume: frames flow to the capture manager again and its processing
        // restarts.
        sessionStartTimeMillis = System.currentTimeMillis();
        startScanning();
        headlessCaptureManager.startProcessing();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Cancels any pending tip start and hides the crosshair. Frame forwarding is not stopped
        // here; onStop stops the camera preview instead.
        shouldStartTips = false;
        rotatingTip.stopTips();
        crosshair.setVisibility(View.GONE);

        if (flashButton != null) {
            flashButton.setEnabled(false);
        }
    }

    public void startGeolocation() {
        // A call while a loop is running returns here, so repeated onResume calls post only one
        // loop.
        if (isGeolocationStarted)
            return;

        locationTimer.start();
        isGeolocationStarted = true;
        // The first check runs after GEOLOCATION_DELAY_MILLIS, and each run posts the next.
        geolocationLoopHandler.postDelayed(startGeolocationCheck, GEOLOCATION_DELAY_MILLIS);

        if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean("ENABLE_LOCATION_SERVICE", false))
            return;
    }

    public void stopGeolocationCheck() {
        isGeolocationStarted = false;
        // Removes the pending run if there is one; a run already executing still finishes.
        geolocationLoopHandler.removeCallbacks(startGeolocationCheck);
    }

    public SetupInfo getLastSetupInfo() {
        // Takes the newest row by descending id. When the table is empty, a new SetupInfo is saved
        // and returned, so the result is never null.
        SetupInfo setupInfo = Select.from(SetupInfo.class).orderBy("id DESC").fetchSingle();
        if (setupInfo == null) {
            setupInfo = new SetupInfo();
            setupInfo.save();
        }
        return setupInfo;
    }

    public ScanInfo getLastScanInfo() {
        // Same newest-or-create pattern as getLastSetupInfo, for ScanInfo.
        ScanInfo scanInfo = Select.from(ScanInfo.class).orderBy("id DESC").fetchSingle();
        if (scanInfo == null) {
            scanInfo = new ScanInfo();
            scanInfo.save();
        }
        return scanInfo;
    }

    public RotationChangeMonitor.RotationChangeListener createRotationListener() {
        return new RotationChangeMonitor.RotationChangeListener() {
            @Override
            public void onRotationChanged(int newRotation, int previousRotation) {
                // On each rotation change the camera view is reoriented and the crosshair is
                // redrawn.
                prepareCameraViewOrientation(newRotation);
                crosshair.invalidate();
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Cached so getHostActivity still has an activity when getActivity returns null.
        mainActivity = (MainActivity) getActivity();
        View view = inflater.inflate(R.layout.fragment_scan, container, false);
        // Fills the four view fields through ScanFragment$$ViewInjector. It must run before the
        // cameraView line below, which would otherwise hit a null field.
        ButterKnife.inject(this, view);

        cameraView.setProgressView(openingCameraProgressView);

        // Needed for onCreateOptionsMenu to be called, which is where flashButton gets set.
        setHasOptionsMenu(true);

        analytics.sendScreenHit(getActivity(), SCREEN_NAME);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Without camera permission no camera helper is built. mCamera keeps its earlier value,
        // null before any permitted start, and onStop checks for null.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        mCamera = new CameraHelperAdaptive() {

            @Override
            protected Point onConfigureResolution(int orientation) {
                // Preview resolution, camera parameters and the camera2 configuration all come
                // from the reader library's Manager for the given orientation.
                return Manager.getInstance().getRecommendedResolution(orientation);
            }

            @Override
            public void onError(CameraError error) {
            }

            @Override
            public void onPreviewFrame(byte[] data, int width, int height) {
                try {
                    // Frames reach the capture manager only while shouldProcessFrame is true. An
                    // exception is printed and that frame dropped, so one bad frame does not end
                    // the preview callbacks.
                    if (shouldProcessFrame)
                        headlessCaptureManager.readImageFrame(data, width, height);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public Camera.Parameters onConfigureCamera(int orientationHint, Camera.Parameters params) {
                Camera.Parameters parameters = Manager.getInstance().getRecommendedCameraParameters(orientationHint, params);
                // Exposure compensation starts where the chosen profile puts it.
                parameters.setExposureCompensation(EcProfile.currentProfile.getInitialEc(parameters.getMaxExposureCompensation()));
                return parameters;
            }

            @Override
            public String onConfigureCamera2(int orientationHint, String cameraId) {
                return Manager.getInstance().getRecommendedCamera2Parameters(orientationHint, cameraId);
            }
        };
        if (mCamera != null) {
            mCamera.startPreview();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onStop() {
        super.onStop();
        cameraAnalytics.resetFocusCounters();
        if (mCamera != null) {
            mCamera.stopPreview();
        }

    }

    @Override
    public void onDestroy() {
        // Both registrations are undone before super.onDestroy. The receiver is unregistered from
        // the activity that registered it in onCreate.
        rotationMonitor.disable();
        getActivity().unregisterReceiver(screenOnOffReceiver);
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.scan_fragment_actions, menu);
        // The flash button is the action view of the toggle-flash item, so it exists only after
        // this menu is inflated. Until then flashButton is null, which the null checks in
        // onResume, onPause and turnOffFlashButton handle.
        View actionToggleFlash = menu.findItem(R.id.action_toggle_flash).getActionView();
        flashButton = (FlashButton) actionToggleFlash.findViewById(R.id.flash_button);
        // The button is enabled here only while the drawer is closed; onPause disables it and
        // onResume enables it again.
        if (!drawerOpened) {
            flashButton.setEnabled(true);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    public void turnOffFlashButton() {
        if (flashButton != null)
            flashButton.turnOff();
    }

    public long getSessionDuration() {
        // Milliseconds since the last onResume. Example: resumed at 5 000 and read at 65 000 gives
        // 60 000.
        return System.currentTimeMillis() - sessionStartTimeMillis;
    }

    private void prepareCameraViewOrientation(int rotation) {
        // When isAndroidLAndUsingCamera2 is true, no rotation is set here.
        if (Utils.isAndroidLAndUsingCamera2()) {
            return;
        }
        try {
            CameraWrapper.get().setRotationToMatchScreen(getActivity(),
                    ScreenDensityUtil.getPercentageOfWidth(getActivity(), 100),
                    ScreenDensityUtil.getPercentageOfScreenHeight(getActivity(), 100),
                    rotation);
            // A rotation of 90 or 270 degrees means the display is sideways, and this is passed on
            // as the resolution-changed flag.
            boolean isRotated = (rotation == Surface.ROTATION_90) || (rotation == Surface.ROTATION_270);
            fitCameraViewToScreenSize(isRotated);
        } catch (SecurityException e) {
            mainActivity.checkPermission();
            Timber.e("Camera is not available.");
        }
    }

    private void fitCameraViewToScreenSize(boolean resolutionChanged) {
        Point screenSize = new Point();
        getActivity().getWindowManager().getDefaultDisplay().getSize(screenSize);
        // Screen height is passed first, then width.
        cameraView.changeResolution(screenSize.y, screenSize.x, resolutionChanged);
    }

    /**
     * Undoes stopScanning and schedules the tips again. onResume, onDrawerClosed and
     * onDialogDismissed call it.
     */
    public void startScanning() {
        crosshair.setVisibility(View.VISIBLE);
        scanSessionStartTimeMillis = System.currentTimeMillis();
        cameraAnalytics.setScanSessionStartTime(scanSessionStartTimeMillis);
        bus.post(new NavigationDrawerFragment.DrawerUnlockEvent());

        shouldStartTips = true;
        // A Handler built without a looper uses the calling thread's, so this must run on a thread
        // with a looper, such as the main thread. Each call posts a new runnable that checks
        // shouldStartTips when it fires.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (shouldStartTips)
                    rotatingTip.startTips();
            }
        }, tipDelayTime);

        shouldProcessFrame = true;
    }

    /**
     * Runs when a trigger is detected: analytics, haptic and crosshair feedback, then a drawer
     * lock that startScanning later lifts.
     */
    public void startLinking() {
        cameraAnalytics.logFocusTriesBeforeTrigger();
        hapticFeedback.performDetectionFeedback();
        crosshair.blink();
        bus.post(new NavigationDrawerFragment.DrawerLockEvent());
    }

    public void stopScanning() {
        crosshair.setVisibility(View.GONE);
        shouldStartTips = false;
        rotatingTip.stopTips();
        // Frames keep arriving from the camera but are dropped in onPreviewFrame.
        shouldProcessFrame = false;
    }

    /**
     * Bus handlers: drawer and dialog events pause scanning while something covers the camera and
     * restart it when that goes away.
     */
    @Subscribe
    public void onDrawerClosed(NavigationDrawerFragment.DrawerClosedEvent event) {
        Timber.d("Drawer closed...");
        Log.d(ScanFragment.class.getSimpleName(), "onDrawerClosed Event");
        drawerOpened = false;
        startScanning();
    }

    @Subscribe
    public void onDrawerOpened(NavigationDrawerFragment.DrawerOpenedEvent event) {
        Timber.d("Drawer opened...");
        drawerOpened = true;
        flashButton.turnOff();
        stopScanning();
    }

    @Subscribe
    public void onDialogDismissed(BaseDialog.DialogDismissedEvent dialogDismissed) {
        startScanning();
        // Capture processing restarts as well as frame forwarding, as in onResume.
        headlessCaptureManager.startProcessing();
    }

    @Subscribe
    public void onDialogResumed(BaseDialog.DialogResumedEvent dialogResumedEvent) {
        stopScanning();
    }

    @Subscribe
    public void onCameraOpenedEvent(CameraView.CameraOpenedEvent cameraOpenedEvent) {
        // A failure while showing the crosshair is logged, not thrown.
        try {
            crosshair.show();
        } catch (Exception e) {
            Timber.e("Camera is not available.");
        }

    }

    public void performDetectionFeedback() {
        hapticFeedback.performDetectionFeedback();
    }

    public static void setCurrentPayloadSource(PayloadSource validCurrentPayloadSource) {
        // Writes the static field shared by all instances.
        currentPayloadSource = validCurrentPayloadSource;
    }

    @Override
    public boolean handleUID(LRUid uid) {

        // Detection feedback and the drawer lock come first, before any scan data is stored.
        startLinking();
        // Trigger type maps to source: QRCODE to QR_CODE, WATERMARK to WATERMARK, and any other
        // type stays SDK.
        PayloadSource payloadSource = PayloadSource.SDK;
        if (uid.getType() == TriggerType.QRCODE) {
            payloadSource = PayloadSource.QR_CODE;
        }
        else if(uid.getType() == TriggerType.WATERMARK){
            payloadSource = PayloadSource.WATERMARK;
        }

        String uiString = uid.getValue();

        // The raw value is stored in the secure-label preferences and logged with its source
        // before the scan entry is written.
        SQRPreferences.setOrigUid(getHostActivity(), uiString);
        triggerHandler.logScanInfo(payloadSource, uiString, "v5");

        String offlineTitle = context.getString(R.string.offline_scan);
        // ScanEntryFacade saves or retrieves an entry from the offline title, source and value.
        // The entry stays in scanEntry until handlePayoff or didFailWithError clears it.
        ScanInfoFacade.setReadOnly(false);
        payloadLogger.startedResolving(false);
        scanEntry = ScanEntryFacade.saveOfflineDataOrRetrieveExistingEntry(offlineTitle, payloadSource, uiString);
        triggerHandler.setScanInfoRelatedEntry(scanEntry);
        // The entry's own source, not the one mapped above, becomes the static current source that
        // didFailWithError reads.
        setCurrentPayloadSource(scanEntry.getSource());


        // When the ghost shopper is logged in and the lpp token has expired, tokens are refreshed
        // first and true is returned; otherwise the method returns false.
        if (LinkReaderPreferences.isGhostShopperLoggedIn(getHostActivity()) && LinkHPIDAuthenticationService.hasLppTokenExpired(getHostActivity())) {
            LinkHttpCalls.refreshGhostShopperTokens(getHostActivity(), new LinkAuthorizationHandler() {
                @Override
                public void onCallCompleted(boolean isSuccess) {
                    if (isSuccess) {
                        // The UID is resolved from here only after a successful refresh; a failed
                        // refresh resolves nothing and reports nothing.
                        headlessCaptureManager.resolveUID(uid);
                    }
                }
            });
            return true;
        }

        return false;
    }

    private Activity getHostActivity() {
        // Falls back to the activity cached in onCreateView when the fragment is detached, so
        // callbacks that arrive later still have an activity.
        return getActivity() == null ? mainActivity : getActivity();
    }

    @Override
    public boolean handlePayoff(Payoff payoff) {

        // The logger is set to OK first; the WEB exception branch and the ERROR case below
        // overwrite it.
        updateLogger();
        PayoffType payoffType = payoff.getPayoffType();

        // scanEntry is null when no trigger is pending, for example after an earlier payoff or
        // error cleared it. Then only the presentation steps run.
        if (scanEntry != null) {

            PayloadSource payloadSource = scanEntry.getSource();
            switch (payoffType) {

                // Phone, email, SMS, contact and calendar payoffs are recorded as non-LPP URL
                // payoffs. Layout, SQR and web payoffs are recorded as resolved, with the label,
                // null or the URL as the extra value.
                case PHONECALL:
                case EMAIL:
                case SMS:
                case CONTACT:
                case CALENDAR_EVENT:
                    ScanEntryFacade.updateNonLppUrlPayoff(scanEntry, payloadSource);
                    break;
                case LAYOUT:
                    String label = ((RichPayoff) payoff).getLabel();
                    ScanEntryFacade.updateResolvedPayoff(scanEntry, payloadSource, payoff, label);
                    break;
                case SQR:
                    ScanEntryFacade.updateResolvedPayoff(scanEntry, payloadSource, payoff, null);
                    break;
                case WEB:
                    try {
                        // Only QR-code scans are checked against the domain. A non-LPP QR URL is
                        // recorded as such, and the break leaves the whole switch, skipping the
                        // resolved update below.
                        if (payloadSource == PayloadSource.QR_CODE) {
                            String uid = (String) payoff.getPrivateData().get("uid");
                            boolean fromLPP = DomainPayoffChecker.isFromLPP(context, uid);
                            if (!fromLPP) {
                                ScanEntryFacade.updateNonLppUrlPayoff(scanEntry, payloadSource);
                                break;
                            }
                        }
                        String url = ((Web) payoff).getUrl();
                        ScanEntryFacade.updateResolvedPayoff(scanEntry, payloadSource, payoff, url);
                    } catch (Exception e) {
                        // Any exception here, such as a failed cast, sets the logger to
                        // NON_LPP_TYPE with a payoff error.
                        payloadLogger.updateResolveStatus(new ResolveResult(ResolveStatus.StatusCode.NON_LPP_TYPE, null));
                        payloadLogger.updatePresentation(ErrorPresenter.PresentationStatus.PAYOFF_ERROR);
                    }
                    break;

                case ERROR:
                    payloadLogger.updateResolveStatus(new ResolveResult(ResolveStatus.StatusCode.UNEXPECTED, null));
                    payloadLogger.updatePayoff(PayoffStatus.StatusCode.INCOMPLETE_PAYOFF);
                    payloadLogger.updatePresentation(ErrorPresenter.PresentationStatus.UNEXPECTED);
                    break;

                default:
                    break;
            }
            // Cleared so each entry is updated by one payoff only.
            scanEntry = null;
        }

        Activity activity = getHostActivity();

        // Secure-label payoffs close the camera first, camera2 or legacy to match the path in use,
        // then start the scanner activity. The original payoff goes along as a Parcelable extra,
        // and the result returns to the activity under SQR_PAYOFF_RESULT.
        if (payoffType == PayoffType.SQR) {

            try {
                if (Utils.isAndroidLAndUsingCamera2()) {
                    Camera2Wrapper.get().close(null);
                } else {
                    CameraWrapper.get().close(null);
                }
            } catch (SecurityException e) {
                Timber.e("Camera is not available.");
            }
            Intent intent = new Intent(activity, SecureLabelScannerActivity.class);
            Intent extras = new Intent();
            extras.putExtra("originalPayoff", (Parcelable) payoff);
            intent.putExtras(extras);
            activity.startActivityForResult(intent, MainActivity.SQR_PAYOFF_RESULT);
            return true;

        }
        if (payoffType == PayoffType.WEB) {
            String url = ((Web) payoff).getUrl();
            try {
                // The URL is parsed only to validate it. A malformed URL shows the invalid-link
                // dialog and counts as handled, while the logger keeps the OK values set above.
                new URI(url);
            } catch (URISyntaxException e) {
                GenericErrorDialog.fromTitleAndMessage(R.string.unexpected_error_title, R.string.invalid_link_dialog_content)
                        .show(activity.getFragmentManager(), activity.getString(R.string.unexpected_error_title));
                return true;
            }
        }

        // Up to Android M (API 23) the SDK presenter shows the payoff when it can. On later
        // versions, or when it cannot, false is returned.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {

            Presenter presenter = new Presenter(new com.hp.linkreadersdk.presenter.ErrorPresenter(), linkReaderManager);
            if (presenter.canPresentPayoff(payoff)) {
                presenter.presentPayoff(payoff, getHostActivity());
                return true;
            }
        }
        return false;
    }

    @Override
    public void didFailWithError(Exception exception) {

        Activity activity = getHostActivity();
        // The defaults mark all three results UNEXPECTED. They stay that way for exceptions that
        // are neither ResolveError nor PayoffError.
        ResolveStatus.StatusCode resolveStatusCode = ResolveStatus.StatusCode.UNEXPECTED;
        PayoffStatus.StatusCode payoffErrorCode = PayoffStatus.StatusCode.UNEXPECTED;
        ErrorPresenter.PresentationStatus presentationState = ErrorPresenter.PresentationStatus.UNEXPECTED;

        // -1 means no dialog here. Branches that start an activity or show their own dialog leave it at -1.
        int titleRes = -1;
        int messageRes = 0;

        if (exception instanceof ResolveError) {
            ResolveError resolveError = (ResolveError) exception;
            // HTTP 401 while the ghost shopper is logged in opens the expiration screen and shows
            // no dialog.
            if (resolveError.getCode() == 401 && LinkReaderPreferences.isGhostShopperLoggedIn(getActivity())) {
                resolveStatusCode = ResolveStatus.StatusCode.NON_LPP_TYPE;
                Intent intent = new Intent(activity, ExpirationDialog.class);
                activity.startActivity(intent);

            } else if (resolveError.getErrorFromStatusCode() == ResolveError.ErrorCode.LINK_OUT_OF_RANGE && currentPayloadSource == PayloadSource.WATERMARK) {

                // An out-of-range link read from a watermark opens a web page in a viewer
                // activity. From any other source it falls to the switch below and shows the
                // out-of-range dialog.
                resolveStatusCode = ResolveStatus.StatusCode.LINK_OUT_OF_RANGE;
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("http://www.talbemex.com/hpmobileapplanding"));
                activity.startActivity(intent);

            } else {

                // Each case sets the dialog strings and the matching resolve code. Example:
                // NETWORK_TIMEOUT shows the timeout dialog and logs NETWORK_TIMEOUT, with
                // RESOLVER_ERROR for payoff and presentation. The default case leaves titleRes at
                // -1, so no dialog appears.
                ResolveError.ErrorCode errorCode = resolveError.getErrorFromStatusCode();
                switch (errorCode) {
                    case NETWORK_ERROR:
                        titleRes = R.string.no_internet_connection_title;
                        messageRes = R.string.no_internet_connection_history_message;
                        resolveStatusCode = ResolveStatus.StatusCode.NETWORK_ERROR;
                        break;
                    case LINK_NO_LONGER_ACTIVE:
                        titleRes = R.string.link_no_longer_active_title;
                        messageRes = R.string.link_no_longer_active_message;
                        resolveStatusCode = ResolveStatus.StatusCode.LINK_NO_LONGER_ACTIVE;
                        break;
                    case LINK_OUT_OF_RANGE:
                        titleRes = R.string.uid_out_of_range_title;
                        messageRes = R.string.uid_out_of_range_message;
                        resolveStatusCode = ResolveStatus.StatusCode.LINK_OUT_OF_RANGE;
                        break;
                    case HTTP_ERROR:
                    case UNEXPECTED:
                        titleRes = R.string.unexpected_error_title;
                        messageRes = R.string.unexpected_error_message;
                        // HTTP and unexpected errors share one dialog but are logged with
                        // different codes.
                        resolveStatusCode = errorCode == ResolveError.ErrorCode.HTTP_ERROR ?
                                ResolveStatus.StatusCode.HTTP_ERROR :
                                ResolveStatus.StatusCode.UNEXPECTED;
                        break;
                    case NETWORK_TIMEOUT:
                        titleRes = R.string.network_timeout_title;
                        messageRes = R.string.network_timeout_message;
                        resolveStatusCode = ResolveStatus.StatusCode.NETWORK_TIMEOUT;
                        break;
                    default:
                        break;
                }
            }
            // Every ResolveError, whichever branch ran, is logged as a resolver error for payoff
            // and presentation.
            payoffErrorCode = PayoffStatus.StatusCode.RESOLVER_ERROR;
            presentationState = ErrorPresenter.PresentationStatus.RESOLVER_ERROR;

        } else if (exception instanceof PayoffError) {

            PayoffError payoffError = (PayoffError) exception;

            switch (payoffError.getErrorCode()) {

                case UNSUPPORTED_TYPE:
                    titleRes = R.string.unsupported_qr_code_title;
                    messageRes = R.string.unsupported_qr_code_message;
                    payoffErrorCode = PayoffStatus.StatusCode.UNSUPPORTED_TYPE;
                    break;
                case INVALID_PAYOFF:
                    // The update dialog when the store has a newer version, else the invalid-link one.
                    dialogsControl.showUpdateAppDialog(activity);
                    payoffErrorCode = PayoffStatus.StatusCode.INVALID_PAYOFF;
                    break;
                case UNEXPECTED:
                    titleRes = R.string.unexpected_error_title;
                    messageRes = R.string.unexpected_error_message;
                    payoffErrorCode = PayoffStatus.StatusCode.UNEXPECTED;
                    break;
                default:
                    break;
            }
            // Every PayoffError is logged as NON_LPP_TYPE for resolving and PAYOFF_ERROR for
            // presentation. INVALID_PAYOFF leaves titleRes at -1 because dialogsControl shows its
            // own dialog.
            resolveStatusCode = ResolveStatus.StatusCode.NON_LPP_TYPE;
            presentationState = ErrorPresenter.PresentationStatus.PAYOFF_ERROR;
        } else {
            // Any other exception shows nothing and only restarts capture processing; the logger
            // gets the UNEXPECTED defaults.
            headlessCaptureManager.startProcessing();

        }

        if (titleRes >= 0) {
            // The title string also serves as the dialog's fragment tag.
            GenericErrorDialog.fromTitleAndMessage(titleRes, messageRes)
                    .show(activity.getFragmentManager(), activity.getString(titleRes));
        }

        // The three logger updates run for every error type, after any dialog or activity start.
        payloadLogger.updateResolveStatus(new ResolveResult(resolveStatusCode, null));
        payloadLogger.updatePayoff(payoffErrorCode);
        payloadLogger.updatePresentation(presentationState);

        // The pending scan entry is dropped so a later payoff does not update it.
        if (scanEntry != null) {
            scanEntry = null;
        }
    }

    private void updateLogger() {
        // Success values: resolve OK with code 200, payoff OK and presentation OK.
        payloadLogger.updateResolveStatus(new ResolveResult(ResolveStatus.StatusCode.OK, null, 200));
        payloadLogger.updatePayoff(PayoffStatus.StatusCode.OK);
        payloadLogger.updatePresentation(ErrorPresenter.PresentationStatus.OK);

    }

    /**
     * Registered in onCreate for the two screen actions; it hides the camera view when the screen
     * goes off and shows it again when the screen comes on.
     */
    public class ScreenOnOffReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Any other action is ignored.
            if (intent.getAction().equals("android.intent.action.SCREEN_OFF")) {
                cameraView.setVisibility(View.GONE);
            } else if (intent.getAction().equals("android.intent.action.SCREEN_ON")) {
                cameraView.setVisibility(View.VISIBLE);
            }
        }
    }

}
