/*
 * Dagger members injector that fills LoginActivity's mvUtils field. injectMembers takes a value
 * from the stored provider and passes it to the static injectMvUtils, which assigns the
 * package-private field directly.
 */
package com.dortevio.math.ui;

import com.dortevio.math.utils.MVUtils;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LoginActivity_MembersInjector implements MembersInjector<LoginActivity> {
  private final Provider<MVUtils> mvUtilsProvider;

  public LoginActivity_MembersInjector(Provider<MVUtils> mvUtilsProvider) {
    this.mvUtilsProvider = mvUtilsProvider;
  }

  public static MembersInjector<LoginActivity> create(Provider<MVUtils> mvUtilsProvider) {
    return new LoginActivity_MembersInjector(mvUtilsProvider);
  }

  @Override
  public void injectMembers(LoginActivity instance) {
    injectMvUtils(instance, mvUtilsProvider.get());
  }

  public static void injectMvUtils(LoginActivity instance, MVUtils mvUtils) {
    instance.mvUtils = mvUtils;
  }
}
