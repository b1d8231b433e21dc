/*
 * Drives HLLivenessDetectionActivity end to end under Robolectric against a VendorServer that is
 * started before and stopped after each test, with Phone providing permissions, the camera surface
 * and frames. A test opens the activity through open, answers its dialogs through press, and
 * usually feeds frames through finishWithFrames until the activity finishes with
 * HLKey.HLLivenessActivityResultCode. Outcomes are read from the static fields of
 * HLLivenessDetectionResult, which every run overwrites, so a test must assert right after the run
 * it checks.
 */
package com.sydadex.cplusplus.hllivenessdetection.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sydadex.cplusplus.hllivenessdetection.Model.HLKey;
import com.sydadex.cplusplus.hllivenessdetection.Model.HLLivenessDetectionResult;
import com.zalrelin.szrs.R;
import com.zalrelin.szrs.standin.Phone;
import com.zalrelin.szrs.standin.PhoneCamera;
import com.zalrelin.szrs.standin.VendorServer;

import java.io.File;
import java.nio.file.Files;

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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * PhoneCamera replaces the camera class for every test here, and native graphics mode makes
 * bitmaps be drawn and compressed by the real graphics code, which the JPEG check on imageBase64
 * depends on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhoneCamera.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HLLivenessDetectionActivityTest {
    private VendorServer server;

    @Before
    public void setUp() throws Exception {
        server = VendorServer.startForApp();
        Phone.setUp();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Model type 1 and the given animation flag go in as extras with a fixed name and ID; setup
     * takes the activity through create, start and resume before Phone.showSurface is given the
     * view R.id.suefaceView.
     */
    private HLLivenessDetectionActivity open(boolean animation) {
        Intent intent = new Intent().putExtra(HLKey.KeyOfModelType, 1).putExtra(HLKey.KeyOfAnimationOption, animation)
                .putExtra(HLKey.KeyOfName, "张三").putExtra(HLKey.KeyOfID, "110101199001011234");
        ActivityController<HLLivenessDetectionActivity> controller = Robolectric.buildActivity(HLLivenessDetectionActivity.class, intent);
        HLLivenessDetectionActivity activity = controller.setup().get();
        Phone.showSurface(activity, R.id.suefaceView);
        return activity;
    }

    /**
     * Clicks the given button of the newest dialog, then idles the main looper so that work posted
     * by the click has run before the test looks again.
     */
    private static void press(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void finishWithFrames(HLLivenessDetectionActivity activity) throws InterruptedException {
        // Phone.runUntil gets sendFrame as the step and isFinishing as the stop condition and must
        // report true; the activity must also have set HLKey.HLLivenessActivityResultCode as its
        // result.
        assertTrue(Phone.runUntil(Phone::sendFrame, activity::isFinishing));
        assertEquals(HLKey.HLLivenessActivityResultCode, shadowOf(activity).getResultCode());
    }

    @Test
    public void firstRunDownloadsTheLibraryThenDetectsThroughTheServer() throws Exception {
        // Only the camera is granted before opening; the other tests also grant
        // WRITE_EXTERNAL_STORAGE and make no allowAtPrompt call.
        Phone.grant(Manifest.permission.CAMERA);
        HLLivenessDetectionActivity activity = open(true);
        Phone.allowAtPrompt(activity);

        // The positive button of the first dialog accepts the library update, and the dialog after
        // it holds the download progress views.
        press(DialogInterface.BUTTON_POSITIVE);
        AlertDialog download = ShadowAlertDialog.getLatestAlertDialog();
        ProgressBar progress = download.findViewById(R.id.update_progress);
        TextView percent = download.findViewById(R.id.percentTextView);
        // A null step only waits until the download dialog has closed with the bar at 99 or more.
        assertTrue(Phone.runUntil(null, () -> !download.isShowing() && progress.getProgress() >= 99));
        // The label must read like "(3.20M / 12.45M)": both sizes with exactly two decimals, a
        // space on each side of the slash.
        assertTrue(percent.getText().toString().matches("\\(\\d+\\.\\d\\dM / \\d+\\.\\d\\dM\\)"));

        finishWithFrames(activity);
        assertEquals("100", HLLivenessDetectionResult.resultCode);
        assertEquals(1, HLLivenessDetectionResult.livenessResult);
        assertTrue(HLLivenessDetectionResult.score > 10);
        // A JPEG's start marker encodes in Base64 as "/9j/", so the image must be JPEG bytes.
        assertTrue(HLLivenessDetectionResult.imageBase64.startsWith("/9j/"));
    }

    @Test
    public void cancellingTheUpdateEndsWithAnError() throws Exception {
        Phone.grant(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        HLLivenessDetectionActivity activity = open(false);
        // Refusing the update offer shows the toast asserted below and finishes the activity at
        // once, with no frames.
        press(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("更新出错", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aLibraryOfTheCheckedVersionIsLoadedWithoutAsking() throws Exception {
        Phone.grant(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Phone.installLibrary();
        HLLivenessDetectionActivity activity = open(false);
        // Robolectric clears the latest dialog between tests, so null here means no dialog at all
        // was shown.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        finishWithFrames(activity);
        assertEquals("100", HLLivenessDetectionResult.resultCode);
    }

    @Test
    public void aBrokenLibraryIsOfferedForUpdate() throws Exception {
        Phone.grant(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File library = new File(RuntimeEnvironment.getApplication().getDir("libs", 0), "libHLLivenessDetection-jni.so");
        // Three bytes are not a loadable library; the activity must delete the file and offer the
        // update instead of finishing.
        Files.write(library.toPath(), new byte[] {1, 2, 3});
        HLLivenessDetectionActivity activity = open(false);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertFalse(activity.isFinishing());
        assertFalse(library.exists());
    }

    @Test
    public void serverDownGives111AndCancelGives113() throws Exception {
        Phone.grant(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        HLLivenessDetectionActivity activity = open(false);
        press(DialogInterface.BUTTON_POSITIVE);
        AlertDialog download = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(Phone.runUntil(null, () -> !download.isShowing()));
        // The server is stopped only after the download, so the library is in place, the frames
        // reach detection, and the failed server call gives "111".
        server.stop();
        finishWithFrames(activity);
        assertEquals("111", HLLivenessDetectionResult.resultCode);

        // The second open finds the downloaded library from the first run, stays open, and its
        // cancel button alone finishes it with "113".
        HLLivenessDetectionActivity second = open(false);
        assertFalse(second.isFinishing());
        second.findViewById(R.id.cancelBtn).performClick();
        assertTrue(second.isFinishing());
        assertEquals("113", HLLivenessDetectionResult.resultCode);
    }
}
