/*
 * Base fragment that spreads the presenter-view template over the fragment lifecycle. The
 * presenter is bound in onCreate. In onCreateView, AutoSize first adapts density to a 1333 dp-wide
 * design and then the layout from setLayoutId is inflated. dealDataBeforeView runs in
 * onViewCreated, and initViews plus dealDataAfterView run in onActivityCreated. It also saves
 * whether the fragment was hidden and reapplies that on recreation, detaches its root view when
 * the view is destroyed, and lazily builds a loading dialog.
 */
package com.dortevio.base_lib.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentTransaction;

import com.dortevio.base_lib.presenter.IBasePresenter;
import com.dortevio.base_lib.util.ULog;
import com.dortevio.base_lib.widget.LoadingDialog;
import com.dortevio.noah_permissions.BasePermissionFragment;

import me.jessyan.autosize.AutoSize;
import me.jessyan.autosize.internal.CustomAdapt;

/**
 * fragment基类
 *
 * @param <P>
 */
public abstract class BaseFragment<P extends IBasePresenter> extends BasePermissionFragment implements IBaseComponentView<P>, CustomAdapt {

    /**
     * Uses the subclass's simple name without the prefix that BaseActivity adds.
     */
    protected final String TAG = getClass().getSimpleName();
    protected P mPresenter;
    /**
     * Assigned in onAttach, so it is null before attachment.
     */
    public Context mContext;
    /**
     * Bundle key under which onSaveInstanceState stores the hidden flag that onCreate reads back.
     */
    private static final String STATE_SAVE_IS_HIDDEN = "STATE_SAVE_IS_HIDDEN";

    protected View mContentView;

    protected LoadingDialog mLoadingDialog;

    /**
     * Static, so one main-looper handler is shared by all fragment instances.
     */
    protected static Handler mHandler = new Handler(Looper.getMainLooper());

    public BaseFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ULog.d(TAG, "onCreate: ");
        super.onCreate(savedInstanceState);
        this.mPresenter = bindPresenter();
        // Only a recreated fragment has a bundle. Its saved hidden flag is reapplied: true hides
        // it, false shows it. commitAllowingStateLoss avoids the exception a plain commit throws
        // once state has been saved.
        if (savedInstanceState != null) {
            // 恢复 hidden 状态
            boolean isSupportHidden = savedInstanceState.getBoolean(STATE_SAVE_IS_HIDDEN);
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            if (isSupportHidden) {
                ft.hide(this);
            } else {
                ft.show(this);
            }
            ft.commitAllowingStateLoss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ULog.d(TAG, "onCreateView: ");
        // Density is converted before inflating, so the new views are sized against the design
        // width from getSizeInDp.
        AutoSize.autoConvertDensity(getActivity(), getSizeInDp(), true);
        // Inflated with a null parent and not attached here; the fragment manager attaches the
        // returned view to the container.
        mContentView = inflater.inflate(setLayoutId(), null);
        return mContentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        ULog.d(TAG, "onViewCreated: ");
        super.onViewCreated(view, savedInstanceState);
        dealDataBeforeView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        ULog.d(TAG, "onActivityCreated: ");
        super.onActivityCreated(savedInstanceState);
        // onActivityCreated follows onViewCreated, so dealDataBeforeView always precedes
        // initViews, matching the activity's order.
        initViews();
        dealDataAfterView();
    }

    @Override
    public void onDestroyView() {
        ULog.d(TAG, "onDestroyView: ");
        // mContentView outlives the destroyed view, so it is detached from any parent that still
        // holds it.
        if (mContentView != null && mContentView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mContentView.getParent()).removeView(mContentView);
        }
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        ULog.d(TAG, "onSaveInstanceState: ");
        super.onSaveInstanceState(outState);
        // Written into the same bundle that onCreate receives on recreation.
        outState.putBoolean(STATE_SAVE_IS_HIDDEN, isHidden());
    }

    @Override
    public void onDestroy() {
        // The dialog is dismissed and cleared only if it is showing. A hidden one keeps its
        // reference.
        if (mLoadingDialog != null) {
            if (mLoadingDialog.isShowing()) {
                mLoadingDialog.dismiss();
                mLoadingDialog = null;
            }
        }
        ULog.d(TAG, "onDestroy: ");
        super.onDestroy();
    }

    /**
     * Searches only this fragment's root and throws before onCreateView has inflated it. The cast
     * is unchecked, so asking for the wrong view type fails with ClassCastException at the caller.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T findViewById(int id) {
        if (mContentView == null) {
            throw new NullPointerException("ContentView is null.");
        }
        return (T) mContentView.findViewById(id);
    }

    public void showLoadingDialog() {
        // Created once and reused. Back cancels it but an outside touch does not, and it always
        // shows the same fixed course-loading text.
        if (null == mLoadingDialog) {
            mLoadingDialog = new LoadingDialog(getActivity());
            mLoadingDialog.setCancelable(true);
            mLoadingDialog.setCanceledOnTouchOutside(false);
            mLoadingDialog.setLoadingText("课程加载中.....");
        }

        // Checked so that repeated calls do not show an already visible dialog again.
        if (!mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    public void dismissLoadingDialog() {
        if (null != mLoadingDialog && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    @Override
    public boolean isBaseOnWidth() {
        return true;
    }

    @Override
    public float getSizeInDp() {
        if (isBaseOnWidth())
            return 1333f;
        else
            return 800f;
    }
}
