/*
 * Opens an ID-card photo activity from a JavaScript call and returns the recognised card data to
 * the same callback. pluginOpen stores the activity, registers for activity results, builds a
 * Handler that maps each Message to an OK or ERROR callback, and starts the capture.
 * onActivityResult fetches the OCR result, saves the front and back images as JPEGs under the
 * app's files directory, and posts either the paths with the text fields or an error payload
 * through the Handler. pluginOpen must run before any result arrives, since both the activity and
 * the handler come from it.
 */
package com.belbefen.hlocr;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.sydadex.cplusplus.hllivenessdetection.Activity.HLCertificatePhotographActivity;
import com.sydadex.cplusplus.hllivenessdetection.Model.HLKey;
import com.sydadex.cplusplus.hllivenessdetection.Model.HLOCRCertificateInformation;
import com.sydadex.cplusplus.hllivenessdetection.Tools.HLOCRTool;

import io.dcloud.common.DHInterface.ISysEventListener;
import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.DHInterface.StandardFeature;
import io.dcloud.common.util.JSUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PGPlugin extends StandardFeature{
	/**
	 * Set in pluginOpen and used by onActivityResult and saveBitmap.
	 */
	private Activity activity;
	private Handler handler;
	@Override
	public void onStart(Context pContext, Bundle pSavedInstanceState,String[] pRuntimeArgs) {
		 
	}
	public void pluginOpen(final IWebview pWebview, JSONArray array) { 
		// Only argument 0, the callback id, is read; the rest of the array is ignored.
		final String CallBackID = array.optString(0);
	    activity = pWebview.getActivity();
	    registerSysEvent(pWebview,ISysEventListener.SysEventType.AllSystemEvent);
	    registerSysEvent(pWebview,ISysEventListener.SysEventType.onActivityResult);
	    // Replaced on every pluginOpen, so results go to the callback id of the latest call.
	    handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// what == 1 becomes an OK callback, any other value an ERROR callback.
				if(msg.what == 1){
					JSUtil.execCallback(pWebview,CallBackID,msg.obj.toString(),JSUtil.OK,false);
				}else{
					JSUtil.execCallback(pWebview,CallBackID,msg.obj.toString(),JSUtil.ERROR,false);
				}
			
			}
	    };
	    final Intent it = new Intent();
	    // An empty Bundle is passed under KeyOfPhotographBundle, with camera type 0 and
	    // KeyOfNeedCertificateBackPhoto set to 1.
	    Bundle bundle = new Bundle();
	    it.setClass(activity, HLCertificatePhotographActivity.class);
	    int type = 0;
	    it.putExtra(HLKey.KeyOfCameraType, type);
	    it.putExtra(HLKey.KeyOfPhotographBundle, bundle);
	    it.putExtra(HLKey.KeyOfNeedCertificateBackPhoto, 1);
	    activity.startActivityForResult(it,HLKey.HLPhotographActivityRequestCode);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Applies to every delivered result, even ones this plugin then ignores.
		activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// Other request or result codes fall through with no callback, so the JavaScript side gets
		// no reply.
		if(requestCode == HLKey.HLPhotographActivityRequestCode && resultCode == HLKey.HLPhotographActivityResultCode){
			HLOCRCertificateInformation info = HLOCRTool.getOCRResultCertificateInfo();
			Bitmap photoFront = info.photoFront;
			Bitmap photoBack = info.photoBack;
			// Both images must be present; if either is missing an error text is sent and nothing
			// is written.
			if (photoFront != null && photoBack != null) {
				SaveState ss1 = saveBitmap("idcard1Img", photoFront);
				SaveState ss2 = saveBitmap("idcard2Img", photoBack);
				// Success needs both saves to succeed; the front is written first, so a failed
				// back save can still leave idcard1Img.jpg on disk.
				if(ss1.state ==  1 && ss2.state == 1){
					Message msg = handler.obtainMessage();
					JSONObject json = new JSONObject();
					// A put failure is only logged; the keys added before it are still sent as a
					// success.
					try {
						 
						json.put("idcard1Img", ss1.path);
						json.put("idcard2Img", ss2.path);
						json.put("name", info.name);
						json.put("cardId", info.id);
						json.put("sex", info.sex);
						json.put("minority", info.minority);
						json.put("birthday", info.birthday);
						json.put("address", info.address);
						json.put("issuingAuthority", info.issuingAuthority);
						json.put("duration", info.duration);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					msg.obj = json.toString();
					msg.what = 1;
					handler.sendMessage(msg);
				}else{
					Message msg = handler.obtainMessage();
					msg.what = -1;
					JSONObject json = new JSONObject();
					try {
						// The path fields carry whatever saveBitmap returned, for example card1 a
						// real path and card2 an error text when only the back save failed.
						json.put("card1", ss1.path);
						json.put("card2", ss2.path);
					} catch (JSONException e) {
						e.printStackTrace();
					} 
					msg.obj = json.toString();
					handler.sendMessage(msg);
				}
			} else {
				Message msg = handler.obtainMessage();
				msg.what = -1;
				msg.obj = "身份证正面或反而无识别";
				handler.sendMessage(msg);
			}
			
		}
	}
	
	class SaveState{
    	/**
    	 * 1 with an absolute path on success, -1 with an error text in path otherwise.
    	 */
    	int state =-1;
    	String path; 
		public SaveState(int state,String path) {
			super();
			this.state = state;
			this.path = path;
		}
    }
	
	/**
	 * Writes the bitmap as a quality-100 JPEG at filesDir/zjrs/bitName.jpg after deleting any
	 * earlier file, so each scan overwrites the previous scan's images. Each failing step returns
	 * -1 with a message numbered by step.
	 */
	public  SaveState saveBitmap(String bitName,Bitmap mBitmap){
    	File dirFirstFolder = new File(activity.getFilesDir(), "zjrs");
        if(!dirFirstFolder.exists()){ 
            dirFirstFolder.mkdirs();
        } 
    	File f = new File(dirFirstFolder, bitName+".jpg");
    	try {
			if(f.exists()){
				f.delete();
			}
			f.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
			return new SaveState(-1,"在保存图片时出问题1："+e.toString());
		}
    	FileOutputStream fOut = null;
    	try {
    		fOut = new FileOutputStream(f);
    	} catch (FileNotFoundException e) {
    		e.printStackTrace();
    		return new SaveState(-1,"在保存图片时出问题2："+e.toString());
    	}
    	mBitmap.compress(Bitmap.CompressFormat.JPEG,100,fOut);
    	try {
    		fOut.flush();
    	} catch (IOException e) {
    		e.printStackTrace();
    		return new SaveState(-1,"在保存图片时出问题3："+e.toString());
    	}
    	try {
    		fOut.close();
    	} catch (IOException e) {
    		e.printStackTrace();
    		return new SaveState(-1,"在保存图片时出问题4："+e.toString());
    	}
    	return new SaveState(1,f.getAbsolutePath());
    }
}
