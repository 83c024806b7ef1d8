/*
 * Declares the hook through which a HomeFragment instance gets its injected fields.
 */
package com.dortevio.math.ui.fragment;

public interface HomeFragment_GeneratedInjector {
  void injectHomeFragment(HomeFragment homeFragment);
}
