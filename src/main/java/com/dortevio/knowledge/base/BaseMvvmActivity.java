/*
 * Gives activities a typed mViewModel: initViewModel() builds it through createViewModel(), then
 * calls registerViewModel() so subclasses can attach observers only after the instance exists.
 */
package com.dortevio.knowledge.base;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

public abstract class BaseMvvmActivity<VM> extends BaseHeaderActivity {

    protected VM mViewModel;

    @Override
    protected void initViewModel() {
        mViewModel = createViewModel();
        registerViewModel();
    }

    //自己在子类Activity重写处理观察
    protected void registerViewModel() {
    }

    //创建ViewModel
    protected abstract VM createViewModel();

    public <T extends ViewModel> T getViewModel(Class<T> classModel) {
        // The ViewModel is scoped to this activity and built by NewInstanceFactory, so the class
        // needs a public no-argument constructor.
        return new ViewModelProvider(this, new ViewModelProvider.NewInstanceFactory()).get(classModel);
    }

    @Override
    protected void netConnected() {
        super.netConnected();
    }
}
