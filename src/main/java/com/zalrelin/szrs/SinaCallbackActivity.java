/*
 * Subclasses the library's Sina callback activity unchanged, giving it this package's class name.
 */
package com.zalrelin.szrs;

import io.dcloud.share.sina.AbsSinaCallbackActivity;

public class SinaCallbackActivity extends AbsSinaCallbackActivity {
}
