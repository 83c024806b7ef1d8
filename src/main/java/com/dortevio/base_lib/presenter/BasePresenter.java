/*
 * Base presenter that holds its view through a weak reference and calls the subclass init from the
 * constructor. The view reference is released in onDestroy.
 */
package com.dortevio.base_lib.presenter;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.dortevio.base_lib.view.IBaseView;

import java.lang.ref.WeakReference;

/**
 * 描述：
 * presenter基类，所有presenter的父类在此
 * presenter持有view的弱引用，
 * 防止presenter的生命周期无法与页面声明周期同等
 * 造成View的内存溢出
 * <p>
 */
public abstract class BasePresenter<V extends IBaseView> implements IBasePresenter<V> {

    /**
     * 类名称-用于日志
     */
    protected final String TAG = getClass().getSimpleName();
    /**
     * view的弱引用，防止内存溢出
     */
    protected WeakReference<V> viewRef;

    /**
     * init runs inside this constructor, before the subclass's field initializers, so init must
     * not rely on them.
     */
    public BasePresenter(V view) {
        super();//先初始化类
        viewRef = new WeakReference<V>(view);//引用view
        //其次初始化Presenter
        init();
    }

    @Override
    public void onDestroy() {
        if (viewRef != null) {
            viewRef.clear();
        }
        viewRef = null;
    }

    /**
     * 获取上下文
     */
    public Context getViewContext() {
        // Call this only before onDestroy, which sets viewRef to null. For a Fragment view it
        // returns the host activity, which can be null when detached; any other view is cast to
        // Context.
        if (viewRef.get() instanceof Fragment) {
            return ((Fragment) viewRef.get()).getActivity();
        } else if (viewRef.get() instanceof android.app.Fragment) {
            return ((android.app.Fragment) viewRef.get()).getActivity();
        }
        return (Context) viewRef.get();
    }
}
