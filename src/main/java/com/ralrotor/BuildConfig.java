package com.ralrotor;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
