/*
 * Base fragment that wraps each subclass layout in a shared frame with an empty-state view, logs
 * every lifecycle callback under the "topC" tag, and offers a reusable waiting dialog.
 * onCreateView builds the view tree only once and returns the same rootView on later calls.
 * onViewCreated then passes that view to the subclass's findViewById. Work posted to mHandler is
 * cleared in onDestroy.
 */
package com.dortevio.knowledge.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dortevio.conmonmodule.utils.klog.KLog;
import com.dortevio.conmonmodule.view.EmptyView;
import com.dortevio.conmonmodule.view.WaitingDialog;
import com.dortevio.knowledge.R;

public abstract class BaseFragment extends Fragment implements View.OnClickListener {
    public final String TAG = "knowledgeRelation";

    /**
     * Set in onAttach by casting the attach context to Activity.
     */
    protected Activity mActivity;

    protected long mResumeTime;

    /**
     * Every callback and message it still holds is removed in onDestroy.
     */
    public Handler mHandler = new Handler();

    /**
     * 双参数事件回调接口
     */
    public interface IOnBaseEventCallBack2<V, U> {
        void onEventCallBack(V v, U u);
    }

    /**
     * 单参数事件回调接口
     */
    public interface IOnBaseEventCallBack<V> {
        void onEventCallBack(V v);
    }

    protected View rootView;
    public FrameLayout mContentLayout;
    public EmptyView emptyView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        KLog.i("topC", "onAttach: " + this);
        //获取当前Fragment所在的Activity
        mActivity = (Activity) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        KLog.i("topC", "onCreateView: " + this);
        // Inflation happens only on the first call; later calls, such as after onDestroyView,
        // return the existing rootView with its child views.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.base_fragment_view, container, false);
            mContentLayout = rootView.findViewById(R.id.framelayout);
            emptyView = rootView.findViewById(R.id.empty_view);

            // Hidden at first until setEmptyVisible(true) is called.
            emptyView.setVisibility(View.GONE);
            //子类Fragment的布局
            View view = inflater.inflate(getLayoutId(), null);
            //添加到父类布局中
            ViewGroup.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // The subclass layout is inflated without a parent, so it gets match-parent
            // FrameLayout params here and sits in mContentLayout.
            mContentLayout.addView(view, params);
        }

        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        KLog.i("topC", "onViewCreated: " + this);
        // Runs on every onViewCreated, so subclasses bind their views again each time, even when
        // the views are reused.
        findViewById(view);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onAttachFragment(Fragment childFragment) {
        super.onAttachFragment(childFragment);
        KLog.i("topC", "onAttachFragment: " + this + ", childFragment: " + childFragment);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        KLog.i("topC", "setUserVisibleHint: " + this + ", isVisibleToUser: " + isVisibleToUser);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        KLog.i("topC", "onHiddenChanged: " + this + ", hidden: " + hidden);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        KLog.i("topC", "onActivityCreated: " + this);
    }

    @Override
    public void onStart() {
        super.onStart();
        KLog.i("topC", "onStart: " + this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        KLog.i("topC", "onCreate: " + this);
    }

    @Override
    public void onResume() {
        super.onResume();
        KLog.i("topC", "onResume: " + this);
    }

    @Override
    public void onPause() {
        super.onPause();
        KLog.i("topC", "onPause: " + this);
    }

    @Override
    public void onStop() {
        super.onStop();
        KLog.i("topC", "onStop: " + this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        KLog.i("topC", "onDestroyView: " + this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passing null removes every pending callback and message for this handler.
        mHandler.removeCallbacksAndMessages(null);
        KLog.i("topC", "onDestroy: " + this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        KLog.i("topC", "onDetach: " + this);
    }

    protected abstract void findViewById(View view);
    protected abstract int getLayoutId();

    /**
     * Ignored until onCreateView has created emptyView.
     */
    public void setReloadListener(View.OnClickListener listener) {
        if (emptyView != null) {
            emptyView.setReloadListener(listener);
        }
    }

    /**
     * 展示列表无数据页面
     * @param flag
     * @param msg
     */
    public void setEmptyVisible(boolean flag, String msg) {
        // Uses emptyView with no null check, so it relies on onCreateView having run. When shown,
        // it applies error UI code 1 with the given message.
        if (flag) {
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setErrorUI(1, msg);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * 等待提示框
     */
    private WaitingDialog mDialog;
    /**
     * Shows the default loading text.
     */
    public void showWaitingDialog() {
        showWaitingDialog("正在加载中...");
    }

    /**
     * 等待提示框
     * @param dialogContent
     */
    public void showWaitingDialog(String dialogContent) {
        // Created from getActivity() on first use and reused; a dialog already showing is
        // cancelled and shown again with the new text.
        if (mDialog == null) {
            mDialog = new WaitingDialog(getActivity());
        }
        if (mDialog.isShowing()) {
            mDialog.cancel();
        }

        mDialog.setDialogContent(dialogContent);
        mDialog.show();
    }

    public void cancelWaitingDialog() {
        if (mDialog == null) {
            return;
        }

        if (mDialog.isShowing()) {
            mDialog.cancel();
        }
    }

}
