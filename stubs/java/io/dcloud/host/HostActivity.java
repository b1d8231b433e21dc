// Stand-in for DCloud's runtime (the host program): the activity that holds the web app. It
// forwards activity results to every feature that registered for them.
package io.dcloud.host;

import android.app.Activity;
import android.content.Intent;

import io.dcloud.common.DHInterface.ISysEventListener;
import io.dcloud.common.DHInterface.ISysEventListener.SysEventType;

import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.Map;

public class HostActivity extends Activity {
    private final Map<ISysEventListener, EnumSet<SysEventType>> listeners = new LinkedHashMap<>();

    public void registerSysEvent(ISysEventListener listener, SysEventType type) {
        if (!listeners.containsKey(listener)) {
            listeners.put(listener, EnumSet.noneOf(SysEventType.class));
        }
        listeners.get(listener).add(type);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (Map.Entry<ISysEventListener, EnumSet<SysEventType>> entry : listeners.entrySet()) {
            EnumSet<SysEventType> types = entry.getValue();
            if (types.contains(SysEventType.AllSystemEvent) || types.contains(SysEventType.onActivityResult)) {
                entry.getKey().onExecute(SysEventType.onActivityResult, new Object[]{requestCode, resultCode, data});
            }
        }
    }
}
