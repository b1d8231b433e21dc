// Stand-in for DCloud's runtime (the host program): hands a plug-in's answer to the JS callback.
package io.dcloud.common.util;

import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.host.HostWebview;

/**
 * execCallback only records here; the runtime's JSUtil runs the callback in the web view.
 */
public class JSUtil {
    public static final int OK = 1;
    public static final int ERROR = 2;

    /**
     * Records the callback on the host's web view, where the host reads what the JS side receives.
     */
    public static void execCallback(IWebview pWebview, String callbackId, String message, int status, boolean keepCallback) {
        ((HostWebview) pWebview).callbacks.add(new HostWebview.Callback(callbackId, message, status, keepCallback));
    }
}
