/*
 * Drives the HeadlessCaptureManager from a freshly started SDK's graph by handing it raw frames
 * from CameraFrames, and records what its HPRevealCallback receives. Every id read is appended to
 * uids, and the first payoff or error lands in outcome, which readUntilOutcome polls through
 * SdkProcess.await while the main looper advances. hostResolves sets what handleUID returns. The
 * watermark cases set a system property before reading, and the @After hook clears it so the next
 * test reads only QR codes.
 */
package com.hp.linkreadersdk;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.hp.linkreadersdk.hpreveal.HPRevealCallback;
import com.hp.linkreadersdk.payload.LRUid;
import com.hp.linkreadersdk.payload.TriggerType;
import com.hp.linkreadersdk.payoff.Payoff;
import com.hp.linkreadersdk.payoff.Web;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/**
 * The camera frames an app hands to HeadlessCaptureManager.readImageFrame: a QR code or a
 * watermark read in a frame reaches HPRevealCallback.handleUID, and its payoff handlePayoff.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HeadlessCaptureManagerTest {

    /**
     * Ids in arrival order; tests index into it to tell which frame's read reached the callback.
     */
    private final List<LRUid> uids = new ArrayList<>();
    /**
     * Returned by handleUID. The first two tests leave it false and wait for the payoff; the
     * skipping test sets it true and checks only uids.
     */
    private boolean hostResolves;
    /**
     * Holds either the Payoff from handlePayoff or the Exception from didFailWithError, and stays
     * null until one arrives, which is what readUntilOutcome waits on.
     */
    private Object outcome;
    private HeadlessCaptureManager manager;

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @Before
    public void startSdk() throws Exception {
        SdkProcess.start();
        // Taken from the graph that SdkProcess.start has just built, so each test gets a manager
        // wired to its own fresh SDK.
        manager = Injector.getObjectGraph().get(HeadlessCaptureManager.class);
        manager.setHpRevealCallback(new HPRevealCallback() {
            @Override
            public boolean handleUID(LRUid uid) {
                uids.add(uid);
                return hostResolves;
            }

            @Override
            public boolean handlePayoff(Payoff payoff) {
                outcome = payoff;
                return true;
            }

            @Override
            public void didFailWithError(Exception error) {
                outcome = error;
            }
        });
    }

    @After
    public void dropWatermarkSetting() {
        // System properties outlive a test, so the watermark id is cleared here or it would carry
        // into the next test's frames.
        System.clearProperty("talbemex.watermark.id");
    }

    /**
     * Returns only the first outcome. Results are posted back to the main looper, so the wait both
     * polls and advances it, and it fails after 20 s.
     */
    private Object readUntilOutcome(byte[] frame) throws Exception {
        manager.readImageFrame(frame, CameraFrames.WIDTH, CameraFrames.HEIGHT);
        SdkProcess.await(() -> outcome != null);
        return outcome;
    }

    @Test
    public void qrCodeInAFrameReachesHandleUidAndItsPayoff() throws Exception {
        Web web = (Web) readUntilOutcome(CameraFrames.qrCode("https://www.studio.example/lookbook"));

        assertEquals(1, uids.size());
        assertEquals(TriggerType.QRCODE, uids.get(0).getType());
        assertEquals("https://www.studio.example/lookbook", uids.get(0).getValue());
        assertEquals("https://www.studio.example/lookbook", web.getUrl());
    }

    @Test
    public void watermarkReadInAFrameIsResolvedToItsPayoff() throws Exception {
        // Set before the read: the blank frame has no QR code, so the only id it can yield is the
        // watermark, which the test expects to resolve to the spring-collection page.
        System.setProperty("talbemex.watermark.id", "3072814921");

        Web web = (Web) readUntilOutcome(CameraFrames.blank());

        assertEquals(TriggerType.WATERMARK, uids.get(0).getType());
        assertEquals("3072814921", uids.get(0).getValue());
        assertEquals("https://www.studio.example/spring-collection", web.getUrl());
    }

    @Test
    public void afterAReadFramesAreSkippedUntilProcessingStartsAgain() throws Exception {
        // Nothing is awaited in this test; each assertion follows the calls directly.
        hostResolves = true;
        // The blank frame yields no id and leaves reading on, so the tel code in the next frame is
        // the read. The third frame is skipped because that read stopped processing, and uids
        // holds one entry.
        manager.readImageFrame(CameraFrames.blank(), CameraFrames.WIDTH, CameraFrames.HEIGHT);
        manager.readImageFrame(CameraFrames.qrCode("tel:+15415550123"), CameraFrames.WIDTH, CameraFrames.HEIGHT);
        manager.readImageFrame(CameraFrames.qrCode("smsto:+15415550123:Hello"), CameraFrames.WIDTH, CameraFrames.HEIGHT);
        assertEquals(1, uids.size());
        assertEquals("tel:+15415550123", uids.get(0).getValue());

        // Re-arms reading, so exactly one more frame is taken and uids grows to two.
        manager.startProcessing();
        manager.readImageFrame(CameraFrames.qrCode("smsto:+15415550123:Hello"), CameraFrames.WIDTH, CameraFrames.HEIGHT);
        assertEquals(2, uids.size());
        assertEquals("smsto:+15415550123:Hello", uids.get(1).getValue());

        // A frame holding both a watermark and a QR code is one read.
        manager.startProcessing();
        // With the property set, this frame holds both a watermark and a QR code, yet uids grows
        // by one, not two.
        System.setProperty("talbemex.watermark.id", "3072814921");
        manager.readImageFrame(CameraFrames.qrCode("tel:+15415550123"), CameraFrames.WIDTH, CameraFrames.HEIGHT);
        assertEquals(3, uids.size());
    }
}
