/*
 * Checks helper rules of Utils and EasyPermissions: MD5 as hex, Bitmap to JPEG Base64 without line
 * breaks, hiding the navigation bar, when a permission request goes through a rationale dialog,
 * and how results are split among receivers.
 */
package com.sydadex.cplusplus.hllivenessdetection.Tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.util.Base64;
import android.view.View;

import com.zalrelin.szrs.standin.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ToolsRulesTest {

    @Test
    public void utilsSignsEncodesAndHidesTheKeys() {
        // These are the well-known MD5 digests of "abc" and of the empty string, so md5 must give
        // 32 lower-case hex digits and must accept empty input.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Utils.md5("abc"));
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", Utils.md5(""));

        String text = Utils.imgToBase64(Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
        // The Base64 must be a single line and decode to an image of the original 40 by 30 size; a
        // null bitmap gives an empty string instead of failing.
        assertFalse(text.contains("\n"));
        byte[] jpeg = Base64.decode(text, Base64.DEFAULT);
        Bitmap back = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        assertEquals(40, back.getWidth());
        assertEquals(30, back.getHeight());
        assertEquals("", Utils.imgToBase64(null));

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Utils.HideVirtualKey(activity.getWindow());
        int flags = activity.getWindow().getDecorView().getSystemUiVisibility();
        // Masking with the flag checks only that hide-navigation is set, leaving any other
        // visibility flags free.
        assertEquals(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION, flags & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    /**
     * Logs each callback as text in arrival order, so one list comparison covers order, request
     * code and permissions at once.
     */
    static class Receiver implements EasyPermissions.PermissionCallbacks {
        final List<String> calls = new ArrayList<>();

        @Override
        public void onPermissionsGranted(int requestCode, List<String> perms) {
            calls.add("granted " + requestCode + " " + perms);
        }

        @Override
        public void onPermissionsDenied(int requestCode, List<String> perms) {
            calls.add("denied " + requestCode + " " + perms);
        }
    }

    @Test
    public void easyPermissionsAsksAfterTheRationaleAndSplitsTheAnswer() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertFalse(EasyPermissions.hasPermissions(activity, Manifest.permission.CAMERA));

        // With no rationale needed, the request goes straight to the system under code 7 and no
        // dialog appears.
        EasyPermissions.requestPermissions(activity, "why", 7, Manifest.permission.CAMERA);
        assertEquals(7, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.INTERNET, true);
        // One permission in the set needing a rationale is enough for a dialog with the given
        // text, and nothing is requested until its positive button is clicked and the looper
        // idles.
        EasyPermissions.requestPermissions(activity, "why", 8, Manifest.permission.CAMERA, Manifest.permission.INTERNET);
        assertEquals(7, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("why", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(8, shadowOf(activity).getLastRequestedPermission().requestCode);

        Phone.grant(Manifest.permission.CAMERA);
        assertTrue(EasyPermissions.hasPermissions(activity, Manifest.permission.CAMERA));
        // hasPermissions holds only when every listed permission is granted.
        assertFalse(EasyPermissions.hasPermissions(activity, Manifest.permission.CAMERA, Manifest.permission.INTERNET));

        Receiver receiver = new Receiver();
        // Granted and denied names go to each receiver in separate calls, granted first, and an
        // argument that is not a PermissionCallbacks is skipped; code 9, with nothing denied,
        // makes no denied call.
        EasyPermissions.onRequestPermissionsResult(8, new String[]{"a", "b", "c"},
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED}, receiver, "not a receiver");
        EasyPermissions.onRequestPermissionsResult(9, new String[]{"a"}, new int[]{PackageManager.PERMISSION_GRANTED}, receiver);
        assertEquals(List.of("granted 8 [a, c]", "denied 8 [b]", "granted 9 [a]"), receiver.calls);
    }
}
