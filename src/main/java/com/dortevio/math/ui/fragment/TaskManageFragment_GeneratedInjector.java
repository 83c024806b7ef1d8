package com.dortevio.math.ui.fragment;

/**
 * Declares the method through which TaskManageFragment receives its injected members.
 */
public interface TaskManageFragment_GeneratedInjector {
    void injectTaskManageFragment(TaskManageFragment taskManageFragment);
}
