/*
 * A Dagger factory that supplies MVUtils. On each get call, it takes a Context from its provider
 * and passes it to MVUtils.getMVUtils.
 */
package com.dortevio.math.utils;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class MVUtils_GetMVUtilsFactory implements Factory<MVUtils> {
  private final Provider<Context> contextProvider;

  public MVUtils_GetMVUtilsFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public MVUtils get() {
    return getMVUtils(contextProvider.get());
  }

  public static MVUtils_GetMVUtilsFactory create(Provider<Context> contextProvider) {
    return new MVUtils_GetMVUtilsFactory(contextProvider);
  }

  public static MVUtils getMVUtils(Context context) {
    // A null result throws, carrying the given message, instead of being returned.
    return Preconditions.checkNotNull(MVUtils.getMVUtils(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
