package com.baidu.tewanyouxi;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
