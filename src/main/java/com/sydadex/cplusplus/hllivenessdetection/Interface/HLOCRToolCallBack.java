/*
 * Callback through which OCR recognition reports its outcome code and result text.
 */
package com.sydadex.cplusplus.hllivenessdetection.Interface;

import com.sydadex.cplusplus.hllivenessdetection.Model.HLOCRResultCode;

public interface HLOCRToolCallBack {
    public void ocrDidFinishedRecognize(HLOCRResultCode resultCode, String resultString);
}
