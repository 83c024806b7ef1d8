/*
 * Sets WebActivity's mvUtils field from a Provider: create wraps the provider, and each
 * injectMembers call takes one MVUtils from it and passes it to the static injectMvUtils, which
 * does the assignment and can also be called directly.
 */
package com.dortevio.math.ui;

import com.dortevio.math.utils.MVUtils;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class WebActivity_MembersInjector implements MembersInjector<WebActivity> {
  private final Provider<MVUtils> mvUtilsProvider;

  public WebActivity_MembersInjector(Provider<MVUtils> mvUtilsProvider) {
    this.mvUtilsProvider = mvUtilsProvider;
  }

  public static MembersInjector<WebActivity> create(Provider<MVUtils> mvUtilsProvider) {
    return new WebActivity_MembersInjector(mvUtilsProvider);
  }

  @Override
  public void injectMembers(WebActivity instance) {
    injectMvUtils(instance, mvUtilsProvider.get());
  }

  public static void injectMvUtils(WebActivity instance, MVUtils mvUtils) {
    instance.mvUtils = mvUtils;
  }
}
