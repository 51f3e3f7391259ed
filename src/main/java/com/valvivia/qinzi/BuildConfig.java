package com.valvivia.qinzi;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
