/*
 * Fills AiChatFragment's mvUtils field from a Provider. create wraps the provider, and each
 * injectMembers call takes one MVUtils from it and hands it to the static injectMvUtils, which
 * sets the field and can also be called directly.
 */
package com.dortevio.math.ui.fragment;

import com.dortevio.math.utils.MVUtils;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AiChatFragment_MembersInjector implements MembersInjector<AiChatFragment> {
  private final Provider<MVUtils> mvUtilsProvider;

  public AiChatFragment_MembersInjector(Provider<MVUtils> mvUtilsProvider) {
    this.mvUtilsProvider = mvUtilsProvider;
  }

  public static MembersInjector<AiChatFragment> create(Provider<MVUtils> mvUtilsProvider) {
    return new AiChatFragment_MembersInjector(mvUtilsProvider);
  }

  @Override
  public void injectMembers(AiChatFragment instance) {
    injectMvUtils(instance, mvUtilsProvider.get());
  }

  public static void injectMvUtils(AiChatFragment instance, MVUtils mvUtils) {
    instance.mvUtils = mvUtils;
  }
}
