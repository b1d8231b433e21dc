// Stand-in for DCloud's runtime (the host program): the web view a plug-in is called from. It
// hands out the host activity and keeps every JS callback it received.
package io.dcloud.host;

import android.app.Activity;

import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.util.JSUtil;

import java.util.ArrayList;
import java.util.List;

public class HostWebview implements IWebview {
    public final List<Callback> callbacks = new ArrayList<>();
    private final Activity activity;

    public HostWebview(Activity activity) {
        this.activity = activity;
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    public static class Callback {
        public final String callbackId;
        public final String message;
        public final int status;
        public final boolean keepCallback;

        public Callback(String callbackId, String message, int status, boolean keepCallback) {
            this.callbackId = callbackId;
            this.message = message;
            this.status = status;
            this.keepCallback = keepCallback;
        }

        @Override
        public String toString() {
            return callbackId + " " + (status == JSUtil.OK ? "OK" : "ERROR") + " " + message;
        }
    }
}
