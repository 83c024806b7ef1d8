/*
 * A Dagger members injector for SettingActivity: it keeps an MVUtils provider, and on each
 * injectMembers call it takes one instance and assigns it to the activity's package-visible
 * mvUtils field.
 */
package com.dortevio.math.ui;

import com.dortevio.math.utils.MVUtils;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SettingActivity_MembersInjector implements MembersInjector<SettingActivity> {
  private final Provider<MVUtils> mvUtilsProvider;

  public SettingActivity_MembersInjector(Provider<MVUtils> mvUtilsProvider) {
    this.mvUtilsProvider = mvUtilsProvider;
  }

  public static MembersInjector<SettingActivity> create(Provider<MVUtils> mvUtilsProvider) {
    return new SettingActivity_MembersInjector(mvUtilsProvider);
  }

  @Override
  public void injectMembers(SettingActivity instance) {
    // A fresh provider call per injection; whether this gives a shared instance depends on how
    // MVUtils is bound.
    injectMvUtils(instance, mvUtilsProvider.get());
  }

  public static void injectMvUtils(SettingActivity instance, MVUtils mvUtils) {
    instance.mvUtils = mvUtils;
  }
}
