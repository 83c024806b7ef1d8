package com.lanvatia.aiengine;

/**
 * Settings shared by all engines: the user id written into each session's "app" settings.
 */
public final class GlobalCfg {

    private static volatile String sUserId;

    private GlobalCfg() {
    }

    public static String getUserId() {
        return sUserId;
    }
}
