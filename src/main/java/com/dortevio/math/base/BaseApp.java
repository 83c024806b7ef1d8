package com.dortevio.math.base;

import com.dortevio.math.utils.MVUtils;

import javax.inject.Inject;

import dagger.hilt.android.HiltAndroidApp;

/**
 * Hilt application of the teacher app (com.dortevio.math).
 */
@HiltAndroidApp
public class BaseApp extends Hilt_BaseApp {
    @Inject
    MVUtils mvUtils;

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
