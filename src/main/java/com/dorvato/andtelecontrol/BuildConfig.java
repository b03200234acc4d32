package com.dorvato.andtelecontrol;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
