/*
 * Checks how AuthResult reads result pairs with and without stripping, and what an empty result
 * leaves.
 */
package com.belbefen.zfblogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import java.util.Map;

public class AuthResultTest {

    @Test
    public void readsThePairsOfResultAndStripsQuotesAndBraces() {
        Map<String, String> raw = Map.of("resultStatus", "9000", "memo", "ok",
                "result", "success=true&result_code=\"200\"&auth_code={abc=1}&alipay_open_id=\"{xyz}\"&user_id=2");
        AuthResult stripped = new AuthResult(raw, true);
        assertEquals("9000", stripped.getResultStatus());
        assertEquals("ok", stripped.getMemo());
        assertEquals(raw.get("result"), stripped.getResult());
        assertEquals("200", stripped.getResultCode());
        assertEquals("abc=1", stripped.getAuthCode());
        assertEquals("xyz", stripped.getAlipayOpenId());

        // Without stripping, the quotes and braces stay as sent.
        AuthResult kept = new AuthResult(raw, false);
        assertEquals("\"200\"", kept.getResultCode());
        assertEquals("{abc=1}", kept.getAuthCode());

        // An empty result still copies resultStatus and leaves every pair field null.
        AuthResult failed = new AuthResult(Map.of("resultStatus", "4000", "result", "", "memo", "x"), true);
        assertEquals("4000", failed.getResultStatus());
        assertNull(failed.getResultCode());
        assertNull(failed.getAuthCode());
    }
}
