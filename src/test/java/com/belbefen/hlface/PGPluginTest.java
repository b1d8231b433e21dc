/*
 * Checks the hlface PGPlugin end to end. pluginOpen starts HLLivenessDetectionActivity with the
 * caller's name and id as extras. The check's result goes back through the host to the JS
 * callback, and collectionInfo then reports the same capture. Each test gets its own server, a
 * HostActivity and a HostWebview that records callbacks.
 */
package com.belbefen.hlface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import com.sydadex.cplusplus.hllivenessdetection.Activity.HLLivenessDetectionActivity;
import com.sydadex.cplusplus.hllivenessdetection.Model.HLKey;
import com.zalrelin.szrs.R;
import com.zalrelin.szrs.standin.Phone;
import com.zalrelin.szrs.standin.PhoneCamera;
import com.zalrelin.szrs.standin.VendorServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import javax.imageio.ImageIO;

import io.dcloud.common.util.JSUtil;
import io.dcloud.host.HostActivity;
import io.dcloud.host.HostWebview;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhoneCamera.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PGPluginTest {
    private VendorServer server;
    private HostActivity host;
    private HostWebview webview;

    @Before
    public void setUp() throws Exception {
        server = VendorServer.startForApp();
        Phone.setUp();
        // Both permissions and the library are set up front, so the tests run the check without
        // answering any prompt or dialog.
        Phone.grant(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Phone.installLibrary();
        host = Robolectric.buildActivity(HostActivity.class).setup().get();
        webview = new HostWebview(host);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void livenessCheckResultReachesTheJsCallback() throws Exception {
        PGPlugin plugin = new PGPlugin();
        plugin.pluginOpen(webview, new JSONArray().put("cb1").put("{\"name\":\"张三\",\"cardId\":\"110101199001011234\"}"));
        // Robolectric records the started activity instead of opening it; the intent is taken from
        // that record and the activity is built from it by hand.
        Intent request = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals("张三", request.getStringExtra(HLKey.KeyOfName));

        HLLivenessDetectionActivity check = Robolectric.buildActivity(HLLivenessDetectionActivity.class, request).setup().get();
        Phone.showSurface(check, R.id.suefaceView);
        // Frames are sent until the check is finishing; only then are its result code and intent
        // there to hand back.
        assertTrue(Phone.runUntil(Phone::sendFrame, check::isFinishing));
        shadowOf(host).receiveResult(request, shadowOf(check).getResultCode(), shadowOf(check).getResultIntent());
        // Polls until the webview has recorded a callback rather than reading the list at once.
        assertTrue(Phone.runUntil(null, () -> !webview.callbacks.isEmpty()));

        HostWebview.Callback callback = webview.callbacks.get(0);
        assertEquals("cb1", callback.callbackId);
        assertEquals(JSUtil.OK, callback.status);
        JSONObject json = new JSONObject(callback.message);
        assertEquals("100", json.getString("resultCode"));
        assertEquals(1, json.getInt("livenessResult"));
        assertTrue(json.getDouble("score") > 10);
        // image is a file path; reading it as an image with a positive width shows a real picture
        // was written there.
        assertTrue(ImageIO.read(new File(json.getString("image"))).getWidth() > 0);

        // collectionInfo reflects the call just made: state repeats resultCode, icon is the same
        // path, and name and card are the values passed in.
        Info info = plugin.collectionInfo("face");
        assertEquals("face", info.type);
        assertEquals("100", info.state);
        assertEquals(json.getString("image"), info.icon);
        assertEquals("张三", info.name);
        assertEquals("110101199001011234", info.card);
        assertTrue(info.iconBase.startsWith("/9j/"));
    }

    @Test
    public void malformedArgumentStillStartsTheCheckWithEmptyNames() throws Exception {
        PGPlugin plugin = new PGPlugin();
        // The second argument is not JSON, yet the activity still starts, with both extras set to
        // empty strings rather than missing.
        plugin.pluginOpen(webview, new JSONArray().put("cb2").put("not json"));
        Intent request = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(HLLivenessDetectionActivity.class.getName(), request.getComponent().getClassName());
        assertEquals("", request.getStringExtra(HLKey.KeyOfName));
        assertEquals("", request.getStringExtra(HLKey.KeyOfID));
    }
}
