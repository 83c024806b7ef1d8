/*
 * Fills MyTaskActivity's @Inject field. The constructor and create only keep the provider.
 * injectMembers asks that provider for an MVUtils on each call and writes it straight into the
 * activity's mvUtils field, and that field must not be private for this write to compile.
 */
package com.dortevio.math.ui;

import com.dortevio.math.utils.MVUtils;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MyTaskActivity_MembersInjector implements MembersInjector<MyTaskActivity> {
  private final Provider<MVUtils> mvUtilsProvider;

  public MyTaskActivity_MembersInjector(Provider<MVUtils> mvUtilsProvider) {
    this.mvUtilsProvider = mvUtilsProvider;
  }

  public static MembersInjector<MyTaskActivity> create(Provider<MVUtils> mvUtilsProvider) {
    return new MyTaskActivity_MembersInjector(mvUtilsProvider);
  }

  @Override
  public void injectMembers(MyTaskActivity instance) {
    injectMvUtils(instance, mvUtilsProvider.get());
  }

  public static void injectMvUtils(MyTaskActivity instance, MVUtils mvUtils) {
    instance.mvUtils = mvUtils;
  }
}
