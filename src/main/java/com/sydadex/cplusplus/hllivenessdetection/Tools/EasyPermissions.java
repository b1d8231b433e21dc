/*
 * Wraps Android's runtime-permission calls. hasPermissions checks, and requestPermissions asks,
 * after a rationale dialog when Android wants one. The screen then forwards the system's answer to
 * onRequestPermissionsResult, which sorts it into granted and denied lists for its
 * PermissionCallbacks receivers. requestCode travels through both request paths unchanged, so a
 * receiver can match an answer to its request.
 */
package com.sydadex.cplusplus.hllivenessdetection.Tools;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permission checks and requests for the screens; the answer goes to their
 * PermissionCallbacks.
 */
public class EasyPermissions {

    /**
     * A receiver gets at most one call of each method per answer, granted before denied, and no
     * call for an empty list.
     */
    public interface PermissionCallbacks {
        void onPermissionsGranted(int requestCode, List<String> perms);

        void onPermissionsDenied(int requestCode, List<String> perms);
    }

    public static boolean hasPermissions(Context context, String... perms) {
        // Stops at the first permission not granted; with no permissions at all the result is
        // true.
        for (String perm : perms) {
            if (context.checkSelfPermission(perm) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Asks for perms; when Android says a reason should be shown first, rationale is shown and
     * the request follows its OK button.
     */
    public static void requestPermissions(final Activity activity, String rationale, final int requestCode, final String... perms) {
        boolean showRationale = false;
        for (String perm : perms) {
            // One permission that wants a rationale is enough to show the dialog for the whole
            // set.
            showRationale |= activity.shouldShowRequestPermissionRationale(perm);
        }
        if (!showRationale) {
            activity.requestPermissions(perms, requestCode);
            return;
        }
        // Back and outside taps don't close the dialog, so OK is the only way on, and it asks for
        // all perms, not only those that wanted a rationale.
        new AlertDialog.Builder(activity)
                .setMessage(rationale)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.requestPermissions(perms, requestCode);
                    }
                })
                .show();
    }

    /**
     * Hands the granted permissions and the denied ones, each when there are any, to every
     * receiver that is a PermissionCallbacks.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, Object... receivers) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        // permissions and grantResults are paired by index, so grantResults must be at least as
        // long as permissions.
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }
        // Every receiver sees the same two list objects; receivers of other types are skipped.
        for (Object receiver : receivers) {
            if (receiver instanceof PermissionCallbacks) {
                if (!granted.isEmpty()) {
                    ((PermissionCallbacks) receiver).onPermissionsGranted(requestCode, granted);
                }
                if (!denied.isEmpty()) {
                    ((PermissionCallbacks) receiver).onPermissionsDenied(requestCode, denied);
                }
            }
        }
    }
}
