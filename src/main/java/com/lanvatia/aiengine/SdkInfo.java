/*
 * Holds one lazily created instance; singleton() is synchronized, so two threads making the first
 * call at the same time cannot create two instances.
 */
package com.lanvatia.aiengine;

/**
 * Facts about this SDK build.
 */
public final class SdkInfo {

    private static SdkInfo sInstance;

    private SdkInfo() {
    }

    public static synchronized SdkInfo singleton() {
        if (sInstance == null) {
            sInstance = new SdkInfo();
        }
        return sInstance;
    }
}
