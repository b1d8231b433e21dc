/*
 * Holds the app's custom push permission name as a string constant.
 */
package com.zalrelin.szrs;

public final class Manifest {
    public static final class permission {
        public static final String szrs="getui.permission.GetuiService.com.zalrelin.szrs";
    }
}
