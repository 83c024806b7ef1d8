/*
 * Keeps the application's dependency component, creating it on first demand, and injects the app
 * in onCreate before the parent application's onCreate runs.
 */
package com.dortevio.math.base;

import androidx.annotation.CallSuper;

import com.dortevio.math.NiceMathApplication;

import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.managers.ComponentSupplier;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Hilt base of BaseApp, written as Hilt 2.28 generates it (no Hilt processor runs in this
 * build): holds the application component and injects BaseApp in onCreate.
 */
public abstract class Hilt_BaseApp extends NiceMathApplication implements GeneratedComponentManager<Object> {
  /**
   * ApplicationComponentManager calls this supplier the first time generatedComponent() is asked
   * for and keeps that component afterward, so the module always wraps this same Application.
   */
  private final ApplicationComponentManager componentManager = new ApplicationComponentManager(new ComponentSupplier() {
    @Override
    public Object get() {
      return DaggerBaseApp_HiltComponents_ApplicationC.builder()
          .applicationContextModule(new ApplicationContextModule(Hilt_BaseApp.this))
          .build();
    }
  });

  protected final ApplicationComponentManager componentManager() {
    return componentManager;
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  /**
   * Subclasses must call super.onCreate(), as BaseApp does; skipping it skips the injection below.
   */
  @CallSuper
  @Override
  public void onCreate() {
    ((BaseApp_GeneratedInjector) generatedComponent()).injectBaseApp(UnsafeCasts.<BaseApp>unsafeCast(this));
    // Injection runs first so mvUtils is already set while NiceMathApplication.onCreate runs;
    // moving super.onCreate() above it would leave the field null for that call.
    super.onCreate();
  }
}
