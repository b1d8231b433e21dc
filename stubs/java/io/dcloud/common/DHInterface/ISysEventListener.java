// Stand-in for DCloud's runtime (the host program): receives the system events a feature registered for.
package io.dcloud.common.DHInterface;

public interface ISysEventListener {
    enum SysEventType {
        AllSystemEvent,
        onActivityResult
    }

    /**
     * For onActivityResult, args is {requestCode, resultCode, data}.
     */
    boolean onExecute(SysEventType type, Object args);
}
