/*
 * Callback that reports whether a native library update succeeded or failed.
 */
package com.sydadex.cplusplus.hllivenessdetection.Interface;

public interface HLSoLibraryUpdateManagerCallBack {
    public void soLibraryUpdateSuccess();
    public void soLibraryUpdateFailed();
}
