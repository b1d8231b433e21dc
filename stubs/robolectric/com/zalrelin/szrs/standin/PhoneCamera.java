// Stand-in for the phone's camera (a device), on Robolectric's camera shadow: takePicture hands
// the JPEG callback the picture the host gave it instead of an empty array, and, as a device does,
// fails without a running preview; the camera offers its focus modes and refuses any other.
package com.zalrelin.szrs.standin;

import android.hardware.Camera;

import java.util.Arrays;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

@Implements(Camera.class)
public class PhoneCamera extends ShadowCamera {
    /** The JPEG the next takePicture delivers. */
    public static byte[] picture = new byte[0];
    /** The camera that last got a preview callback, the one frames go to. */
    public static Camera lastCamera;
    /** The focus modes the camera offers, as Camera.Parameters lists them. */
    public static String focusModes = "auto,continuous-picture";

    @RealObject
    private Camera camera;

    @Implementation
    protected void setPreviewCallback(Camera.PreviewCallback callback) {
        super.setPreviewCallback(callback);
        if (callback != null) {
            lastCamera = camera;
        }
    }

    @Implementation
    protected Camera.Parameters getParameters() {
        Camera.Parameters parameters = super.getParameters();
        parameters.set("focus-mode-values", focusModes);
        return parameters;
    }

    @Implementation
    protected void setParameters(Camera.Parameters parameters) {
        String focusMode = parameters.getFocusMode();
        if (focusMode != null && !Arrays.asList(focusModes.split(",")).contains(focusMode)) {
            // Only the focus mode is checked here, while a device's setParameters throws
            // RuntimeException for any parameter it does not support.
            throw new RuntimeException("setParameters failed");
        }
        super.setParameters(parameters);
    }

    @Implementation
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
        if (!isPreviewing()) {
            throw new RuntimeException("takePicture failed");
        }
        stopPreview();
        if (shutter != null) {
            shutter.onShutter();
        }
        if (jpeg != null) {
            jpeg.onPictureTaken(picture, camera);
        }
    }
}
