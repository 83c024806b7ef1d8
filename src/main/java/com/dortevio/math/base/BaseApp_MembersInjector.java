/*
 * Fills BaseApp's mvUtils field from a provider. injectMembers asks the provider once per call and
 * writes the result straight into the field, so that field must not be private.
 */
package com.dortevio.math.base;

import com.dortevio.math.utils.MVUtils;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class BaseApp_MembersInjector implements MembersInjector<BaseApp> {
  private final Provider<MVUtils> mvUtilsProvider;

  public BaseApp_MembersInjector(Provider<MVUtils> mvUtilsProvider) {
    this.mvUtilsProvider = mvUtilsProvider;
  }

  public static MembersInjector<BaseApp> create(Provider<MVUtils> mvUtilsProvider) {
    return new BaseApp_MembersInjector(mvUtilsProvider);
  }

  @Override
  public void injectMembers(BaseApp instance) {
    injectMvUtils(instance, mvUtilsProvider.get());
  }

  // Static, so a component can call it directly with a value it has already resolved.
  public static void injectMvUtils(BaseApp instance, MVUtils mvUtils) {
    instance.mvUtils = mvUtils;
  }
}
