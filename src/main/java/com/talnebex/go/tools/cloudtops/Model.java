/*
 * Model only groups view classes. CameraPreview registers itself as its own surface holder's
 * callback and drives a camera it is handed but never opens or releases. When the surface is
 * created it attaches the display and starts the preview, and on each change it stops and restarts
 * it.
 */
package com.talnebex.go.tools.cloudtops;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * View parts of the cloud tops tool.
 */
public class Model {

    /** Live picture of the camera, shown behind the tool's angle marks. */
    @SuppressWarnings("deprecation")
    public static class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
        private final Camera camera;

        public CameraPreview(Context context, Camera camera) {
            super(context);
            this.camera = camera;
            getHolder().addCallback(this);
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            // An IOException from setPreviewDisplay or any RuntimeException is printed and the
            // surface stays blank instead of crashing the screen.
            try {
                camera.setPreviewDisplay(holder);
                camera.startPreview();
            } catch (IOException | RuntimeException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            if (holder.getSurface() == null) {
                return;
            }
            try {
                // The preview is stopped before the display is attached again after a size or
                // format change.
                camera.stopPreview();
                camera.setPreviewDisplay(holder);
                camera.startPreview();
            } catch (IOException | RuntimeException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // the layout releases the camera
        }
    }
}
