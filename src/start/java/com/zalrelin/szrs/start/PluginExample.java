/*
 * Plays the host app's side of one hlface call. It starts the server, grants only the camera and
 * opens the plug-in from a HostActivity. Robolectric records startActivityForResult instead of
 * launching, so the requested activity is built here by hand. It then answers the storage prompt
 * and the download dialog and feeds camera frames until the check finishes. Finally it returns the
 * result to the host and prints each callback the HostWebview collected.
 */
package com.zalrelin.szrs.start;

import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.belbefen.hlface.PGPlugin;
import com.sydadex.cplusplus.hllivenessdetection.Activity.HLLivenessDetectionActivity;
import com.zalrelin.szrs.R;
import com.zalrelin.szrs.standin.Phone;
import com.zalrelin.szrs.standin.PhoneCamera;
import com.zalrelin.szrs.standin.VendorServer;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import io.dcloud.common.util.JSUtil;
import io.dcloud.host.HostActivity;
import io.dcloud.host.HostWebview;

/**
 * The example: does DCloud's part for one call of the hlface plug-in, from pluginOpen to the JS
 * callback, running the liveness check it opens, and prints what the JS side receives.
 */
public class PluginExample {

    public static void main(String[] args) {
        AppStart.run(Call.class);
    }

    @RunWith(RobolectricTestRunner.class)
    @Config(shadows = PhoneCamera.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Call {
        @Test
        public void call() throws Exception {
            VendorServer server = VendorServer.startForApp();
            Phone.setUp();
            Phone.grant(android.Manifest.permission.CAMERA);
            HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
            HostWebview webview = new HostWebview(host);
            // The first argument is the callback id, the second a JSON string with name and
            // cardId.
            JSONArray args = new JSONArray().put("callback-1").put("{\"name\":\"张三\",\"cardId\":\"110101199001011234\"}");
            System.out.println("JS calls hlface.pluginOpen(" + args + ")");
            new PGPlugin().pluginOpen(webview, args);

            Intent request = shadowOf(host).getNextStartedActivityForResult().intent;
            HLLivenessDetectionActivity check = Robolectric.buildActivity(HLLivenessDetectionActivity.class, request).setup().get();
            System.out.println("The plug-in opened " + check.getClass().getSimpleName());
            Phone.showSurface(check, R.id.suefaceView);
            Phone.allowAtPrompt(check);
            System.out.println("The user allows storage at the prompt and presses 更新 to download the library");
            // Clicks OK on the newest alert dialog, then idles the main looper so work posted by
            // the click runs before frames are sent.
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // false from runUntil means the check never reached isFinishing while frames were
            // being sent.
            if (!Phone.runUntil(Phone::sendFrame, check::isFinishing)) {
                throw new AssertionError("the liveness check did not finish");
            }
            // Delivers the check's result code and intent to the host as if the system had
            // returned them from the check.
            shadowOf(host).receiveResult(request, shadowOf(check).getResultCode(), shadowOf(check).getResultIntent());
            Phone.runUntil(null, () -> !webview.callbacks.isEmpty());
            for (HostWebview.Callback callback : webview.callbacks) {
                // Long messages are cut to 300 characters plus an ellipsis; a 1000-character
                // message prints as 301 characters.
                String message = callback.message.length() > 300 ? callback.message.substring(0, 300) + "…" : callback.message;
                System.out.println("JS callback " + callback.callbackId + " receives " + (callback.status == JSUtil.OK ? "OK" : "ERROR") + ": " + message);
            }
            server.stop();
        }
    }
}
