/*
 * Runs a camera preview whose frames are decoded for watermarks and QR codes while the client is
 * authorized. Each hit is routed to LinkReaderCaptureManager, which reports payoffs or errors back
 * through didFindPayoff and didFailWithError. Authorization results travel as local broadcasts on
 * one action: authenticate sends them, and a static relay receiver passes them to the
 * EasyReadingCallback. The shouldProcessFrame flag gates decoding; a detection clears it, and
 * onResume or dismissing an error dialog sets it again. Static fields hold the callback and
 * context for all instances, so each initWithClientID call overwrites them.
 */
package com.hp.linkreadersdk;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.talbemex.dms.helpers.camerahelper.CameraHelper;
import com.talbemex.dms.helpers.camerahelper.CameraHelperAdaptive;
import com.talbemex.dms.helpers.camerahelper.CameraSurfaceView;
import com.talbemex.dms.payload.Payload;
import com.talbemex.dms.payload.RawPayload;
import com.talbemex.dms.readers.BaseReader;
import com.talbemex.dms.readers.Manager;
import com.talbemex.dms.readers.ReadResult;
import com.talbemex.dms.readers.ReaderOptions;
import com.talbemex.dms.readers.image.CaptureFormat;
import com.talbemex.dms.readers.image.VideoCaptureReader;
import com.hp.linkreadersdk.payoff.DetectionCallback;
import com.hp.linkreadersdk.payoff.DialogsControl;
import com.hp.linkreadersdk.payoff.Payoff;
import com.hp.linkreadersdk.payoff.PayoffError;
import com.hp.linkreadersdk.payoff.PayoffResultHandler;
import com.hp.linkreadersdk.payoff.ResolveError;
import com.hp.linkreadersdk.resolver.qrcode.QRCodeResolverDomainDownloader;
import com.hp.linkreadersdk.scan.ScanInfo;
import com.hp.linkreadersdk.scan.SetupInfo;
import com.hp.linkreadersdk.utils.ConnectionState;
import com.hp.linkreadersdk.widget.Crosshair;
import com.hp.linkreadersdk.widget.FlashButton;
import com.reactiveandroid.query.Select;

import java.util.List;

import javax.inject.Inject;

/**
 * Camera scanning screen that decodes Talbemex watermarks and QR codes and passes each detection
 * to LinkReaderCaptureManager. Results come back through DetectionCallback. Frames are decoded
 * only while shouldProcessFrame is true and the manager is authorized.
 */
public class EasyReadingFragment extends Fragment implements DetectionCallback {

    /**
     * Argument-bundle key under which initWithClientID and reauthenticate store the client ID that
     * onCreate reads back.
     */
    private final static String CLIENT_ID = "CLIENT_ID";
    /**
     * Vibration length in startLinking, in milliseconds, used once per accepted detection.
     */
    private final static long VIBRATE_DURATION_MILLISECONDS = 300;
    private String clientId;
    private long sessionStartTimeMillis;
    private boolean isResumed;


    /**
     * Container looked up in the host activity's layout, not this fragment's view; cameraView is
     * added to it in onViewCreated.
     */
    private FrameLayout cameraFrame;
    private CameraSurfaceView cameraView;

    /**
     * Static, so one receiver reference is shared by all instances; each registration overwrites
     * it, and the receiver unregisters itself after its first authentication broadcast.
     */
    private static BroadcastReceiver authenticationReceiver;
    /**
     * Per-instance receiver, set only when onCreate finds the manager unauthorized; onDestroy
     * removes it if it is still set.
     */
    private BroadcastReceiver authenticationReceiverForFragment;

    /**
     * Created in onStart only when the CAMERA permission is held; otherwise it stays null, and
     * preview start and stop are skipped.
     */
    private CameraHelper mCamera;
    private VideoCaptureReader mCameraReader;
    /**
     * Gate for decoding: stopScanning and onPause clear it, while startScanning and resumeScanning
     * set it. Both the frame callback and onRead check it, so results still arriving after a
     * detection are dropped.
     */
    private boolean shouldProcessFrame = true;
    private FlashButton flashButton;
    private Crosshair crosshair;

    /**
     * The seven injected fields are filled by the object graph in initWithClientID and again in
     * onCreate. onCreate also replaces linkReaderManager and linkReaderCaptureManager with direct
     * graph lookups.
     */
    @Inject
    Presenter presenter;

    @Inject
    LinkReaderManager linkReaderManager;

    @Inject
    QRCodeResolverDomainDownloader qrCodeResolverDomainDownloader;

    @Inject
    ConnectionState connectionState;

    @Inject
    DialogsControl dialogsControl;

    @Inject
    PayoffResultHandler payoffResultHandler;

    @Inject
    LinkReaderCaptureManager linkReaderCaptureManager;

    /**
     * Static copies of the latest initWithClientID arguments. appContext is used to present
     * payoffs and error dialogs, and the callback gets first chance at each payoff.
     */
    private static Context appContext;
    private static EasyReadingCallback easyReadingCallback;

    /**
     * Same as {@link #initWithClientID(String, EasyReadingCallback, Context)}; the client secret is ignored.
     */
    public static EasyReadingFragment initWithClientID(String clientId, String clientSecret, EasyReadingCallback easyReadingCallback, Context appContext) {
        return initWithClientID(clientId, easyReadingCallback, appContext);
    }


    /**
     * Builds the fragment, stores the client ID in its arguments and starts authorization. The
     * outcome reaches easyReadingCallback later through a local broadcast, not through the return
     * value.
     */
    public static EasyReadingFragment initWithClientID(String clientId, EasyReadingCallback easyReadingCallback, Context appContext) {
        LinkReaderSDK.initialize(appContext.getApplicationContext());
        EasyReadingFragment easyReadingFragment = new EasyReadingFragment();
        Bundle bundle = new Bundle();
        bundle.putString(CLIENT_ID, clientId);
        easyReadingFragment.setArguments(bundle);
        EasyReadingFragment.appContext = appContext;
        EasyReadingFragment.easyReadingCallback = easyReadingCallback;

        // The relay receiver is registered before authenticate starts, so the outcome broadcast
        // has a listener when it is sent.
        registerAuthenticationBroadcastReceiver(easyReadingCallback, appContext);

        Injector.getObjectGraph().inject(easyReadingFragment);
        authenticate(clientId, appContext);
        return easyReadingFragment;
    }

    /**
     * Relays one authentication broadcast to the callback. A success status calls
     * onAuthenticationSuccess, and payoffError decodes the error ordinal back into an ErrorCode.
     * Every branch, including an unknown or missing status, unregisters the receiver.
     */
    private static void registerAuthenticationBroadcastReceiver(final EasyReadingCallback easyReadingCallback, final Context appContext) {
        authenticationReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                String status = intent.getStringExtra("com.hp.linkreadersdk.broadcast.authentication.status");
                if (status != null && status.equalsIgnoreCase("com.hp.linkreadersdk.broadcast.authentication.status.success")) {
                    easyReadingCallback.onAuthenticationSuccess();
                    LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
                } else if (status != null && status.equalsIgnoreCase("com.hp.linkreadersdk.broadcast.authentication.status.payoffError")) {
                    // A missing extra defaults to GENERAL_ERROR's ordinal. An out-of-range value,
                    // such as -1 or one equal to ErrorCode.values().length, also maps to
                    // GENERAL_ERROR instead of throwing.
                    int errorCode = intent.getIntExtra("com.hp.linkreadersdk.broadcast.authentication.errorcode", ErrorCode.GENERAL_ERROR.ordinal());
                    ErrorCode[] errorCodes = ErrorCode.values();
                    ErrorCode error = (errorCode >= 0 && errorCode < errorCodes.length) ? errorCodes[errorCode] : ErrorCode.GENERAL_ERROR;
                    easyReadingCallback.onAuthenticationError(error);
                    LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
                } else {
                    LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
                }

            }
        };

        IntentFilter filter = new IntentFilter("com.hp.linkreadersdk.broadcast.authentication");
        // Registered on appContext and unregistered with the context passed to onReceive; both
        // resolve to the same process-wide LocalBroadcastManager.
        LocalBroadcastManager.getInstance(appContext).registerReceiver(authenticationReceiver, filter);
    }

    /**
     * Static, so it fetches LinkReaderManager from the graph rather than using an injected field.
     * The callback turns each outcome into a broadcast on the authentication action, sending an
     * ErrorCode as its ordinal because the receiver decodes it by index.
     */
    private static void authenticate(String clientId, final Context appContext) {
        LinkReaderManager linkReaderManager = Injector.getObjectGraph().get(LinkReaderManager.class);

        AuthenticationCallback authenticationCallback = new AuthenticationCallback() {
            @Override
            public void onAuthenticationSuccess() {
                Intent authenticationIntent = new Intent("com.hp.linkreadersdk.broadcast.authentication");
                authenticationIntent.putExtra("com.hp.linkreadersdk.broadcast.authentication.status", "com.hp.linkreadersdk.broadcast.authentication.status.success");
                LocalBroadcastManager.getInstance(appContext).sendBroadcast(authenticationIntent);
            }

            @Override
            public void onAuthenticationFailed(ErrorCode error) {
                Intent authenticationIntent = new Intent("com.hp.linkreadersdk.broadcast.authentication");
                authenticationIntent.putExtra("com.hp.linkreadersdk.broadcast.authentication.status", "com.hp.linkreadersdk.broadcast.authentication.status.payoffError");
                authenticationIntent.putExtra("com.hp.linkreadersdk.broadcast.authentication.errorcode", error.ordinal());
                LocalBroadcastManager.getInstance(appContext).sendBroadcast(authenticationIntent);
            }
        };

        linkReaderManager.authorizeWithClientID(clientId, authenticationCallback, appContext);
    }

    /**
     * Registers a second listener on the same action that only unregisters itself on the first
     * broadcast of any status; onDestroy also removes it if no broadcast came.
     */
    private void listenForAuthorization(final Context appContext) {
        authenticationReceiverForFragment = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                String status = intent.getStringExtra("com.hp.linkreadersdk.broadcast.authentication.status");
                if (status != null && status.equalsIgnoreCase("com.hp.linkreadersdk.broadcast.authentication.status.success")) {
                    LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
                } else if (status != null && status.equalsIgnoreCase("com.hp.linkreadersdk.broadcast.authentication.status.payoffError")) {
                    LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
                } else {
                    LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
                }

            }
        };

        IntentFilter filter = new IntentFilter("com.hp.linkreadersdk.broadcast.authentication");
        LocalBroadcastManager.getInstance(appContext).registerReceiver(authenticationReceiverForFragment, filter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinkReaderSDK.initialize(getContext());
        // The getLast methods create and save an empty row when their table is empty, so neither
        // value is null here.
        ScanInfo lastScanInfo = getLastScanInfo();
        SetupInfo lastSetupInfo = getLastSetupInfo();

        // Links the newest scan record to the newest setup record only when it has none yet, and
        // saves that change.
        if (lastScanInfo.getSetupInfo() == null) {
            lastScanInfo.setSetupInfo(lastSetupInfo);
            lastScanInfo.save();
        }
        Injector.getObjectGraph().inject(this);
        linkReaderManager = Injector.getObjectGraph().get(LinkReaderManager.class);
        linkReaderCaptureManager = Injector.getObjectGraph().get(LinkReaderCaptureManager.class);

        if (savedInstanceState != null) {
            this.linkReaderManager.retrieveState(savedInstanceState);
            this.linkReaderCaptureManager.retrieveSate(savedInstanceState);
        }
        linkReaderManager.retrieveState(savedInstanceState);
        // Starts the QR-code domain list update each time onCreate runs.
        qrCodeResolverDomainDownloader.dispatchUpdateDomainsTask();

        // Keeps this instance and its fields across activity re-creation, so onCreate does not run
        // again for it then.
        setRetainInstance(true);
        // Requires arguments from initWithClientID or reauthenticate; a fragment built any other
        // way has none, and getArguments() returns null here.
        clientId = getArguments().getString(CLIENT_ID);
        // Only an unauthorized manager gets the fragment-level listener, so
        // authenticationReceiverForFragment can stay null.
        if (!linkReaderManager.isAuthorized()) {
            listenForAuthorization(getActivity());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_easy_reading, container, false);
        flashButton = (FlashButton) view.findViewById(R.id.flash_button);
        crosshair = (Crosshair) view.findViewById(R.id.crosshair);
        crosshair.setVisibility(View.VISIBLE);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The host activity's layout must contain camera_view, and each call adds a new
        // CameraSurfaceView to it.
        cameraFrame = (FrameLayout) getActivity().findViewById(R.id.camera_view);
        cameraView = new CameraSurfaceView(getActivity(), null);
        cameraFrame.addView(cameraView);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Permission is only checked here, never requested. Without it, no camera helper is built
        // and no frames arrive, though the reader is still created.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            //permission has been granted, continue as usual


            mCamera = new CameraHelperAdaptive() {

                @Override
                public Camera.Parameters onConfigureCamera(int cameraOrientation, Camera.Parameters param) {
                    // Camera parameters, resolution and the Camera2 choice are all taken from the
                    // decoding library's recommendations for the given orientation.
                    return Manager.getInstance().getRecommendedCameraParameters(cameraOrientation, param);
                }

                @Override
                protected Point onConfigureResolution(int cameraOrientation) {
                    return Manager.getInstance().getRecommendedResolution(cameraOrientation);
                }

                @Override
                public void onPreviewFrame(byte[] frameData, int width, int height) {
                    try {
                        // Frames go to the reader only while scanning is on and the client is
                        // authorized; a decoding exception is printed and that frame is skipped.
                        if (shouldProcessFrame && linkReaderManager.isAuthorized()) {
                            mCameraReader.processImageFrame(frameData, width, height);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(CameraHelper.CameraError cameraError) {

                }

                @Override
                public String onConfigureCamera2(int cameraOrientation, String cameraID) {
                    return Manager.getInstance().getRecommendedCamera2Parameters(cameraOrientation, cameraID);
                }

            };
        }


        try {
            // Only Talbemex image watermarks and QR codes are decoded.
            int symbologies = BaseReader.buildSymbologyMask(BaseReader.ImageSymbology.Image_Talbemex, BaseReader.ImageSymbology.Image_QRCode);
            ReaderOptions ropt = new ReaderOptions();
            ropt.setValue("InvertedReadInterval", "4");

            // The reader decodes the YUV420 frames handed over by onPreviewFrame and delivers
            // batches of hits to onRead.
            mCameraReader = new VideoCaptureReader(symbologies, ropt, CaptureFormat.YUV420) {

                @Override
                public void onRead(List<ReadResult> results) {
                    // Uses Fragment.isResumed(), not the isResumed field; batches arriving while
                    // the fragment is not resumed are discarded.
                    if (isResumed()) {
                        // Ignore results that arrive while scanning is stopped or before authorization
                        if (!shouldProcessFrame || !linkReaderManager.isAuthorized()) {
                            return;
                        }
                        // The loop stops once a detection has stopped scanning, so one batch
                        // forwards at most one hit.
                        for (ReadResult result : results) {
                            if (!shouldProcessFrame) {
                                break;
                            }

                            // The watermark representation is checked first, so a payload carrying
                            // both kinds is handled as a watermark; one carrying neither is
                            // skipped and the loop goes on.
                            Payload digibarePayload = result.getDecodedPayload();
                            RawPayload payload = new RawPayload(digibarePayload);
                            if (digibarePayload.getRepresentation(Payload.BasicRepresentation.Image_Talbemex) != null) {
                                watermarkDetected(payload);
                            } else if (digibarePayload.getRepresentation(Payload.BasicRepresentation.QRCode) != null) {
                                qrCodeDetected(payload);
                            }
                        }
                    }
                }

                @Override
                public void onError(BaseReader.ReaderError error) {
                    // Reader errors are shown as a long toast built from the library's description
                    // of the error code.
                    String errorString = Manager.getDescriptionForErrorCode(error);
                    Toast.makeText(EasyReadingFragment.this.getActivity(), "Reader Error: " + errorString, Toast.LENGTH_LONG).show();
                }
            };
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mCamera != null) {
            mCamera.startPreview();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        isResumed = true;

        crosshair.setVisibility(View.VISIBLE);
        sessionStartTimeMillis = System.currentTimeMillis();
        // Each resume turns scanning back on and re-registers this fragment as the capture
        // manager's detection callback.
        startScanning();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Hands the bundle to linkReaderManager so onCreate can restore it through retrieveState.
        linkReaderManager.saveState(outState);
    }

    @Override
    public void onPause() {
        super.onPause();
        isResumed = false;

        // Clearing the flag stops decoding while paused; the preview itself keeps running until
        // onStop.
        shouldProcessFrame = false;
    }

    @Override
    public void onStop() {
        // The flash is switched off before the preview stops; mCamera is null when the camera
        // permission was missing.
        flashButton.turnOff();
        if (mCamera != null) {
            mCamera.stopPreview();
        }
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Removes the fragment-level listener if no broadcast has already unregistered it; the
        // static relay receiver is not touched.
        if (authenticationReceiverForFragment != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(authenticationReceiverForFragment);
            authenticationReceiverForFragment = null;
        }
        super.onDestroy();
    }

    /**
     * Replaces the stored client ID, registers a fresh relay receiver for the given callback and
     * starts authorization again. The existing arguments bundle is updated in place; a new one is
     * set only when none exists.
     */
    public void reauthenticate(String clientId, String clientSecret, EasyReadingCallback easyReadingCallback, Context appContext) {
        Bundle bundle = getArguments();
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putString(CLIENT_ID, clientId);
        if (getArguments() == null) {
            setArguments(bundle);
        }
        this.clientId = getArguments().getString(CLIENT_ID);

        registerAuthenticationBroadcastReceiver(easyReadingCallback, appContext);
        authenticate(this.clientId, appContext);
    }

    /**
     * Returns the SetupInfo with the highest id. If the table is empty, a new empty row is saved
     * and returned, so the result is never null.
     */
    public SetupInfo getLastSetupInfo() {
        SetupInfo setupInfo;

        setupInfo = Select.from(SetupInfo.class).orderBy("id DESC").fetchSingle();

        if (setupInfo == null) {
            setupInfo = new SetupInfo();
            setupInfo.save();
        }

        return setupInfo;
    }

    /**
     * Same lookup for ScanInfo: the newest row by id, or a freshly saved one when none exists.
     */
    public ScanInfo getLastScanInfo() {
        ScanInfo scanInfo;

        scanInfo = Select.from(ScanInfo.class).orderBy("id DESC").fetchSingle();

        if (scanInfo == null) {
            scanInfo = new ScanInfo();
            scanInfo.save();
        }

        return scanInfo;
    }


    /**
     * Scanning stops before the capture manager is told, so no second hit is forwarded while the
     * first is resolved; the result comes back to didFindPayoff or didFailWithError.
     */
    public void watermarkDetected(RawPayload watermark) {
        stopScanning();
        startLinking();

        linkReaderCaptureManager.didFindWatermark(watermark.getBaseValue());

    }

    public void qrCodeDetected(RawPayload qrCode) {
        stopScanning();
        startLinking();

        linkReaderCaptureManager.didFindQRCode(qrCode.getBaseValue());
    }

    private void startScanning() {
        shouldProcessFrame = true;
        linkReaderCaptureManager.setDetectionCallback(this);
    }

    /**
     * Hides the crosshair and clears the frame gate. Scanning stays off until resumeScanning,
     * onResume or dismissal of an error dialog turns it on again.
     */
    public void stopScanning() {
        crosshair.setVisibility(View.GONE);
        shouldProcessFrame = false;
        if (flashButton != null) {
            flashButton.turnOff();
        }
    }

    public void resumeScanning() {
        shouldProcessFrame = true;
        crosshair.setVisibility(View.VISIBLE);
    }

    /**
     * Feedback for an accepted detection: a 300 ms vibration and a crosshair blink.
     */
    public void startLinking() {
        Vibrator v = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
        v.vibrate(VIBRATE_DURATION_MILLISECONDS);
        crosshair.blink();
    }

    @Override
    public void didFindPayoff(Payoff payoff) {
        // The app callback gets the payoff first. Only when there is no callback, or it returns
        // false, does the injected presenter try it.
        boolean handled = easyReadingCallback != null ? easyReadingCallback.handlePayoff(payoff) : false;
        if (!handled) {
            // Payoffs the injected presenter cannot present are dropped without notice.
            if (presenter.hasPresenter(payoff)) {
                presenter.presentPayoff(payoff, appContext);
            }
        }
    }

    @Override
    public void didFailWithError(Exception error) {
        // Only ResolveError and PayoffError lead to a dialog; any other exception type is ignored
        // here.
        if (error instanceof ResolveError) {
            errorOnPayoffResolving((ResolveError) error);
        } else if (error instanceof PayoffError) {
            payoffError((PayoffError) error);
        }
    }

    /**
     * Scanning stays stopped while the dialog is shown and resumes when it is dismissed; the
     * dialog is built on the static appContext.
     */
    private void showPayoffErrorDialog(String title, String message) {
        stopScanning();
        Bundle arguments = new Bundle();
        arguments.putString("payoff_type", title);
        arguments.putString("payoff_content", message);
        PayoffContentDialog dialog = new PayoffContentDialog(appContext, arguments);
        dialog.show();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                resumeScanning();
            }
        });
    }

    private void errorOnPayoffResolving(ResolveError error) {
        Log.d("ERRORRESOLVING", error.getErrorFromStatusCode().toString());
        String message = error.getErrorFromStatusCode().toString();
        showPayoffErrorDialog("Error on Payoff Resolving", message);
    }

    private void payoffError(PayoffError payoffError) {
        Log.d("ERROR", payoffError.toString());
        // The dialog shows the error code's string form rather than the whole error.
        String message = payoffError.getErrorCode().toString();
        showPayoffErrorDialog("Payoff Error", message);
    }

}
