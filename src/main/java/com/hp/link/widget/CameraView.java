/*
 * Camera preview view that fills its injected fields from the application's object graph at
 * construction, counts taps for analytics, and wraps the superclass's start and stop calls. A
 * SecurityException from either call makes the hosting MainActivity run checkPermission. A
 * successful startCamera hides the view given to setProgressView and posts CameraOpenedEvent on
 * the Otto bus. The host context must be a MainActivity for the exception paths to work.
 */
package com.hp.link.widget;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;

import com.talbemex.dms.helpers.camerahelper.CameraSurfaceView;
import com.hp.link.LiveLinkApp;
import com.hp.link.activity.MainActivity;
import com.hp.link.analytics.CameraAnalytics;
import com.hp.link.dialog.CameraServiceDialog;
import com.hp.linkreadersdk.utils.Utils;
import com.squareup.otto.Bus;

import javax.inject.Inject;

import timber.log.Timber;

public class CameraView extends CameraSurfaceView implements SurfaceHolder.Callback {

    @Inject Bus bus;

    @Inject CameraAnalytics cameraAnalytics;

    private boolean isPressed = false;
    private View openingCameraProgressView;

    @Inject  CameraExecutorHolder factoryExecutor;

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Skipped in the layout editor, where the application is not a LiveLinkApp and the cast to
        // reach the graph would fail.
        if(!isInEditMode()) {
            ((LiveLinkApp) getContext().getApplicationContext()).getObjectGraph().inject(this);
        }
    }

    /**
     * Counts one tap per press. ACTION_DOWN finds isPressed false and counts. Later events in the
     * same gesture find it true. ACTION_UP clears it for the next press.
     */
    @Override public boolean onTouchEvent(MotionEvent event) {
        if(cameraAnalytics.isFirstTap()) {
            cameraAnalytics.logTimeToTap();
        }
        if(!isPressed) {
            cameraAnalytics.countTap();
        }
        if(event.getAction() == MotionEvent.ACTION_DOWN) {
            isPressed = true;
            // Consuming ACTION_DOWN makes Android deliver the rest of the gesture, including the
            // ACTION_UP that resets isPressed.
            return true;
        } else if(event.getAction() == MotionEvent.ACTION_UP) {
            isPressed = false;
        }
        return false;
    }

    @Override public void surfaceCreated(SurfaceHolder holder) {
        Timber.d("surfaceCreated");
    }

    @Override public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Timber.d("surfaceChanged");
        Timber.d("width: " + width + " height: " + height);
    }

    @Override public void surfaceDestroyed(SurfaceHolder holder) {

    }

    /**
     * Returns false if the superclass throws SecurityException, or on M and later if camera
     * permission is missing after the start call. Otherwise the opening progress view is hidden
     * and CameraOpenedEvent is posted.
     */
    @Override
    public boolean startCamera() {
        try {
            super.startCamera();
        } catch (SecurityException e) {
            ((MainActivity) getContext()).checkPermission();
            e.printStackTrace();
            return false;
        }

        if (Utils.isAndroidM() && !isCameraEnabled()) {
            Activity context = (Activity) getContext();
            CameraServiceDialog dialog = new CameraServiceDialog();
            dialog.show(context.getFragmentManager(), null);
            return false;
        }
        // setProgressView must have been called before this point; a null view here throws a
        // NullPointerException after the camera has already started.
        openingCameraProgressView.setVisibility(GONE);
        bus.post(new CameraOpenedEvent());
        return true;
    }

    @Override
    public void stopCamera() {
        Timber.d("surfaceDestroyed");
        try {
            super.stopCamera();
        } catch (SecurityException e) {
            ((MainActivity) getContext()).checkPermission();
            e.printStackTrace();
        }
    }

    public void setProgressView(View progressView) {
        openingCameraProgressView = progressView;
    }

    public void changeResolution(int surfacePaddingTop, int screenHeight, boolean isPortrait) {
        ViewGroup.LayoutParams layout = getLayoutParams();
        layout.height = surfacePaddingTop;
        layout.width  = screenHeight;
    }

    /**
     * checkSelfPermission exists only from API 23, so startCamera calls this only behind
     * Utils.isAndroidM().
     */
    @TargetApi(Build.VERSION_CODES.M)
    public boolean isCameraEnabled() {
        return getContext().checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
      }

    /**
     * Empty marker posted on the bus; subscribers react to its type alone.
     */
    public static class CameraOpenedEvent {

    }
}
