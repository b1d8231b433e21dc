/*
 * Holds the text fields and the front and back photos read from an identity certificate, keeping
 * each photo both as a Bitmap and as a Base64 string.
 */
package com.sydadex.cplusplus.hllivenessdetection.Model;

import android.graphics.Bitmap;

import com.sydadex.cplusplus.hllivenessdetection.Tools.Utils;

public class HLOCRCertificateInformation {
    public Bitmap photoFront;
    public String photoFrontBase64String;
    public Bitmap photoBack;
    public String photoBackBase64String;
    public String name;
    public String sex;
    public String minority;
    public String birthday;
    public String address;
    public String id;
    public String issuingAuthority;
    public String duration;

    public HLOCRCertificateInformation()
    {
        clearData();
    }

    public void clearData()
    {
        photoFront = null;
        photoBack = null;
        photoFrontBase64String = "";
        photoBackBase64String = "";
        name = "";
        sex = "";
        minority = "";
        birthday = "";
        address = "";
        id = "";
        issuingAuthority = "";
        duration = "";
    }

    /**
     * Setting a photo also re-encodes it through Utils.imgToBase64, so the bitmap and its string
     * stay in step. clearData resets both, using empty strings rather than null for the text.
     */
    public void setPhotoFront(Bitmap bmp)
    {
        photoFront = bmp;
        photoFrontBase64String = Utils.imgToBase64(bmp);
    }

    public void setPhotoBack(Bitmap bmp)
    {
        photoBack = bmp;
        photoBackBase64String = Utils.imgToBase64(bmp);
    }
}
