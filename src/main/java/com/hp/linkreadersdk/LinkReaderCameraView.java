package com.hp.linkreadersdk;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The frame that holds the camera preview of the SDK's scanning screen.
 */
public class LinkReaderCameraView extends FrameLayout {

    public LinkReaderCameraView(Context context) {
        super(context);
    }

    public LinkReaderCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
