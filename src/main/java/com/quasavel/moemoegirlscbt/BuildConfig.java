package com.quasavel.moemoegirlscbt;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
