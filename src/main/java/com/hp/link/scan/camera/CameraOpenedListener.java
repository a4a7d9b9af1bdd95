package com.hp.link.scan.camera;

/**
 * A listener for when camera opened event.
 */
public interface CameraOpenedListener {
    /**
     * Called after camera is opened.
     *
     * @param width  width of the preview size
     * @param height height of the preview size
     */
    void onPreviewSize(int width, int height);
}
