/*
 * Injects MainActivity's members before its start-up code runs. onCreate calls inject first, which
 * takes the activity component from a lazily built ActivityComponentManager, casts it to
 * MainActivity_GeneratedInjector and hands this activity to it; only then does BaseActivity's
 * onCreate run.
 */
package com.dortevio.math.ui;

import android.os.Bundle;

import androidx.annotation.CallSuper;
import androidx.viewbinding.ViewBinding;

import com.dortevio.math.base.BaseActivity;
import com.dortevio.math.base.BaseViewModel;

import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Hilt base of MainActivity, written as Hilt 2.28 generates it (no Hilt processor runs in this
 * build): builds the activity component and injects MainActivity before its onCreate.
 */
public abstract class Hilt_MainActivity<VM extends BaseViewModel, VB extends ViewBinding> extends BaseActivity<VM, VB> implements GeneratedComponentManager<Object> {
  /**
   * Null until componentManager first runs; volatile so the value set under the lock is seen by
   * unlocked reads.
   */
  private volatile ActivityComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  /**
   * Guards inject so the injector is called at most once per activity.
   */
  private boolean injected = false;

  Hilt_MainActivity() {
    super();
  }

  @CallSuper
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Injection comes before super.onCreate so no set-up code sees unset injected fields.
    inject();
    super.onCreate(savedInstanceState);
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  protected ActivityComponentManager createComponentManager() {
    return new ActivityComponentManager(this);
  }

  protected final ActivityComponentManager componentManager() {
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  protected void inject() {
    if (!injected) {
      injected = true;
      ((MainActivity_GeneratedInjector) generatedComponent()).injectMainActivity(UnsafeCasts.<MainActivity>unsafeCast(this));
    }
  }
}
