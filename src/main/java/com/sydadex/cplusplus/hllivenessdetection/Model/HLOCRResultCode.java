/*
 * Lists the outcomes an OCR recognition can report: success, unrecognisable input, connection
 * failure, missing photo and server data errors.
 */
package com.sydadex.cplusplus.hllivenessdetection.Model;

public enum HLOCRResultCode {
    HLOCR_RESULT_CODE_RECOGNIZE_SUCCEED,//成功识别
    HLOCR_RESULT_CODE_CANNOT_RECOGNIZE,//无法识别
    HLOCR_RESULT_CODE_CONNECT_FAILED,//连接错误
    HLOCR_RESULT_CODE_NO_PHOTO,//未传递图片
    HLOCR_RESULT_CODE_SERVER_DATA_ERROR,//后端返回数据错误
}
