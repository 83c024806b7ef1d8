/*
 * Declares the method a Dagger component implements to fill this fragment's injected fields.
 */
package com.dortevio.math.ui.fragment;

public interface CourseScheduleFragment_GeneratedInjector {
  void injectCourseScheduleFragment(CourseScheduleFragment courseScheduleFragment);
}
