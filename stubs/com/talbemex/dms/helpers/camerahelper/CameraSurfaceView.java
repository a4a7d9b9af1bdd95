// Stand-in for the vendor camera helper (the real one can't be had): the preview view; while its surface
// exists it shows the preview of the camera that CameraWrapper holds.
package com.talbemex.dms.helpers.camerahelper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class CameraSurfaceView extends SurfaceView
{
    public CameraSurfaceView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        getHolder().addCallback(new SurfaceHolder.Callback()
        {
            @Override
            public void surfaceCreated(SurfaceHolder holder)
            {
                startCamera();
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
            {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder)
            {
                stopCamera();
            }
        });
    }

    /**
     * Shows the camera's preview on this view's surface.
     */
    public boolean startCamera()
    {
        CameraWrapper.get().setSurface(getHolder());
        return true;
    }

    public void stopCamera()
    {
        CameraWrapper.get().setSurface(null);
    }
}
