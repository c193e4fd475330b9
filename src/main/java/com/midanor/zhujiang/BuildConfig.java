package com.midanor.zhujiang;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
