/*
 * Turns the map of an Alipay authorisation answer into fields. The three top-level entries are
 * copied as they are, and the result string is split into & pairs. Of those pairs only
 * result_code, auth_code and alipay_open_id are kept; every other key is ignored.
 */
package com.belbefen.zfblogin;

import java.util.Map;

/**
 * The answer of an Alipay authorisation: resultStatus, result and memo as given, and the
 * result_code, auth_code and alipay_open_id read from result's key=value&key=value pairs.
 */
public class AuthResult {
    private String resultStatus;
    private String result;
    private String memo;
    private String resultCode;
    private String authCode;
    private String alipayOpenId;

    /**
     * With removeBrackets, quotes and braces around a pair's value are dropped.
     */
    public AuthResult(Map<String, String> rawResult, boolean removeBrackets) {
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        memo = rawResult.get("memo");
        // With no result the three pair fields stay null. An empty result also leaves them null,
        // since its one piece has no '='.
        if (result == null) {
            return;
        }
        for (String pair : result.split("&")) {
            // Only the first '=' splits, so auth_code={abc=1} keeps abc=1 in its value; a key seen
            // twice keeps its last value.
            int split = pair.indexOf('=');
            if (split < 0) {
                continue;
            }
            String key = pair.substring(0, split);
            String value = pair.substring(split + 1);
            if (removeBrackets) {
                // Strips a leading run of quotes and opening braces and a trailing run of quotes
                // and closing braces, so "{xyz}" becomes xyz while inner characters stay.
                value = value.replaceAll("^[\"{]+|[\"}]+$", "");
            }
            if (key.equals("result_code")) {
                resultCode = value;
            } else if (key.equals("auth_code")) {
                authCode = value;
            } else if (key.equals("alipay_open_id")) {
                alipayOpenId = value;
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    public String getMemo() {
        return memo;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getAuthCode() {
        return authCode;
    }

    public String getAlipayOpenId() {
        return alipayOpenId;
    }
}
