/*
 * Holds the last liveness detection outcome in static fields shared across activities. clearData
 * restores the initial defaults: livenessResult -1, score 0.0 and empty strings.
 */
package com.sydadex.cplusplus.hllivenessdetection.Model;

/**
 * 活体检测返回的结果
 */
public class HLLivenessDetectionResult {
    public static String resultCode = "";
    public static int livenessResult = -1;
    public static String imageBase64 = "";
    public static double score = 0.0;

    public static void clearData()
    {
        resultCode = "";
        livenessResult = -1;
        imageBase64 = "";
        score = 0.0;
    }
}
