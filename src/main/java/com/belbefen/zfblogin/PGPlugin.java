/*
 * Runs an Alipay authorization login for a DCloud web view and returns the outcome to a JavaScript
 * callback. pluginOpen reads the callback ID and the auth string from the JS arguments, stores the
 * activity and registers for system events. It then builds a Handler and passes both to authV2.
 * authV2 calls the blocking Alipay AuthTask on a new thread and posts the result map back as a
 * message. The handler turns that map into an AuthResult and answers the callback with either the
 * auth code or a JSON error.
 */
package com.belbefen.zfblogin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.AuthTask;

import io.dcloud.common.DHInterface.ISysEventListener;
import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.DHInterface.StandardFeature;
import io.dcloud.common.util.JSUtil;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：支付宝授权登录插件
 *
 */
public class PGPlugin extends StandardFeature {
	private Activity activity;

	public PGPlugin() {
	}

	public void onStart(Context pContext, Bundle pSavedInstanceState,
			String[] pRuntimeArgs) {

	}

	/**
	 * 发起支付宝授权
	 * 
	 * @param pWebview
	 *            Js环境运行的webview的同层
	 * @param array
	 *            [0]JS的回调方法名，[1]授权参数字符串authInfo
	 */
	public void pluginOpen(final IWebview pWebview, JSONArray array) {
		// optString falls back to an empty string, so a missing first argument yields an empty
		// callback ID.
		final String CallBackID = array.optString(0, "");
		// The background runnable in authV2 reads this field, so it must be assigned before authV2
		// is called.
		activity = pWebview.getActivity();

		registerSysEvent(pWebview, ISysEventListener.SysEventType.AllSystemEvent);

        // A Handler built with no arguments binds to the looper of the thread running pluginOpen,
        // so handleMessage runs there and not on the auth thread.
        Handler mHandler = new Handler() {
            @SuppressWarnings("unused")
            public void handleMessage(Message msg) {
                switch (msg.what) {
                // Only messages tagged by authV2 are handled; other codes fall to the default case
                // and are ignored.
                case SDK_AUTH_FLAG: {
                	@SuppressWarnings("unchecked")
					AuthResult authResult = new AuthResult((Map<String, String>) msg.obj,true);
                    String resultStatus = authResult.getResultStatus();
					System.out.println(resultStatus);
					JSONObject json = new JSONObject();
					// A JSONException is only printed, so the error callback may then receive a
					// partly filled object.
					try {
						json.put("resultStatus", authResult.getResultStatus());
						json.put("result", authResult.getResult());
						json.put("memo", authResult.getMemo());
						json.put("resultCode", authResult.getResultCode());
						json.put("authCode",authResult.getAuthCode());
						json.put("alipayOpenId",authResult.getAlipayOpenId());
					} catch (JSONException e) {
						e.printStackTrace();
					}
                    // 判断resultStatus 为“9000”且result_code
                    // 为“200”则代表授权成功，回传authCode
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
						// On success the callback gets just the auth code string, not the JSON.
						JSUtil.execCallback(pWebview, CallBackID, authResult.getAuthCode(), JSUtil.OK, false);
                    } else {
                        // 其他状态值则为授权失败
                    	JSUtil.execCallback(pWebview, CallBackID, json.toString(), JSUtil.ERROR, false);
                    }
                    break;
                }
                default:
                    break;
                }
            }
		};
        // A missing second argument sends an empty authInfo to the SDK.
        authV2(array.optString(1, ""),mHandler);
	}
	
	
	/**
	 * Message code shared by the poster in authV2 and the switch in the handler.
	 */
	private static final int SDK_AUTH_FLAG = 11;
	

	private void authV2(final String authInfo, final Handler mHandler) {

        Runnable authRunnable = new Runnable() {

			@Override
            public void run() {
                // 构造AuthTask 对象
                AuthTask authTask = new AuthTask(activity);
                // 调用授权接口，获取授权结果
                Map<String, String> result = authTask.authV2(authInfo, true);

                Message msg = new Message();
                msg.what = SDK_AUTH_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // 在子线程中异步调用
        Thread authThread = new Thread(authRunnable);
        authThread.start();
    }

	/**
	 * Only delegates to the superclass; no result handling is added here.
	 */
	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {
		super.onActivityResult(arg0, arg1, arg2);
	}
	
}
