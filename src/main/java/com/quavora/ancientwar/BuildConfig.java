package com.quavora.ancientwar;

public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("true");
}
