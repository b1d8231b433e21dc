// Stand-in for Alipay's SDK (a sign-in service, not rebuilt): answers an authorisation request
// from its input alone, with no server and no user.
package com.alipay.sdk.app;

import android.app.Activity;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class AuthTask {
    private final Activity activity;

    public AuthTask(Activity activity) {
        this.activity = activity;
    }

    /**
     * An authInfo that names an app_id is granted: status 9000 and result_code 200, with an
     * auth_code and alipay_open_id derived from authInfo. Anything else fails with status 4000.
     */
    public Map<String, String> authV2(String authInfo, boolean isShowLoading) {
        // The activity and isShowLoading are never used here, whereas the Alipay SDK uses them to
        // show its authorisation screen.
        String appId = null;
        for (String pair : authInfo.split("&")) {
            if (pair.startsWith("app_id=")) {
                appId = pair.substring("app_id=".length());
            }
        }
        Map<String, String> answer = new HashMap<>();
        if (appId == null || appId.isEmpty()) {
            answer.put("resultStatus", "4000");
            answer.put("result", "");
            answer.put("memo", "授权参数缺少 app_id");
            return answer;
        }
        String derived = UUID.nameUUIDFromBytes(authInfo.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
        answer.put("resultStatus", "9000");
        answer.put("result", "success=true&result_code=200&app_id=" + appId
                + "&auth_code=" + derived.substring(0, 16) + "&alipay_open_id=" + derived.substring(16));
        answer.put("memo", "");
        return answer;
    }
}
