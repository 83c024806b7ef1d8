/*
 * Base ViewModel that exposes three lazily created LiveData channels, for dialog text, toast text
 * and an empty-state code. Views observe them; LazyLoadBaseFragment subscribes to showToast and
 * showEmpty in onCreate. Each accessor returns the same instance on every call, so posts and
 * observers meet on one object.
 */
package com.dortevio.knowledge.base;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class BaseViewModel extends ViewModel {

    private MutableLiveData<String> showDialog;
    private MutableLiveData<String> showToast;
    private MutableLiveData<Integer> showEmpty;

    public static final String ERROR_CODE_TIME_OUT = "100866";

    //显示dialog
    public MutableLiveData<String> showDialog(){
        if (null==showDialog){
            showDialog=new MutableLiveData<>();
        }
        return showDialog;
    }

    /**
     *  1 表示 没有学习内容，可以当作 NO_DATA
     *  2 表示 服务器失败
     */
    public MutableLiveData<Integer> showEmpty(){
        if (null==showEmpty){
            showEmpty=new MutableLiveData<>();
        }
        return showEmpty;
    }

    //显示toast
    public MutableLiveData<String> showToast(){
        if (null==showToast){
            showToast=new MutableLiveData<>();
        }
        return showToast;
    }

}
