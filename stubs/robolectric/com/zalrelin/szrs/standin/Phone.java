// Stand-in for the phone (a device) under Robolectric: its cameras, sounds, storage, the user at a
// permission prompt, the preview surface, camera frames and the passing of time.
package com.zalrelin.szrs.standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

public class Phone {

    /**
     * A back camera (id 0) and a front one (id 1), sounds that play for 300 ms, and mounted
     * external storage.
     */
    public static void setUp() {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(1, front);
        // Every media source gets a duration of 300 ms and no preparation delay, whatever the file
        // holds, where on a device both depend on the media itself.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        PhoneCamera.picture = new byte[0];
        PhoneCamera.lastCamera = null;
        PhoneCamera.focusModes = "auto,continuous-picture";
    }

    /** A phone that updated the liveness library before: the build's library is in the app's libs folder. */
    public static void installLibrary() throws IOException {
        File libs = RuntimeEnvironment.getApplication().getDir("libs", 0);
        Files.copy(Paths.get(System.getProperty("server.root", "target/server-root"), "scrz/resource/hlsdk1.0/libs/armeabi-v7a/libHLLivenessDetection-jni.so"),
                new File(libs, "libHLLivenessDetection-jni.so").toPath());
    }

    /** Permissions the user granted earlier. */
    public static void grant(String... permissions) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    /** The user answers the activity's last permission prompt with allow. */
    public static void allowAtPrompt(Activity activity) {
        grant(shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        answerPrompt(activity, PackageManager.PERMISSION_GRANTED);
    }

    /** The user answers the activity's last permission prompt with deny. */
    public static void denyAtPrompt(Activity activity) {
        answerPrompt(activity, PackageManager.PERMISSION_DENIED);
    }

    private static void answerPrompt(Activity activity, int result) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, result);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    /** The surface of the activity's SurfaceView is created and sized. */
    public static void showSurface(Activity activity, int surfaceViewId) {
        SurfaceView view = activity.findViewById(surfaceViewId);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
            // The surface always reports 320 x 470 in RGBA_8888, whatever size the view was laid
            // out at, where a device reports the size the surface actually has.
            callback.surfaceChanged(holder, PixelFormat.RGBA_8888, 320, 470);
        }
    }

    /**
     * One NV21 preview frame of the open camera's preview size: a bright oval, a face, on a dark
     * background.
     */
    public static void sendFrame() {
        Camera camera = PhoneCamera.lastCamera;
        Camera.Size size = camera.getParameters().getPreviewSize();
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(frame, (byte) 128);
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                double dx = (x - size.width / 2.0) / (size.width / 4.0);
                double dy = (y - size.height / 2.0) / (size.height / 3.0);
                // Only the luminance plane carries the oval, and every chroma byte keeps 128, so
                // each frame is grey with no colour, unlike a real camera's preview.
                frame[y * size.width + x] = (byte) (dx * dx + dy * dy <= 1 ? 200 : 40);
            }
        }
        shadowOf(camera).invokePreviewCallback(frame);
    }

    /** The next picture the camera takes: a JPEG of a light card with a dark portrait on it. */
    public static void pointCameraAtCard(int width, int height) throws IOException {
        BufferedImage card = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = card.createGraphics();
        g.setColor(new Color(0xE0E8F0));
        g.fillRect(0, 0, width, height);
        g.setColor(new Color(0x303840));
        g.fillRect(width * 3 / 5, height / 4, width / 5, height / 3);
        g.dispose();
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        ImageIO.write(card, "jpg", jpeg);
        PhoneCamera.picture = jpeg.toByteArray();
    }

    /**
     * Lets time pass on the main thread, 20 ms a step, until done or 30 s have gone by; step runs
     * before each check. Returns whether done came true.
     */
    public static boolean runUntil(Runnable step, BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (step != null) {
                step.run();
            }
            if (done.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }
}
