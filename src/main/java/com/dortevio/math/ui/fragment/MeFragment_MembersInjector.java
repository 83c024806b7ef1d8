/*
 * Fills MeFragment's mvUtils field from a Provider. injectMembers fetches one value with get() on
 * each call and writes it straight into the package-private field.
 */
package com.dortevio.math.ui.fragment;

import com.dortevio.math.utils.MVUtils;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MeFragment_MembersInjector implements MembersInjector<MeFragment> {
    private final Provider<MVUtils> mvUtilsProvider;

    public MeFragment_MembersInjector(Provider<MVUtils> mvUtilsProvider) {
        this.mvUtilsProvider = mvUtilsProvider;
    }

    /**
     * Static factory that wraps the provider; no value is fetched until injectMembers runs.
     */
    public static MembersInjector<MeFragment> create(Provider<MVUtils> mvUtilsProvider) {
        return new MeFragment_MembersInjector(mvUtilsProvider);
    }

    @Override
    public void injectMembers(MeFragment instance) {
        injectMvUtils(instance, mvUtilsProvider.get());
    }

    public static void injectMvUtils(MeFragment instance, MVUtils mvUtils) {
        instance.mvUtils = mvUtils;
    }
}
