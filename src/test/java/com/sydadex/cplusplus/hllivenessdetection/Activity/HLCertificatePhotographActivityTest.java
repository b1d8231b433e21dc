/*
 * Tests HLCertificatePhotographActivity alone and when started from ModeChoosingActivity. Two
 * confirmed sides finish the screen with the photograph result code and fill HLOCRTool's shared
 * info. A missing photo, an unreachable server and a refused picture each show their own toast.
 * The flash button switches the camera's flash, and a denied camera is not asked for again on
 * resume. Each test starts the server, grants the camera and points it at a card, and stops the
 * server afterwards.
 */
package com.sydadex.cplusplus.hllivenessdetection.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.view.View;
import android.widget.ImageView;

import com.sydadex.cplusplus.hllivenessdetection.Model.HLKey;
import com.sydadex.cplusplus.hllivenessdetection.Model.HLOCRCertificateInformation;
import com.sydadex.cplusplus.hllivenessdetection.Tools.HLOCRTool;
import com.zalrelin.szrs.R;
import com.zalrelin.szrs.standin.Phone;
import com.zalrelin.szrs.standin.PhoneCamera;
import com.zalrelin.szrs.standin.VendorServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhoneCamera.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HLCertificatePhotographActivityTest {
    private VendorServer server;

    @Before
    public void setUp() throws Exception {
        server = VendorServer.startForApp();
        Phone.setUp();
        Phone.grant(Manifest.permission.CAMERA);
        Phone.pointCameraAtCard(800, 600);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Builds the screen through onResume with the given intent, then shows its camera surface
     * view, so the screen is already resumed when the surface appears.
     */
    private static ActivityController<HLCertificatePhotographActivity> open(Intent intent) {
        ActivityController<HLCertificatePhotographActivity> controller = Robolectric.buildActivity(HLCertificatePhotographActivity.class, intent).setup();
        Phone.showSurface(controller.get(), R.id.suefaceView);
        return controller;
    }

    private static void confirmAndWait(HLCertificatePhotographActivity activity) throws InterruptedException {
        // The latest toast is noted before the click so a newer one can be told apart.
        String before = ShadowToast.getTextOfLatestToast();
        activity.findViewById(R.id.yesButton).performClick();
        // Confirming ends one of three ways: the screen finishes, a different toast appears, or
        // the photo view shows again for the next side; the test waits for any of them.
        assertTrue(Phone.runUntil(null, () -> activity.isFinishing() || ShadowToast.getTextOfLatestToast() != before
                || activity.findViewById(R.id.photoViewRelativeLayout).getVisibility() == View.VISIBLE));
    }

    @Test
    public void frontAndBackComeBackToTheModeScreen() throws Exception {
        ModeChoosingActivity mode = Robolectric.buildActivity(ModeChoosingActivity.class).setup().get();
        // The mode screen starts the photograph screen for a result; its intent is taken from
        // Robolectric's record and the screen is built from it.
        mode.findViewById(R.id.beginPhotographButton).performClick();
        Intent request = shadowOf(mode).getNextStartedActivityForResult().intent;
        ActivityController<HLCertificatePhotographActivity> controller = open(request);
        HLCertificatePhotographActivity activity = controller.get();

        activity.findViewById(R.id.photographButton).performClick();
        confirmAndWait(activity);
        // After the first side is confirmed the picture tools are hidden again.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.pictureToolViewRelativeLayout).getVisibility());
        activity.findViewById(R.id.photographButton).performClick();
        // Retake after a photo shows the photo view again; the second side is then shot anew.
        activity.findViewById(R.id.retakeButton).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.photoViewRelativeLayout).getVisibility());
        activity.findViewById(R.id.photographButton).performClick();
        confirmAndWait(activity);
        assertTrue(activity.isFinishing());
        assertEquals(HLKey.HLPhotographActivityResultCode, shadowOf(activity).getResultCode());

        // The read fields and both side photos are kept in HLOCRTool's shared info.
        HLOCRCertificateInformation info = HLOCRTool.getOCRResultCertificateInfo();
        assertEquals("张三", info.name);
        assertEquals("110101199001011234", info.id);
        assertEquals("1990年1月1日", info.birthday);
        assertEquals("北京市公安局东城分局", info.issuingAuthority);
        assertEquals("2015.01.01-2035.01.01", info.duration);
        assertEquals(400, info.photoFront.getWidth());
        assertNotNull(info.photoBack);
        assertNotEquals("", info.photoBackBase64String);

        // Hands the result to the mode screen and then destroys the photograph screen; the mode
        // screen must still show the very same front bitmap object.
        shadowOf(mode).receiveResult(request, HLKey.HLPhotographActivityResultCode, shadowOf(activity).getResultIntent());
        controller.pause().stop().destroy();
        ImageView photo = mode.findViewById(R.id.imageViewOfPhoto);
        assertSame(info.photoFront, ((BitmapDrawable) photo.getDrawable()).getBitmap());
        // Drawing the view fails if that bitmap was recycled when the photograph screen was
        // destroyed.
        photo.draw(new Canvas(Bitmap.createBitmap(320, 300, Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void confirmWithoutPhotoShowsPhotoIsEmpty() throws Exception {
        HLCertificatePhotographActivity activity = open(new Intent()).get();
        confirmAndWait(activity);
        assertEquals("照片为空", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void serverDownShowsConnectionFailed() throws Exception {
        HLCertificatePhotographActivity activity = open(new Intent()).get();
        activity.findViewById(R.id.photographButton).performClick();
        // The server goes down after the photo but before confirming, so the failure comes at
        // confirm.
        server.stop();
        confirmAndWait(activity);
        assertEquals("连接服务器失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRefusedPictureShowsRecognitionFailed() throws Exception {
        HLCertificatePhotographActivity activity = open(new Intent()).get();
        activity.findViewById(R.id.photographButton).performClick();
        // HLOCRTool.password is static and outlives this test, so it is set back right after the
        // confirm.
        HLOCRTool.password = "wrong";
        confirmAndWait(activity);
        HLOCRTool.password = "YOUR_PASSWORD";
        // With the wrong password, result code 101 appears in the toast.
        assertEquals("识别失败,  resultCode：101", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void flashButtonSwitchesTheFlashMode() {
        HLCertificatePhotographActivity activity = open(new Intent()).get();
        activity.findViewById(R.id.flashButton).performClick();
        // Each press flips the flash mode on the camera PhoneCamera.lastCamera holds: first ON,
        // then OFF.
        assertEquals(Camera.Parameters.FLASH_MODE_ON, PhoneCamera.lastCamera.getParameters().getFlashMode());
        activity.findViewById(R.id.flashButton).performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, PhoneCamera.lastCamera.getParameters().getFlashMode());
    }

    @Test
    public void aDeniedCameraIsNotAskedForAgainAndTheFlashWaits() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        ActivityController<HLCertificatePhotographActivity> controller = open(new Intent());
        HLCertificatePhotographActivity activity = controller.get();
        // The camera prompt is answered with a denial, then the flash is pressed, before the last
        // request is noted.
        Phone.denyAtPrompt(activity);
        activity.findViewById(R.id.flashButton).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        controller.pause().resume();
        // Pause and resume must not ask again: the last request is still the very same object.
        assertSame(asked, shadowOf(activity).getLastRequestedPermission());
    }
}
