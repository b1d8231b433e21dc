// Stand-in for DCloud's runtime (the host program): the base class of a plug-in feature.
package io.dcloud.common.DHInterface;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import io.dcloud.host.HostActivity;

public abstract class StandardFeature implements ISysEventListener {

    public void onStart(Context pContext, Bundle pSavedInstanceState, String[] pRuntimeArgs) {
    }

    /**
     * Asks the host activity of the web view to forward events of this type to this feature.
     */
    public void registerSysEvent(IWebview pWebview, SysEventType type) {
        ((HostActivity) pWebview.getActivity()).registerSysEvent(this, type);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public boolean onExecute(SysEventType type, Object args) {
        if (type == SysEventType.onActivityResult) {
            Object[] result = (Object[]) args;
            onActivityResult((Integer) result[0], (Integer) result[1], (Intent) result[2]);
        }
        return false;
    }
}
