/*
 * Base activity for presenter-driven screens. onCreate runs a fixed template: setClientTheme,
 * inflate the layout from setLayoutId, bindPresenter into mPresenter, then dealDataBeforeView,
 * initViews, dealDataAfterView and addListener, and it logs how long that took. Screen scaling is
 * declared to AutoSize through CustomAdapt as a 1333 dp-wide design. A loading dialog and a login
 * dialog are held for subclasses, and a showing one is dismissed on destroy and on pause
 * respectively.
 */
package com.dortevio.base_lib.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dortevio.base_lib.presenter.IBasePresenter;
import com.dortevio.base_lib.util.ULog;
import com.dortevio.base_lib.widget.LoadingDialog;
import com.dortevio.noah_permissions.BasePermissionActivity;

import me.jessyan.autosize.internal.CustomAdapt;

public abstract class BaseActivity<P extends IBasePresenter> extends BasePermissionActivity implements IBaseComponentView<P>, CustomAdapt {

    protected P mPresenter;
    protected View mContentView;
    protected ViewGroup parentLayout;
    protected LoadingDialog mLoadingDialog;
    /**
     * Built from the runtime subclass's simple name, so each screen logs under its own prefixed
     * tag.
     */
    protected final String TAG = "dortevio." + this.getClass().getSimpleName();

    protected Dialog mLoginDialog;

    /**
     * Static, so one main-looper handler is shared by every instance of every subclass.
     */
    protected static Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    public boolean isBaseOnWidth() {
        return true;
    }

    @Override
    public float getSizeInDp() {
        // Returns 1333, the design width, because isBaseOnWidth is true here. A subclass that
        // returns false gets 800 instead.
        if (isBaseOnWidth())
            return 1333f;
        else
            return 800f;
    }

    public void setClientTheme() {
        //给当前的activity设置自己的皮肤效果
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setClientTheme();
        long start = System.currentTimeMillis();
        setContentView(setLayoutId());
        // The presenter is bound before the data and view hooks run, so those hooks can use
        // mPresenter.
        mPresenter = bindPresenter();
        dealDataBeforeView();
        initViews();
        dealDataAfterView();
        addListener();
        long end = System.currentTimeMillis();
        // Goes through ULog, so the timing appears only when debug logging is enabled.
        ULog.e(TAG, getClass().getName() + "  onCreate time = " + (end - start));
    }

    protected void addListener() {

    }

    @Override
    public void setContentView(int layoutResID) {
        // A layout id of 0 skips inflation entirely, leaving mContentView null and no content view
        // set.
        if (layoutResID == 0)
            return;
        float rawDensity = getResources().getDisplayMetrics().density;
        LayoutInflater inflater = LayoutInflater.from(BaseActivity.this);
        // Inflated with a null parent, so the XML root's layout params are not resolved against
        // any container.
        mContentView = inflater.inflate(layoutResID, null);
        // 加载布局时密度被改动，则恢复原密度并重新加载
        if (getResources().getDisplayMetrics().density != rawDensity) {
            getResources().getDisplayMetrics().density = rawDensity;
            mContentView = inflater.inflate(layoutResID, null);
        }
        super.setContentView(mContentView);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        // A login dialog is dismissed and cleared only if it is showing. A hidden one keeps its
        // reference.
        if (mLoginDialog != null) {
            if (mLoginDialog.isShowing()) {
                mLoginDialog.dismiss();
                mLoginDialog = null;
            }
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (mLoadingDialog != null) {
            if (mLoadingDialog.isShowing()) {
                mLoadingDialog.dismiss();
                mLoadingDialog = null;
            }
        }
        super.onDestroy();
    }

    /**
     * Does nothing unless a subclass has assigned mLoadingDialog, because this class never creates
     * one.
     */
    public void showLoadingDialog() {
        if (null != mLoadingDialog) {
            mLoadingDialog.show();
        }
    }

    public void dismissLoadingDialog() {
        if (null != mLoadingDialog && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    protected Activity myActivity() {
        return this;
    }
}
