/*
 * Fills TaskManageFragment's mvUtils field from a Provider. Each injectMembers call fetches a
 * value with get() and assigns it directly, which is why that field is package-private.
 */
package com.dortevio.math.ui.fragment;

import com.dortevio.math.utils.MVUtils;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TaskManageFragment_MembersInjector implements MembersInjector<TaskManageFragment> {
    private final Provider<MVUtils> mvUtilsProvider;

    public TaskManageFragment_MembersInjector(Provider<MVUtils> mvUtilsProvider) {
        this.mvUtilsProvider = mvUtilsProvider;
    }

    public static MembersInjector<TaskManageFragment> create(Provider<MVUtils> mvUtilsProvider) {
        return new TaskManageFragment_MembersInjector(mvUtilsProvider);
    }

    @Override
    public void injectMembers(TaskManageFragment instance) {
        injectMvUtils(instance, mvUtilsProvider.get());
    }

    /**
     * Static helper that writes the given MVUtils straight into the instance's field.
     */
    public static void injectMvUtils(TaskManageFragment instance, MVUtils mvUtils) {
        instance.mvUtils = mvUtils;
    }
}
