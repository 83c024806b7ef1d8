/*
 * Base class that gives CourseScheduleFragment its Hilt dependencies. The first attach wraps the
 * host context so the fragment component can be found. It then injects the fragment through the
 * CourseScheduleFragment_GeneratedInjector interface, cast from the component. The component
 * manager is created lazily and only once. getContext and the layout inflater both return the
 * wrapped context, so code and views that use them reach the fragment's component.
 */
package com.dortevio.math.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.CallSuper;

import com.dortevio.math.base.BaseFragment;
import com.dortevio.math.base.BaseViewModel;

import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Hilt base of CourseScheduleFragment, written as Hilt 2.28 generates it (no Hilt processor runs in this
 * build): builds the fragment component on attach and injects CourseScheduleFragment.
 */
public abstract class Hilt_CourseScheduleFragment<VM extends BaseViewModel> extends BaseFragment<VM> implements GeneratedComponentManager<Object> {
  private ContextWrapper componentContext;

  private volatile FragmentComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  Hilt_CourseScheduleFragment() {
    super();
  }

  @Override
  @CallSuper
  public void onAttach(Context context) {
    super.onAttach(context);
    // Both onAttach overloads end in initializeComponentContext, whose null check makes injection
    // happen once per fragment instance.
    initializeComponentContext();
  }

  @Override
  @CallSuper
  @SuppressWarnings("deprecation")
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // Fails when the fragment is attached again to another activity, since the component built for
    // the first activity would otherwise be reused.
    Preconditions.checkState(componentContext == null || FragmentComponentManager.findActivity(componentContext) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initializeComponentContext();
  }

  private void initializeComponentContext() {
    if (componentContext == null) {
      componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      inject();
    }
  }

  @Override
  public Context getContext() {
    // Null before attach; after attach, the Hilt wrapper rather than the raw host context.
    return componentContext;
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // Wrapping the inflater's context lets views inflated in this fragment reach the fragment
    // component.
    return LayoutInflater.from(FragmentComponentManager.createContextWrapper(inflater, this));
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  protected FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  protected final FragmentComponentManager componentManager() {
    // Double-checked locking: the volatile field lets later calls skip the lock, and the second
    // check inside stops two threads from each creating a manager.
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  /**
   * Casts the component to the injector and this to CourseScheduleFragment; both casts hold only
   * when the concrete class is CourseScheduleFragment.
   */
  protected void inject() {
    ((CourseScheduleFragment_GeneratedInjector) generatedComponent()).injectCourseScheduleFragment(UnsafeCasts.<CourseScheduleFragment>unsafeCast(this));
  }
}
