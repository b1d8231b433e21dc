/*
 * Runs one hlocr call from pluginOpen to the JS callback. Both sides of the card are photographed
 * and confirmed on HLCertificatePhotographActivity, and the result is handed back to the host. The
 * callback then carries the read fields and two saved images. A second delivery, made after one
 * side is cleared, checks the error callback.
 */
package com.belbefen.hlocr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.sydadex.cplusplus.hllivenessdetection.Activity.HLCertificatePhotographActivity;
import com.sydadex.cplusplus.hllivenessdetection.Model.HLKey;
import com.sydadex.cplusplus.hllivenessdetection.Tools.HLOCRTool;
import com.zalrelin.szrs.R;
import com.zalrelin.szrs.standin.Phone;
import com.zalrelin.szrs.standin.PhoneCamera;
import com.zalrelin.szrs.standin.VendorServer;

import java.io.File;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import io.dcloud.common.util.JSUtil;
import io.dcloud.host.HostActivity;
import io.dcloud.host.HostWebview;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhoneCamera.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PGPluginTest {

    @Test
    public void bothSidesAndTheFieldsReachTheJsCallback() throws Exception {
        VendorServer server = VendorServer.startForApp();
        Phone.setUp();
        Phone.grant(Manifest.permission.CAMERA);
        // With pointCameraAtCard(800, 600) set here, both saved side images below are expected 400
        // pixels wide.
        Phone.pointCameraAtCard(800, 600);
        HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
        HostWebview webview = new HostWebview(host);
        // This plug-in is opened with only the callback id.
        new PGPlugin().pluginOpen(webview, new JSONArray().put("cb"));
        Intent request = shadowOf(host).getNextStartedActivityForResult().intent;

        HLCertificatePhotographActivity screen = Robolectric.buildActivity(HLCertificatePhotographActivity.class, request).setup().get();
        Phone.showSurface(screen, R.id.suefaceView);
        screen.findViewById(R.id.photographButton).performClick();
        screen.findViewById(R.id.yesButton).performClick();
        // After the first side is confirmed, the photo view shows again for the second side; the
        // test waits for that before shooting again.
        assertTrue(Phone.runUntil(null, () -> screen.findViewById(R.id.photoViewRelativeLayout).getVisibility() == View.VISIBLE));
        screen.findViewById(R.id.photographButton).performClick();
        screen.findViewById(R.id.yesButton).performClick();
        assertTrue(Phone.runUntil(null, screen::isFinishing));
        // The server is stopped before the result is delivered, so building the callback does not
        // need it.
        server.stop();

        shadowOf(host).receiveResult(request, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        HostWebview.Callback callback = webview.callbacks.get(0);
        assertEquals(JSUtil.OK, callback.status);
        JSONObject json = new JSONObject(callback.message);
        assertEquals("张三", json.getString("name"));
        assertEquals("110101199001011234", json.getString("cardId"));
        assertEquals("2015.01.01-2035.01.01", json.getString("duration"));
        assertEquals(400, ImageIO.read(new File(json.getString("idcard1Img"))).getWidth());
        assertEquals(400, ImageIO.read(new File(json.getString("idcard2Img"))).getWidth());

        // Clearing the back photo in HLOCRTool's shared OCR info and delivering again, this time
        // with an empty intent, makes the second callback an ERROR with that message.
        HLOCRTool.getOCRResultCertificateInfo().photoBack = null;
        shadowOf(host).receiveResult(request, HLKey.HLPhotographActivityResultCode, new Intent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(JSUtil.ERROR, webview.callbacks.get(1).status);
        assertEquals("身份证正面或反而无识别", webview.callbacks.get(1).message);
    }
}
