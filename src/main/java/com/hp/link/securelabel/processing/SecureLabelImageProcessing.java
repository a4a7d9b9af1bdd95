/*
 * Writes a validated security label frame to a JPEG file under the app's external files directory.
 * getPath builds and creates the target folder, and saveImage asks the validation result to encode
 * itself into a file there and, on success, records the path and saved flag back on that same
 * result object.
 */
package com.hp.link.securelabel.processing;

import android.content.Context;
import android.graphics.Matrix;

import com.hp.link.securelabel.micCode.validation.PreviewFrameValidationResult;
import com.hp.link.securelabel.utils.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class SecureLabelImageProcessing {

    public static File getPath(Context context) {
        String path = context.getExternalFilesDir(null).toString();
        // mkdirs creates any missing parent folders and does nothing when the folder already
        // exists.
        File rootDir = new File(path + "/SecureReader/cropped");
        rootDir.mkdirs();
        return rootDir;
    }

    /**
     * Save the security label jpeg to the device.
     */
    public static File saveImage(PreviewFrameValidationResult validationResult,
                                 String fileName,
                                 Context context) {
        Logger.d("Saving Image.");

        // A new Matrix is the identity, so the label is encoded without any transform.
        Matrix m = new Matrix();

        File root = getPath(context);

        File imageFile = new File(root, fileName);
        if (imageFile.exists())
            imageFile.delete();

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(imageFile);

            // A false return is turned into an IOException so it lands in the same catch as stream
            // errors; in every failure case the saved flag and path stay unset, yet the File is
            // still returned, so callers should check the result's flag rather than the file.
            if (!validationResult.saveSecurityLabelJpegRepresentation(fos, m)) {
                Logger.d("Unable to save image.");
                throw new IOException();
            } else {
                Logger.d("Image saved at:" + imageFile.getAbsolutePath());
                validationResult.setSavedImagePath(imageFile.getAbsolutePath());
                validationResult.setImageSaved(true);
            }

        } catch (Exception e) {
            Logger.d("Exception when saving image: " + e.getMessage());
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.flush();
                    fos.close();
                } catch (IOException e) {
                    Logger.d("Error flushing/closing stream: " + e.getMessage());
                }
            }
        }
        System.gc();
        return imageFile;
    }

}
