package com.android.scjr.zsgz;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
