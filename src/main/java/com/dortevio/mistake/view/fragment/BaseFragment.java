/*
 * Base for fragments that inflate a layout chosen by the subclass and then run three setup hooks
 * in a fixed order once the view exists. onViewCreated calls viewInit, dataInit and eventInit,
 * marks the fragment as created and notifies an optional listener. onDestroyView clears that mark,
 * so isFragmentCreate tracks whether the current view has been set up. The context field is filled
 * by the constructor, by onAttach, or failing both by onActivityCreated.
 */
package com.dortevio.mistake.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * Description: 所有Fragment的基类.
 */
public abstract class BaseFragment extends Fragment {

    private static final String TAG = "BaseFragment";
    /**
     * True only from the end of onViewCreated until the next onDestroyView; a fragment whose view
     * is rebuilt goes false and then true again.
     */
    protected boolean isFragmentCreate = false;
    private OnFragmentInitCompleteListener initCompleteListener;
    public Context mContext;

    /**
     * The framework recreates fragments through the no-argument constructor, and onAttach
     * overwrites this value whenever it runs.
     */
    public BaseFragment(Context context) {
        this.mContext = context;
    }

    public BaseFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Log.v("LEM", "BaseFragment onAttach context=" + context);
        mContext = context;

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (mContext == null) {
            mContext = getContext();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.v("LEM", "check time fragment onCreateView 1111111111 ");
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself; passing true would add it twice.
        View rootView = inflater.inflate(getLayoutID(), container, false);
        Log.v("LEM", "BaseFragment onCreateView111111");
        Log.v("LEM", "check time fragment onCreateView 2222222222222222 ");
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isFragmentCreate = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 依次调用viewInit、dataInit、eventInit，完成后通知初始化完成监听器
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.v("LEM", "BaseFragment onViewCreated111111");
        Log.v("LEM", "check time fragment onViewCreated ");
        viewInit(view);
        Log.v("LEM", "check time fragment onViewCreated viewInit end");
        dataInit();
        Log.v("LEM", "check time fragment onViewCreated dataInit end");
        eventInit();
        Log.v("LEM", "check time fragment onViewCreated eventInit end");
        // Set only after all three hooks return, so a hook that throws leaves the flag false and
        // the listener uncalled.
        isFragmentCreate = true;
        // Fires on every view creation, and only for a listener set before onViewCreated runs; one
        // set later gets no call for views already built.
        if (initCompleteListener != null) {
            initCompleteListener.onComplete();
        }
    }

    /**
     * 重写该方法以映射layout
     */
    protected abstract int getLayoutID();

    /**
     * 初始化View，在onViewCreated中首先回调
     */
    protected abstract void viewInit(View view);

    /**
     * 初始化数据，在viewInit之后回调
     */
    protected abstract void dataInit();

    /**
     * 初始化事件，在dataInit之后回调
     */
    protected abstract void eventInit();

    public boolean isFragmentCreate() {

        return isFragmentCreate;
    }

    public interface OnFragmentInitCompleteListener {
        void onComplete();
    }

    public void setOnFragmentInitCompleteListener(OnFragmentInitCompleteListener ls) {
        this.initCompleteListener = ls;
    }
}
