/*
 * Dagger members injector that sets CourseScheduleFragment's mvUtils field from a provider.
 */
package com.dortevio.math.ui.fragment;

import com.dortevio.math.utils.MVUtils;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CourseScheduleFragment_MembersInjector implements MembersInjector<CourseScheduleFragment> {
  private final Provider<MVUtils> mvUtilsProvider;

  public CourseScheduleFragment_MembersInjector(Provider<MVUtils> mvUtilsProvider) {
    this.mvUtilsProvider = mvUtilsProvider;
  }

  public static MembersInjector<CourseScheduleFragment> create(Provider<MVUtils> mvUtilsProvider) {
    return new CourseScheduleFragment_MembersInjector(mvUtilsProvider);
  }

  @Override
  public void injectMembers(CourseScheduleFragment instance) {
    // The provider is asked for a value on every injectMembers call.
    injectMvUtils(instance, mvUtilsProvider.get());
  }

  /**
   * Writes the package-private field directly, which is why mvUtils is not private.
   */
  public static void injectMvUtils(CourseScheduleFragment instance, MVUtils mvUtils) {
    instance.mvUtils = mvUtils;
  }
}
