// Stand-in for the vendor camera helper (the real one can't be had): the helper that would pick Camera2
// where the device supports it. This stand-in drives android.hardware.Camera only (CameraHelper), so
// onConfigureCamera2 is the host's hook for a Camera2 path that isn't here.
package com.talbemex.dms.helpers.camerahelper;

public abstract class CameraHelperAdaptive extends CameraHelper
{
    public abstract String onConfigureCamera2(int cameraOrientation, String cameraID);
}
