package com.dortevio.mistakenote.mvp.contract;

/**
 * MVP 的 View：持有其 Presenter。
 */
public interface BaseView<P> {
    void setPresenter(P presenter);
}
