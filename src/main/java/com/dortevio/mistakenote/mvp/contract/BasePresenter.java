/*
 * Two lifecycle hooks that a view calls to start and stop its presenter.
 */
package com.dortevio.mistakenote.mvp.contract;

/**
 * MVP 的 Presenter：随界面开始与结束订阅、取消数据。
 */
public interface BasePresenter {
    void subscribe();

    void unsubscribe();
}
