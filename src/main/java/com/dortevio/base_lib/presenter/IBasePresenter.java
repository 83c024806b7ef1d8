package com.dortevio.base_lib.presenter;

import com.dortevio.base_lib.view.IBaseView;

/**
 * 描述：
 * presenter 接口的基本接口
 * 为了抽象presenter
 * 方便子类 实现用户的各种行为
 * <p>
 */

public interface IBasePresenter<V extends IBaseView> {

    /**
     * 初始化方法,这个方法必须由子类实现，
     * 并且在父类的构造器中调用，
     * 用于子类presenter的抽象
     */
    void init();

    /**
     * 用于对象的销毁
     */
    void onDestroy();
}
