// Stand-in for the phone's camera (a device), on Robolectric's camera shadow: takePicture hands
// the JPEG callback the picture the host gave it instead of an empty array.
package com.zalrelin.szrs.standin;

import android.hardware.Camera;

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
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
        stopPreview();
        if (shutter != null) {
            shutter.onShutter();
        }
        if (jpeg != null) {
            jpeg.onPictureTaken(picture, camera);
        }
    }
}
