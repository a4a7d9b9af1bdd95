/*
 * ButterKnife view injector that binds the four ScanFragment view fields from a layout source and
 * clears them again on reset.
 */
package com.hp.link.scan;

import android.view.View;

import butterknife.ButterKnife;

import com.hp.link.R;
import com.hp.link.widget.CameraView;
import com.hp.link.widget.RotatingTip;
import com.hp.linkreadersdk.widget.Crosshair;

/**
 * The generic bound lets the same injector serve ScanFragment subclasses.
 */
public class ScanFragment$$ViewInjector<T extends ScanFragment> implements ButterKnife.Injector<T> {

    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView fails when the id is missing, and the string names the field in that
        // error. This view is kept as a plain View, so no type check follows.
        target.openingCameraProgressView = (View) finder.findRequiredView(source, R.id.opening_camera_view, "field 'openingCameraProgressView'");
        // castView checks the found view against the field type and reports the same field name if
        // it does not match.
        target.rotatingTip = (RotatingTip) finder.castView((View) finder.findRequiredView(source, R.id.rotatingTip, "field 'rotatingTip'"), R.id.rotatingTip, "field 'rotatingTip'");
        target.crosshair = (Crosshair) finder.castView((View) finder.findRequiredView(source, R.id.crosshair, "field 'crosshair'"), R.id.crosshair, "field 'crosshair'");
        target.cameraView = (CameraView) finder.castView((View) finder.findRequiredView(source, R.id.camera_view, "field 'cameraView'"), R.id.camera_view, "field 'cameraView'");
    }

    @Override
    public void reset(T target) {
        // reset drops every view reference so the fragment holds no views after its layout is
        // gone.
        target.openingCameraProgressView = null;
        target.rotatingTip = null;
        target.crosshair = null;
        target.cameraView = null;
    }
}
