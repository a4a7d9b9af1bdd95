package com.hp.linkreadersdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.hp.linkreadersdk.payoff.Payoff;
import com.hp.linkreadersdk.payoff.Web;
import com.talbemex.dms.helpers.camerahelper.CameraWrapper;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;

import stubserver.StubServer;

/**
 * EasyReadingFragment in an app's activity, the way an embedding app uses it: it opens the camera,
 * reads the QR code in the frames the camera feeds, and hands the payoff to the host's callback.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = EasyReadingFragmentTest.DeviceCamera.class)
public class EasyReadingFragmentTest {

    /** The device's camera: remembers the camera the app opened, so the test can feed its frames. */
    @Implements(Camera.class)
    public static class DeviceCamera extends ShadowCamera {
        static Camera opened;

        @Implementation
        protected static Camera open(int cameraId) {
            opened = ShadowCamera.open(cameraId);
            return opened;
        }
    }

    private Payoff handled;

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @Before
    public void device() throws Exception {
        SdkProcess.fresh();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        CameraFrames.addBackCamera();
        // The camera is free when the app starts.
        CameraWrapper.get().close(null);
        DeviceCamera.opened = null;
    }

    @Test
    public void readsTheQrCodeTheCameraShowsAndHandsItsPayoffToTheHost() throws Exception {
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        EasyReadingFragment fragment = EasyReadingFragment.initWithClientID("UR", new EasyReadingCallback() {
            @Override
            public boolean handlePayoff(Payoff payoff) {
                handled = payoff;
                return true;
            }

            @Override
            public void onAuthenticationSuccess() {
            }

            @Override
            public void onAuthenticationError(ErrorCode errorCode) {
            }
        }, host.get());
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        shadowOf(DeviceCamera.opened).invokePreviewCallback(CameraFrames.qrCode("https://www.studio.example/lookbook"));
        SdkProcess.await(() -> handled != null);
        assertEquals("https://www.studio.example/lookbook", ((Web) handled).getUrl());

        host.pause().stop();
        assertTrue(shadowOf(DeviceCamera.opened).isReleased());

        // The system brings the screen back from its saved state, without initWithClientID.
        Bundle saved = new Bundle();
        host.saveInstanceState(saved).destroy();
        FragmentActivity restored = Robolectric.buildActivity(FragmentActivity.class).setup(saved).get();
        assertTrue(restored.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof EasyReadingFragment);
    }
}
