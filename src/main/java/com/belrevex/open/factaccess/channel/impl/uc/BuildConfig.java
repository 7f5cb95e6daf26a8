package com.belrevex.open.factaccess.channel.impl.uc;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
