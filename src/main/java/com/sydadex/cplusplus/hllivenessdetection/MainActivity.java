/*
 * Declares native methods and a static AssetManager field with no Java logic. What each method
 * does, and which values detectionType and flipCase accept, is settled in the native library.
 */
package com.sydadex.cplusplus.hllivenessdetection;

import android.content.res.AssetManager;
import android.graphics.Bitmap;

public class MainActivity {

    static AssetManager assetManager;

    public native boolean HL_InitLivenessDetection(int detectionType);

    public native boolean HL_LivenessDectectionProc(AssetManager assetManager, byte[] imgByteArray, Bitmap temBitmap,
                                                    int width, int height, int flipCase);

    public native String HL_GetLivenessDetectionResults();

    public native void HL_DestroyLivenessDetection();

    public native String HL_GetVersion();

    public native byte[] HL_GetCurrentFrame();

}
