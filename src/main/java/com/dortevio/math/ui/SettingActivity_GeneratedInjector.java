/*
 * Declares the method through which Hilt's generated component injects SettingActivity's fields.
 */
package com.dortevio.math.ui;

public interface SettingActivity_GeneratedInjector {
  void injectSettingActivity(SettingActivity settingActivity);
}
