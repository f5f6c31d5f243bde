package com.lorrevio.opposites1;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
