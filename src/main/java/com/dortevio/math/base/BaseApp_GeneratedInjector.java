/*
 * Declares the hook the root component uses to fill BaseApp's fields.
 */
package com.dortevio.math.base;

public interface BaseApp_GeneratedInjector {
  void injectBaseApp(BaseApp baseApp);
}
