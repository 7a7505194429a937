package com.bravalio.platform.android.extra;

interface ExtraInterface {
    String getPackageName();
}
