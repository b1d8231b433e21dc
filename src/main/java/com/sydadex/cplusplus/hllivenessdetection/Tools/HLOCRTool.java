/*
 * Sends an identity-card photo to a SOAP OCR service on a background thread and merges the parsed
 * fields into one shared static record. OCRRecognize checks the photo, optionally clears the
 * record, then starts a thread running doOCRRequest. That method builds a signed request, calls
 * the service and passes the reply to analyzeResultString, which fills the record. Every outcome
 * goes through the private callBack helper, and all outcomes except the missing-photo case arrive
 * on the worker thread, not the caller's.
 */
package com.sydadex.cplusplus.hllivenessdetection.Tools;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.StrictMode;

import com.sydadex.cplusplus.hllivenessdetection.Interface.HLOCRToolCallBack;
import com.sydadex.cplusplus.hllivenessdetection.Model.HLOCRCertificateInformation;
import com.sydadex.cplusplus.hllivenessdetection.Model.HLOCRResultCode;

import org.json.JSONObject;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class HLOCRTool {

    /**
     * Creates the shared record only on the first construction; later instances reuse it, so every
     * HLOCRTool writes to and reads from the same object.
     */
    public HLOCRTool(){
        if (OCRResultCertificateInfo == null){
            OCRResultCertificateInfo = new HLOCRCertificateInformation();
        }
    }

    /**
     * Returns the static record that analyzeResultString fills; the worker thread writes it before
     * calling back, so read it after a success callback.
     */
    public static HLOCRCertificateInformation getOCRResultCertificateInfo() {
        return OCRResultCertificateInfo;
    }

    public HLOCRToolCallBack callBack;

    /**
     * Service settings are read by the worker thread when the request is built, so change them
     * before calling OCRRecognize; accessNumber and password also enter the md5 signature.
     */
    public static String nameSpace = "http://ocr-service.example/";
    public static String url = "http://ocr-api.example/services/OcrService?wsdl";
    public static String accessNumber = "YOUR_ACCESS_NUMBER";
    public static String password = "YOUR_PASSWORD";

    private static HLOCRCertificateInformation OCRResultCertificateInfo = null;

    /**
     * A null photo reports HLOCR_RESULT_CODE_NO_PHOTO synchronously on the calling thread and
     * starts no request; otherwise the method returns at once and the result comes later.
     */
    public void OCRRecognize(final boolean isFront, final Bitmap certificatePhoto, boolean isCleanCaches){
        if (certificatePhoto == null){
            callBack(HLOCRResultCode.HLOCR_RESULT_CODE_NO_PHOTO,"");
            return;
        }
        if (isCleanCaches){
            OCRResultCertificateInfo.clearData();
        }
        Thread networkThread = new Thread(new Runnable() {
            @Override
            public void run() {
                doOCRRequest(isFront, certificatePhoto);
            }
        });
        networkThread.start();
    }

    @SuppressLint("NewApi")
    private void doOCRRequest(boolean isFront, Bitmap certificatePhoto){
        String imgString = Utils.imgToBase64(certificatePhoto);
        // orient is always "0"; side is "1" for the front and "2" for the back.
        String orient = "0";
        String side = "";
        if (isFront){
            side = "1";
        }else{
            side = "2";
        }
        String method = "recognizeIdCard";
        SoapObject request = new SoapObject(nameSpace, method);

        PropertyInfo accessNumberPropertyInfo = new PropertyInfo();
        accessNumberPropertyInfo.namespace = nameSpace;
        accessNumberPropertyInfo.name = "accessNumber";
        accessNumberPropertyInfo.setValue(accessNumber);
        request.addProperty(accessNumberPropertyInfo);

        PropertyInfo picPropertyInfo = new PropertyInfo();
        picPropertyInfo.namespace = nameSpace;
        picPropertyInfo.name = "pic";
        picPropertyInfo.setValue(imgString);
        request.addProperty(picPropertyInfo);

        PropertyInfo orientPropertyInfo = new PropertyInfo();
        orientPropertyInfo.namespace = nameSpace;
        orientPropertyInfo.name = "orient";
        orientPropertyInfo.setValue(orient);
        request.addProperty(orientPropertyInfo);

        PropertyInfo sidePropertyInfo = new PropertyInfo();
        sidePropertyInfo.namespace = nameSpace;
        sidePropertyInfo.name = "side";
        sidePropertyInfo.setValue(side);
        request.addProperty(sidePropertyInfo);

        // The signature covers the credentials and every sent parameter, concatenated in exactly
        // this order, so changing any value or the order changes the digest sent.
        String md5 = Utils.md5(accessNumber + password + imgString + orient + side);
        PropertyInfo md5PropertyInfo = new PropertyInfo();
        md5PropertyInfo.namespace = nameSpace;
        md5PropertyInfo.name = "md5";
        md5PropertyInfo.setValue(md5);
        request.addProperty(md5PropertyInfo);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
        envelope.dotNet = false;
        envelope.bodyOut = request;

        // The transport timeout is 5000 milliseconds; a timeout or any other failure in call is
        // caught and reported as HLOCR_RESULT_CODE_CONNECT_FAILED.
        HttpTransportSE ht = new HttpTransportSE(url, 5000);
        ht.debug = true;

        SoapObject result = null;
        try{
            // The policy is set on this worker thread only and uses penaltyLog, so network and
            // disk access here are logged, not stopped.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().detectDiskReads().detectDiskWrites().detectNetwork().penaltyLog().build();
            StrictMode.setThreadPolicy(policy);

            ht.call(null, envelope);
        }catch(Exception e){
            callBack(HLOCRResultCode.HLOCR_RESULT_CODE_CONNECT_FAILED,"");
            e.printStackTrace();
            return;
        }

        if (envelope.bodyIn != null) {
            result = ((SoapObject)envelope.bodyIn);
            // The first property of the reply is taken as a JSON string and parsed by
            // analyzeResultString.
            String result_string = result.getProperty(0).toString();
            analyzeResultString(result_string);
        } else {
            callBack(HLOCRResultCode.HLOCR_RESULT_CODE_SERVER_DATA_ERROR,"");
        }
    }

    /**
     * All eleven keys are read before any field is assigned, so a reply missing one leaves the
     * record untouched; the JSONException from getString or from a malformed reply is reported as
     * HLOCR_RESULT_CODE_SERVER_DATA_ERROR with the raw string.
     */
    private void analyzeResultString(String resultString){
        try {
            JSONObject resultString_Obj = new JSONObject(resultString);
            String resultcode = resultString_Obj.getString("resultcode");
            // Only resultcode "100" counts as success; any other code is passed back as the second
            // callback argument with HLOCR_RESULT_CODE_CANNOT_RECOGNIZE.
            if (resultcode.equals("100")){
                String name = resultString_Obj.getString("name");
                String gender = resultString_Obj.getString("gender");
                String nationality = resultString_Obj.getString("nationality");

                String birthYear = resultString_Obj.getString("birthYear");
                String birthMonth = resultString_Obj.getString("birthMonth");
                String birthDay = resultString_Obj.getString("birthDay");
                String address = resultString_Obj.getString("address");
                String cardId = resultString_Obj.getString("cardId");
                String authority = resultString_Obj.getString("authority");
                String duration = resultString_Obj.getString("duration");

                // Each field is written only while it still equals the empty string, so a value
                // from an earlier scan is never overwritten and later scans only fill gaps until
                // the record is cleared.
                if (OCRResultCertificateInfo.name.equals("")){
                    OCRResultCertificateInfo.name = name;
                }
                if (OCRResultCertificateInfo.sex.equals("")){
                    OCRResultCertificateInfo.sex = gender;
                }
                if (OCRResultCertificateInfo.minority.equals("")){
                    OCRResultCertificateInfo.minority = nationality;
                }
                if (OCRResultCertificateInfo.birthday.equals("")){
                    // Joins the three parts with literal separators, e.g. year 1990, month 5, day
                    // 3 gives 1990年5月3日.
                    OCRResultCertificateInfo.birthday = birthYear + "年" + birthMonth + "月" + birthDay + "日";
                }
                if (OCRResultCertificateInfo.address.equals("")){
                    OCRResultCertificateInfo.address = address;
                }
                if (OCRResultCertificateInfo.id.equals("")){
                    OCRResultCertificateInfo.id = cardId;
                }
                if (OCRResultCertificateInfo.issuingAuthority.equals("")){
                    OCRResultCertificateInfo.issuingAuthority = authority;
                }
                if (OCRResultCertificateInfo.duration.equals("")){
                    OCRResultCertificateInfo.duration = duration;
                }
                callBack(HLOCRResultCode.HLOCR_RESULT_CODE_RECOGNIZE_SUCCEED,resultString);
            }else{
                callBack(HLOCRResultCode.HLOCR_RESULT_CODE_CANNOT_RECOGNIZE,resultcode);
            }
        }catch (Exception e){
            callBack(HLOCRResultCode.HLOCR_RESULT_CODE_SERVER_DATA_ERROR,resultString);
            e.printStackTrace();
        }
    }

    private void callBack(HLOCRResultCode resultCode, String resultStringFromServer){
        if (callBack != null){
            callBack.ocrDidFinishedRecognize(resultCode, resultStringFromServer);
        }
    }
}
