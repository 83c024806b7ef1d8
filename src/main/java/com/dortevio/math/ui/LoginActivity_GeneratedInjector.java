/*
 * Declares the Hilt entry-point method that injects a LoginActivity instance.
 */
package com.dortevio.math.ui;

public interface LoginActivity_GeneratedInjector {
  void injectLoginActivity(LoginActivity loginActivity);
}
