/*
 * Checks VerificationRequestTask against the stub server, with no real network. For each text, the
 * verify helper draws a QR picture, saves it as a JPEG with an XML info file beside it, and calls
 * doInBackground with the server address. Each test then reads the verdict, the result page or the
 * error code and message from the returned result. The stub server starts once for the whole
 * class, before any request is made, and every test shares it. The cases cover genuine and
 * counterfeit labels, a non-default locale, an http address, an answer that reports an error, and
 * an address with no service.
 */
package com.hp.esupplies.copyprotection.validation.request;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.hp.esupplies.copyprotection.validation.request.VerificationRequestResult.VerificationResult;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.imageio.ImageIO;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

/**
 * The request the label scan rests on: discovery of the upload address, the multipart upload of
 * the stored pictures (ImageInfoN/ImageDataN) and the parsing of the service's XML answer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VerificationRequestTaskTest {

    /**
     * Base address handed to doInBackground. Other cases change it to reach discovery over http,
     * or to use a path where no service answers.
     */
    private static final String kSERVER = "https://verify.labels.example/cp";

    /**
     * JUnit creates a new directory for each test and deletes it afterwards, so pictures from one
     * test never reach another.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Runs once before any test, because every request goes to this server.
     */
    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @Test
    public void theServiceReadsTheUploadedPicturesAndItsVerdictIsParsed() throws Exception {
        // Two pictures of the same label URL give two info/data pairs in one upload. The expected
        // result page ends with the id carried in that URL.
        VerificationRequestResult genuine = verify(kSERVER, "http://labels.example/go/qr?id=HB4R8N2WZ6C",
                "http://labels.example/go/qr?id=HB4R8N2WZ6C");
        assertEquals(VerificationResult.kGenuineLabel, genuine.getVerificationResult());
        assertEquals("https://verify.labels.example/results/HB4R8N2WZ6C", genuine.getResultPage());

        // A bare code in a single picture gets the counterfeit verdict and its own result page.
        VerificationRequestResult counterfeit = verify(kSERVER, "ZX5P2K8M4RD");
        assertEquals(VerificationResult.kCounterfeitLabel, counterfeit.getVerificationResult());
        assertEquals("https://verify.labels.example/results/ZX5P2K8M4RD", counterfeit.getResultPage());

        // A device whose language writes other digits names the parts the same way.
        Locale device = Locale.getDefault();
        // The finally block restores the device locale so that later tests in the same JVM keep
        // their usual digits.
        Locale.setDefault(Locale.forLanguageTag("ar-EG"));
        try {
            assertEquals(VerificationResult.kGenuineLabel, verify(kSERVER, "T5D9LC7KQ3M").getVerificationResult());
        } finally {
            Locale.setDefault(device);
        }
    }

    /** A server address typed without https (the settings page makes it http://) still works. */
    @Test
    public void discoveryFollowsTheServersRedirect() throws Exception {
        // The genuine verdict shows the request still reached the service after discovery followed
        // the redirect from the http address.
        VerificationRequestResult result = verify("http://verify.labels.example/cp", "T5D9LC7KQ3M");
        assertEquals(VerificationResult.kGenuineLabel, result.getVerificationResult());
    }

    @Test
    public void errorAnswersAndFailedRequestsEndAsErrors() throws Exception {
        // The service's error answer is parsed into code 4 and its message text, and the verdict
        // becomes kVerificationError.
        VerificationRequestResult notALabel = verify(kSERVER, "https://www.maker-site.example/supplies/950xl");
        assertEquals(VerificationResult.kVerificationError, notALabel.getVerificationResult());
        assertEquals(Integer.valueOf(4), notALabel.getErrorCode());
        assertEquals("The pictures show a code that is not on a security label.", notALabel.getErrorData());

        // A request that cannot reach a service is reported as an error result with code -1 and a
        // fixed message, not thrown.
        VerificationRequestResult noService = verify("https://verify.labels.example/none", "T5D9LC7KQ3M");
        assertEquals(VerificationResult.kVerificationError, noService.getVerificationResult());
        assertEquals(Integer.valueOf(-1), noService.getErrorCode());
        assertEquals("The verification server could not be reached. Check the network connection and try again.",
                noService.getErrorData());
    }

    /** Sends one picture of a QR code holding each text, stored as the label scan stores them. */
    private VerificationRequestResult verify(String server, String... qrTexts) throws Exception {
        List<String> infos = new ArrayList<>();
        List<String> images = new ArrayList<>();
        // A new folder on each call, because file names repeat their index from 0 and would
        // otherwise overwrite earlier ones.
        File folder = this.folder.newFolder();
        for (int i = 0; i < qrTexts.length; i++) {
            File image = new File(folder, "Image-2024_05_06-10_20_30_400_" + i + ".jpeg");
            // 240 by 240 matches the width and height written in the XML info.
            BitMatrix qr = new QRCodeWriter().encode(qrTexts[i], BarcodeFormat.QR_CODE, 240, 240);
            BufferedImage picture = new BufferedImage(qr.getWidth(), qr.getHeight(), BufferedImage.TYPE_INT_RGB);
            for (int y = 0; y < qr.getHeight(); y++) {
                for (int x = 0; x < qr.getWidth(); x++) {
                    // A set bit in the matrix is a dark module, drawn dark gray on a light gray
                    // background.
                    picture.setRGB(x, y, qr.get(x, y) ? 0x202020 : 0xE8E8E8);
                }
            }
            ImageIO.write(picture, "jpeg", image);
            File info = new File(folder, "Image-2024_05_06-10_20_30_400_" + i + ".xml");
            // The info file names its JPEG by file name only, in target_image. The ampersand is
            // escaped because a raw & is not allowed in XML text.
            Files.write(info.toPath(), ("<?xml version='1.0' encoding='UTF-8' standalone='yes' ?>"
                    + "<image_data target_image=\"" + image.getName() + "\"><image_info><width>240</width>"
                    + "<height>240</height><compression quality=\"85\">JPEG</compression></image_info>"
                    + "<barcode_info><decoded_data>" + qrTexts[i].replace("&", "&amp;") + "</decoded_data>"
                    + "</barcode_info></image_data>").getBytes(StandardCharsets.UTF_8));
            // Both lists grow in the same order, so info i and picture i always describe the same
            // capture.
            infos.add(info.getPath());
            images.add(image.getPath());
        }
        // Calling doInBackground directly runs the request on the test thread and returns its
        // result without an AsyncTask executor.
        return new VerificationRequestTask(infos, images, RuntimeEnvironment.getApplication()).doInBackground(server);
    }
}
