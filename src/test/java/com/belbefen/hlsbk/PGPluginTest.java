/*
 * Tests the hlsbk plug-in around ME_SBKPhotographActivity. A confirmed photo is saved and its path
 * sent, and a camera without continuous focus still shoots. Confirming with no photo or closing
 * sends errors, and a denied camera is not asked for again on resume. No server is started; setUp
 * only prepares the phone, the camera permission and a card in front of the camera.
 */
package com.belbefen.hlsbk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;

import com.zalrelin.szrs.R;
import com.zalrelin.szrs.standin.Phone;
import com.zalrelin.szrs.standin.PhoneCamera;

import java.io.File;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;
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

import io.dcloud.common.util.JSUtil;
import io.dcloud.host.HostActivity;
import io.dcloud.host.HostWebview;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhoneCamera.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PGPluginTest {
    private HostActivity host;
    private HostWebview webview;

    @Before
    public void setUp() throws Exception {
        Phone.setUp();
        Phone.grant(Manifest.permission.CAMERA);
        Phone.pointCameraAtCard(800, 600);
        host = Robolectric.buildActivity(HostActivity.class).setup().get();
        webview = new HostWebview(host);
    }

    /** Opens the plug-in, lets the user do what is given on its screen and hands the result back. */
    private HostWebview.Callback run(int... buttons) {
        new PGPlugin().pluginOpen(webview, new JSONArray().put("cb"));
        Intent request = shadowOf(host).getNextStartedActivityForResult().intent;
        ME_SBKPhotographActivity screen = Robolectric.buildActivity(ME_SBKPhotographActivity.class, request).setup().get();
        Phone.showSurface(screen, R.id.suefaceView);
        for (int button : buttons) {
            screen.findViewById(button).performClick();
        }
        // Whatever result the screen set after the clicks goes back to the host; idling the main
        // looper lets the callback be recorded before it is read.
        shadowOf(host).receiveResult(request, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        return webview.callbacks.get(webview.callbacks.size() - 1);
    }

    @Test
    public void confirmedPhotoIsSavedAndSent() throws Exception {
        HostWebview.Callback callback = run(R.id.photographButton, R.id.yesButton);
        assertEquals(JSUtil.OK, callback.status);
        String path = new JSONObject(callback.message).getString("sbkImg");
        // sbkImg is a file path; the picture stored there is 400 pixels wide.
        assertEquals(400, ImageIO.read(new File(path)).getWidth());
    }

    @Test
    public void aCameraWithoutContinuousFocusStillTakesThePhoto() throws Exception {
        // Leaves PhoneCamera only auto focus, with no continuous mode, before run opens the
        // screen.
        PhoneCamera.focusModes = "auto";
        HostWebview.Callback callback = run(R.id.photographButton, R.id.yesButton);
        assertEquals(JSUtil.OK, callback.status);
    }

    @Test
    public void aDeniedCameraIsNotAskedForAgainAndTheFlashWaits() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        // Built with no intent, outside the plug-in, since only the permission handling is
        // checked.
        ActivityController<ME_SBKPhotographActivity> controller = Robolectric.buildActivity(ME_SBKPhotographActivity.class).setup();
        ME_SBKPhotographActivity screen = controller.get();
        Phone.showSurface(screen, R.id.suefaceView);
        Phone.denyAtPrompt(screen);
        screen.findViewById(R.id.flashButton).performClick();
        // The request recorded after the denied prompt and the flash press; pause and resume must
        // not record a new one, so the same object is still the last.
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        controller.pause().resume();
        assertSame(asked, shadowOf(screen).getLastRequestedPermission());
    }

    @Test
    public void noPhotoAndClosingSendErrors() {
        // Confirming with no photo and closing each give an ERROR callback with its own message.
        HostWebview.Callback none = run(R.id.yesButton);
        assertEquals(JSUtil.ERROR, none.status);
        assertEquals("无图片", none.message);
        HostWebview.Callback closed = run(R.id.closeButton);
        assertEquals(JSUtil.ERROR, closed.status);
        assertEquals("取消拍照", closed.message);
    }
}
