/*
 * Adds the layout id, which BaseActivity and BaseFragment inflate, to the presenter view contract.
 */
package com.dortevio.base_lib.view;

import com.dortevio.base_lib.presenter.IBasePresenter;

public interface IBaseComponentView<P extends IBasePresenter> extends IBaseView<P> {

    /**
     * 设置布局Id
     *
     * @return layout id
     */
    int setLayoutId();

}
