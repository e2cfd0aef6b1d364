package com.torreza.mrsilent;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
