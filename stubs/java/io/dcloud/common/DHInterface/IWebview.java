// Stand-in for DCloud's runtime (the host program): the web view that calls a plug-in.
package io.dcloud.common.DHInterface;

import android.app.Activity;

public interface IWebview {
    Activity getActivity();
}
