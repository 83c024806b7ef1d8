/*
 * Declares the method through which MeFragment receives its injected members.
 */
package com.dortevio.math.ui.fragment;

public interface MeFragment_GeneratedInjector {
    void injectMeFragment(MeFragment meFragment);
}
