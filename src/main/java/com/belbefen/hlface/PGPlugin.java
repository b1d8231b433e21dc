/*
 * Starts a liveness-detection activity from a JavaScript call and sends its outcome back to the
 * same callback. pluginOpen reads the callback id and a JSON string holding name and cardId,
 * builds a Handler that turns each Message into a callback, and launches the activity for a
 * result. onActivityResult reads the detector's static result fields, saves a passing face image
 * as a JPEG under the app's files directory, and posts a JSON summary through the Handler.
 * collectionInfo later copies those static results, the saved path and the identity fields into an
 * Info, so it only holds real data after a detection has finished.
 */
package com.belbefen.hlface;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;

import com.sydadex.cplusplus.hllivenessdetection.Activity.HLLivenessDetectionActivity;
import com.sydadex.cplusplus.hllivenessdetection.Model.HLKey;
import com.sydadex.cplusplus.hllivenessdetection.Model.HLLivenessDetectionResult;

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
	 * Set by pluginOpen; onActivityResult and saveBitmap dereference it, so pluginOpen must run
	 * first.
	 */
	private Activity activity;
	/**
	 * Recreated on each pluginOpen and bound to that call's callback id, so results go to the
	 * callback of the latest call.
	 */
	private Handler handler;
	// What the last pluginOpen asked for and where its result image was saved, for collectionInfo.
	private String name = "";
	private String cardId = "";
	private String imagePath = "";
	
	/**
	 * Reads current state without starting anything: type is echoed back and every other field is
	 * filled by toCollection.
	 */
	public Info collectionInfo(String type){  
    	final Info info = new Info();
    	info.type = type;
    	toCollection(info);
       	return info;
    }
	
	public void pluginOpen(final IWebview pWebview, JSONArray array) {
		// Argument 0 is the JavaScript callback id; argument 1 is a JSON string with name and
		// cardId.
		final String CallBackID = array.optString(0);
	    activity = pWebview.getActivity();
	    registerSysEvent(pWebview,ISysEventListener.SysEventType.AllSystemEvent);
		registerSysEvent(pWebview,ISysEventListener.SysEventType.onActivityResult);
	    final String info = array.optString(1);
	    // Cleared first so bad JSON or a missing key leaves empty strings rather than the previous
	    // call's values; if name parses but cardId is absent, name keeps its new value.
	    name = "";
	    cardId = "";
        try {
        	JSONObject json = new JSONObject(info);
	    	name = json.getString("name");
	    	cardId = json.getString("cardId");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		final 	int modelType = 3;
		final boolean openAnimation = false;
	 	final boolean openBackCamera = false;
	    handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// what == 1 becomes an OK callback and any other value an ERROR callback, with
				// msg.obj sent in string form.
				if(msg.what == 1){
					JSUtil.execCallback(pWebview,CallBackID,msg.obj.toString(),JSUtil.OK,false);
				}else{
					JSUtil.execCallback(pWebview,CallBackID,msg.obj.toString(),JSUtil.ERROR,false);
				}	
			}
	    };
		 
		final Intent it = new Intent();		
		it.setClass(activity, HLLivenessDetectionActivity.class);		
		it.putExtra(HLKey.KeyOfModelType, modelType);		
		it.putExtra(HLKey.KeyOfAnimationOption, openAnimation);		
		it.putExtra(HLKey.KeyOfCameraOption, openBackCamera); 		
		it.putExtra(HLKey.KeyOfName, name); 		
		it.putExtra(HLKey.KeyOfID,cardId); 	
		
		// The result comes back through onActivityResult, for which this plugin registered above.
		activity.startActivityForResult(it,HLKey.HLLivenessActivityRequestCode);
   		 
	}
 
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Runs for every result delivered here, before the request-code check.
		activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// Only the liveness activity's request code with its result code is handled; any other
		// result sends no callback.
		if(requestCode == HLKey.HLLivenessActivityRequestCode && resultCode == HLKey.HLLivenessActivityResultCode){
			// 获取认证结果
			String code = HLLivenessDetectionResult.resultCode;
			int res = HLLivenessDetectionResult.livenessResult;
			String imageBase64 = HLLivenessDetectionResult.imageBase64 ;
			double score = HLLivenessDetectionResult.score;
			JSONObject json = new JSONObject();
			Message msg ;
			try {
				json.put("resultCode", code);
				json.put("score", score);
				json.put("livenessResult", res);
				msg = handler.obtainMessage();
				// The image is saved only when livenessResult is 1 and the Base64 string is
				// non-empty; for example res 0 sends JSON with just resultCode, score and
				// livenessResult.
				if(res ==1 && imageBase64 != null && !imageBase64.isEmpty()){
					SaveState ss = saveBitmap("sbkImg", base64ToBitmap(imageBase64));
					// A failed save still sends what = 1, only without the image key, and
					// imagePath keeps its previous value.
					if(ss.state ==  1){
						imagePath = ss.path;
						json.put("image", ss.path);
						msg.obj = json.toString();
						msg.what = 1;
					}else{
						msg.obj = json.toString();
						msg.what = 1;
					}
				}else{
					msg.obj = json.toString();
					msg.what = 1;
				} 
				handler.sendMessage(msg);
			} catch (JSONException e) {
				// Reached when a json.put throws; a fixed error text is sent as an ERROR callback.
				msg = handler.obtainMessage();
				msg.what = -1;
				msg.obj = "识别异常";
				handler.sendMessage(msg);
				e.printStackTrace();
			}	
		}
	}
	
	public static Bitmap base64ToBitmap(String base64Data){
		//将字符串装化成图片
        byte[] bytes = Base64.decode(base64Data, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}
	
	class SaveState{
    	/**
    	 * state 1 means saved and path is the absolute file path; -1 means failure and path holds
    	 * an error text instead.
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
	 * Writes the bitmap as a quality-100 JPEG at filesDir/zjrs/bitName.jpg, deleting any older
	 * file of that name first; for example sbkImg becomes .../zjrs/sbkImg.jpg. Each failing step
	 * returns state -1 with a message numbered by step: 1 create, 2 open, 3 flush, 4 close.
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
 
	
	/**
	 * Reads the detector's static fields at call time, so the values belong to the last completed
	 * detection rather than to a particular request.
	 */
	private void toCollection(Info info){
		info.state = HLLivenessDetectionResult.resultCode;
		info.iconBase = HLLivenessDetectionResult.imageBase64;
		info.icon = imagePath;
		info.name = name;
		info.card = cardId;
	}

	@Override
	public void onStart(Context pContext, Bundle pSavedInstanceState,
			String[] pRuntimeArgs) {
		
	}
}
