package com.zalrelin.szrs;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
