/*
 * Small shared helpers: encoding a bitmap as Base64 JPEG text, hashing text with MD5 to hex, and
 * switching a window to immersive full screen.
 */
package com.sydadex.cplusplus.hllivenessdetection.Tools;

import android.graphics.Bitmap;
import android.util.Base64;
import android.view.View;
import android.view.Window;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Helpers shared by the screens and the request builders.
 */
public class Utils {

    /**
     * The bitmap as JPEG, Base64 text on one line; no bitmap gives an empty string.
     */
    public static String imgToBase64(Bitmap bitmap) {
        if (bitmap == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality 90 of 100; NO_WRAP keeps the Base64 text free of line breaks.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * MD5 of the UTF-8 bytes of text, as 32 lower-case hex digits.
     */
    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff turns the byte into a value from 0 to 255, so byte -1 becomes 255 and
                // prints as ff; %02x always gives two digits.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Java platforms are required to provide MD5, so this is not expected; it is rethrown
            // unchecked.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Hides the navigation and status bars; they come back for a while when the user swipes.
     */
    public static void HideVirtualKey(Window window) {
        // LAYOUT_STABLE lays the content out as if the bars were there, so it does not jump when
        // they show or hide.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }
}
