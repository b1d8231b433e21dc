/*
 * Bridges a JavaScript call from a DCloud webview to the card photo activity and back. pluginOpen
 * stores the calling activity, registers for activity results and builds a Handler. The Handler
 * sends either {"sbkImg": path} as success or a message string as an error to the callback id.
 * pluginOpen then starts the activity with request code 1, and onActivityResult maps its result
 * code onto messages for that Handler. activity and handler are set only in pluginOpen, so
 * onActivityResult relies on a prior pluginOpen, and each call replaces the Handler, so only the
 * latest callback id gets a reply.
 */
package com.belbefen.hlsbk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import io.dcloud.common.DHInterface.ISysEventListener;
import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.DHInterface.StandardFeature;
import io.dcloud.common.util.JSUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PGPlugin extends StandardFeature
{
	/**
	 * Set by pluginOpen and used again in onActivityResult.
	 */
	private Activity activity;
	/**
	 * Built by pluginOpen around its webview and callback id; onActivityResult posts to it.
	 */
	private Handler handler;

	@Override
	public void onStart(Context pContext, Bundle pSavedInstanceState, String[] pRuntimeArgs) {
	}

	public void pluginOpen(final IWebview pWebview, JSONArray array)
	{
		// The first argument is the JavaScript callback id; optString gives an empty string when
		// it is missing.
		final String CallBackID = array.optString(0);
		activity = pWebview.getActivity();
		registerSysEvent(pWebview, ISysEventListener.SysEventType.AllSystemEvent);
		registerSysEvent(pWebview, ISysEventListener.SysEventType.onActivityResult); // 监听onActivityResult
		// 创建Handle对象
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// what 1 carries the saved path wrapped in JSON; any other value carries a plain
				// error text.
				if (msg.what == 1) {
					JSONObject json = new JSONObject();
					try{
						json.put("sbkImg", msg.obj.toString());
					} catch (JSONException e) {
						e.printStackTrace();
					}
					JSUtil.execCallback(pWebview, CallBackID, json.toString(), JSUtil.OK, false);
				} else {
					JSUtil.execCallback(pWebview, CallBackID, msg.obj.toString(), JSUtil.ERROR, false);
				}
			}
		};
		Intent intent = new Intent(activity,ME_SBKPhotographActivity.class);
		// Request code 1 is the value onActivityResult checks.
		activity.startActivityForResult(intent, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Restores portrait, since the photo activity forced landscape.
		activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// 100 means success with a "path" extra. Any negative code reads "message".
		// RESULT_CANCELED (0), from back or the close button, sends fixed text without reading
		// data, which is null then. Any other code sends no callback.
		if(requestCode == 1 && resultCode == 100) {
			Message msg = handler.obtainMessage();
			msg.obj = data.getStringExtra("path");
			msg.what = 1;
			handler.sendMessage(msg);
		} else if (requestCode == 1 && resultCode < 0) {
			Message msg = handler.obtainMessage();
			msg.what = -1;
			msg.obj = data.getStringExtra("message");
			handler.sendMessage(msg);
		} else if (requestCode == 1 && resultCode == Activity.RESULT_CANCELED) {
			Message msg = handler.obtainMessage();
			msg.what = -1;
			msg.obj = "取消拍照";
			handler.sendMessage(msg);
		}
	}
}
