/*
 * Dagger members injector for MainActivity. It holds a Provider of MVUtils, and injectMembers
 * fetches an instance from it and assigns it to the activity's package-visible mvUtils field. The
 * static injectMvUtils sets that field from a given instance, and its annotation names the field
 * it writes.
 */
package com.dortevio.math.ui;

import com.dortevio.math.utils.MVUtils;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;

import javax.inject.Provider;

@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
  private final Provider<MVUtils> mvUtilsProvider;

  public MainActivity_MembersInjector(Provider<MVUtils> mvUtilsProvider) {
    this.mvUtilsProvider = mvUtilsProvider;
  }

  public static MembersInjector<MainActivity> create(Provider<MVUtils> mvUtilsProvider) {
    return new MainActivity_MembersInjector(mvUtilsProvider);
  }

  @Override
  public void injectMembers(MainActivity instance) {
    // The provider is asked on each injection, so MVUtils's binding scope decides whether
    // activities share one instance.
    injectMvUtils(instance, mvUtilsProvider.get());
  }

  @InjectedFieldSignature("com.dortevio.math.ui.MainActivity.mvUtils")
  public static void injectMvUtils(MainActivity instance, MVUtils mvUtils) {
    instance.mvUtils = mvUtils;
  }
}
