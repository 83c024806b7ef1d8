/*
 * Contract for presenter binding and the three setup steps that the base activity and fragment
 * call in a fixed order.
 */
package com.dortevio.base_lib.view;

import com.dortevio.base_lib.presenter.IBasePresenter;

public interface IBaseView<P extends IBasePresenter> {

    P bindPresenter();

    void initViews();

    void dealDataBeforeView();

    void dealDataAfterView();

}
