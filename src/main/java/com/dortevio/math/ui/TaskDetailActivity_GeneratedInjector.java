/*
 * Declares one void method that receives a TaskDetailActivity instance to inject.
 */
package com.dortevio.math.ui;

public interface TaskDetailActivity_GeneratedInjector {
  void injectTaskDetailActivity(TaskDetailActivity taskDetailActivity);
}
