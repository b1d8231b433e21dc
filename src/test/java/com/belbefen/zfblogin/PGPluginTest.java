/*
 * Drives the zfblogin plug-in twice on one HostWebview. A full auth string yields an OK callback
 * with 16 lower-case hex digits. A string with only apiname yields an ERROR whose message is the
 * whole result as JSON.
 */
package com.belbefen.zfblogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.zalrelin.szrs.standin.Phone;

import io.dcloud.common.util.JSUtil;
import io.dcloud.host.HostActivity;
import io.dcloud.host.HostWebview;

@RunWith(RobolectricTestRunner.class)
public class PGPluginTest {

    @Test
    public void signInSendsTheAuthCodeOrTheWholeResultAsError() throws Exception {
        HostWebview webview = new HostWebview(Robolectric.buildActivity(HostActivity.class).setup().get());
        PGPlugin plugin = new PGPlugin();
        plugin.pluginOpen(webview, new JSONArray().put("ok").put("apiname=com.alipay.account.auth&app_id=2016001&target_id=7"));
        // runUntil polls until the webview has recorded the callback instead of reading it at
        // once.
        assertTrue(Phone.runUntil(null, () -> webview.callbacks.size() == 1));
        HostWebview.Callback granted = webview.callbacks.get(0);
        assertEquals(JSUtil.OK, granted.status);
        assertTrue(granted.message.matches("[0-9a-f]{16}"));

        // The second call reuses the same plug-in; its callback is the second entry and keeps its
        // own id.
        plugin.pluginOpen(webview, new JSONArray().put("no").put("apiname=com.alipay.account.auth"));
        assertTrue(Phone.runUntil(null, () -> webview.callbacks.size() == 2));
        HostWebview.Callback refused = webview.callbacks.get(1);
        assertEquals("no", refused.callbackId);
        assertEquals(JSUtil.ERROR, refused.status);
        assertEquals("4000", new JSONObject(refused.message).getString("resultStatus"));
    }
}
