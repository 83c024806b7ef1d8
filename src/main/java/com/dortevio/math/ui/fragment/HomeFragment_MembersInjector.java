/*
 * Fills HomeFragment's injected mvUtils field from a provider, either per instance through
 * injectMembers or directly through the static injectMvUtils.
 */
package com.dortevio.math.ui.fragment;

import com.dortevio.math.utils.MVUtils;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class HomeFragment_MembersInjector implements MembersInjector<HomeFragment> {
  private final Provider<MVUtils> mvUtilsProvider;

  public HomeFragment_MembersInjector(Provider<MVUtils> mvUtilsProvider) {
    this.mvUtilsProvider = mvUtilsProvider;
  }

  public static MembersInjector<HomeFragment> create(Provider<MVUtils> mvUtilsProvider) {
    return new HomeFragment_MembersInjector(mvUtilsProvider);
  }

  @Override
  public void injectMembers(HomeFragment instance) {
    // A fresh provider get happens on each call, so any scoping of MVUtils is decided by the
    // provider.
    injectMvUtils(instance, mvUtilsProvider.get());
  }

  public static void injectMvUtils(HomeFragment instance, MVUtils mvUtils) {
    instance.mvUtils = mvUtils;
  }
}
