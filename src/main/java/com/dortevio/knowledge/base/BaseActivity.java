/*
 * Base for the module's activities. onCreate inflates the subclass layout and then runs the
 * initViewModel, initView and initData hooks in that order. Between start and stop it listens for
 * network changes, so a restored connection can close the offline dialog and call netConnected.
 * Each resume may show one shared prompt dialog: type 1 when offline, type 2 when not logged in.
 * It also gives AutoSize a screen height corrected for the bottom navigation bar, so layouts scale
 * by height, and recomputes it on restart, on configuration change and whenever getResources sees
 * the density change.
 */
package com.dortevio.knowledge.base;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortevio.conmonmodule.network.INetStateChangeObserver;
import com.dortevio.conmonmodule.network.NetStateChangeManager;
import com.dortevio.conmonmodule.network.NetStateChangeReceiver;
import com.dortevio.conmonmodule.network.NetworkType;
import com.dortevio.conmonmodule.utils.klog.KLog;
import com.dortevio.conmonmodule.view.SpecialDialog;
import com.dortevio.conmonmodule.view.WaitingDialog;
import com.dortevio.knowledge.R;
import com.dortevio.knowledge.mvvm.view.fragment.ExerciseFragment;
import com.dortevio.knowledge.util.UserInfoUtil;
import com.dortevio.network.http.NetWorkAvailableHelper;
import com.dortevio.network.util.NetWorkUtils;

import me.jessyan.autosize.AutoSize;
import me.jessyan.autosize.AutoSizeCompat;
import me.jessyan.autosize.AutoSizeConfig;
import me.jessyan.autosize.external.ExternalAdaptInfo;
import me.jessyan.autosize.internal.CustomAdapt;
import me.jessyan.autosize.utils.ScreenUtils;

public abstract class BaseActivity extends BaseKnowledgePermissionActivity implements View.OnClickListener, CustomAdapt {
    private static final String TAG = "BaseActivity";
    public Context mContext;
    private WaitingDialog mDialog;

    protected long mResumeTime; // 记录页面当前可见时间

    protected String mUserId;
    private NetStateChangeReceiver mNetStateChangeReceiver = new NetStateChangeReceiver();
    private ImageView ll_cancel;
    private ImageView ll_sure;
    public SpecialDialog dialogNetWork;
    /**
     * The not-logged-in prompt in onResume appears only while this is greater than zero; a
     * subclass can set it to 0 to suppress that prompt.
     */
    public int isSelectBook = 1;
    /**
     * Holds only 0 or NAVIGATION_BAR_HEIGHT, as returned by getNavigationHeight; refreshed in
     * onStart, onRestart and onConfigurationChanged.
     */
    protected int mNavigationBarHeight ; // 虚拟导航栏高度
    /**
     * Registered in onCreate and removed in onDestroy, so a disconnection can raise the offline
     * dialog for the activity's whole life, not just while it is started.
     */
    private NetWorkAvailableHelper.INetWorkAvailable iNetWorkAvailable = new NetWorkAvailableHelper.INetWorkAvailable() {
        @Override
        public void disconnection() {
            showDialogNetWork(1);
        }
    };
    private INetStateChangeObserver observer = new INetStateChangeObserver() {
        @Override
        public void onNetDisconnected() {
            // 网络断开
            KLog.w("onNetDisconnected -> " + BaseActivity.this);
        }

        @Override
        public void onNetConnected(NetworkType networkType) {
            // 网络连接
            KLog.w("onNetConnected -> " + BaseActivity.this);
            // Only the offline dialog (type 1) is closed on reconnect, and a login prompt (type 2)
            // stays up; the field is cleared only if that dialog was showing.
            if (dialogNetWork != null && dialogNetWork.getType() == 1) {
                if (dialogNetWork.isShowing()) {
                    dialogNetWork.dismiss();
                    dialogNetWork = null;
                }
            }
            // Called on every connect event, whether or not a dialog was open.
            netConnected();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView, so a subclass can restore saved state before any view
        // exists.
        initSaveData(savedInstanceState);
        mContext = this;

        // getLayoutId must return a layout resource id greater than zero, otherwise creation stops
        // with an exception.
        if (getLayoutId() > 0) {
            setContentView(getLayoutId());
        } else {
            throw new NullPointerException("You must set up the XML file");
        }

        NetWorkAvailableHelper.getInstance().regist(iNetWorkAvailable);
        // The view model is set up before initView and initData so both can use it.
        initViewModel();
        initView();
        initData();
    }

    @Override
    protected void onStart() {
        // The receiver and observer are registered here and unregistered in onStop, so only a
        // started activity reacts to network changes; each registration is paired with its
        // removal.
        super.onStart();
        // 注册网络状态监听
        NetStateChangeReceiver.registerReceiver(getApplicationContext(), mNetStateChangeReceiver);
        // 注册网络状态广播监听
        NetStateChangeManager.getInstance().registerObserver(observer);
        //底部虚拟键盘高度
        mNavigationBarHeight = getNavigationHeight(mContext);

    }

    @Override
    protected void onResume() {
        super.onResume();
        mResumeTime = System.currentTimeMillis();

        // 有网络时未登录提示登录，无网络时提示检查网络
        if (NetWorkUtils.isNetAvailable(getApplicationContext())) {
            // When online, the login prompt shows only if the user is logged out and isSelectBook
            // > 0; when offline, the network dialog always shows. Either way showDialogNetWork
            // replaces any dialog already held.
            if (!UserInfoUtil.isLogin(this)) {
                if (isSelectBook > 0) {
                    showDialogNetWork(2);
                }
            }
        } else {
            showDialogNetWork(1);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // 注销网络状态监听
        NetStateChangeReceiver.unRegisterReceiver(getApplicationContext(), mNetStateChangeReceiver);
        // 注销网络状态广播监听
        NetStateChangeManager.getInstance().unRegisterObserver(observer);

        // 释放网络异常提示框
        if (dialogNetWork != null) {
            // The dialog is dropped on stop; onResume builds a new one if the condition still
            // holds.
            dialogNetWork.dismiss();
            dialogNetWork = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the regist call in onCreate.
        NetWorkAvailableHelper.getInstance().unRegist(iNetWorkAvailable);
    }

    @Override
    public void onClick(View v) {

    }

    protected void initSaveData(Bundle savedInstanceState) {
    }

    /**
     * Reuses one lazily created dialog: a dialog already showing is cancelled and shown again.
     * Nothing happens once the activity is finishing. This variant keeps whatever content text was
     * set last.
     */
    public void showWaitingDialog() {
        if (isFinishing()) {
            return;
        }
        if (mDialog == null) {
            mDialog = new WaitingDialog(this);
        }
        if (mDialog.isShowing()) {
            mDialog.cancel();
        }
        mDialog.show();
    }

    /**
     * Same as the no-argument version, but sets the text before showing.
     */
    public void showWaitingDialog(String dialogContent) {
        if (isFinishing()) {
            return;
        }
        if (mDialog == null)
            mDialog = new WaitingDialog(this);

        if (mDialog.isShowing()) {
            mDialog.cancel();
        }
        mDialog.setDialogContent(dialogContent);

        mDialog.show();
    }

    /**
     * Does nothing if no waiting dialog was ever created.
     */
    public void cancelWaitingDialog() {
        if (mDialog == null) {
            return;
        }

        if (mDialog.isShowing()) {
            mDialog.cancel();
        }
    }

    protected abstract int getLayoutId();

    protected abstract void initData();

    protected abstract void initView();

    /**
     * Hook called after each reconnect, once the offline dialog has been handled.
     */
    protected void netConnected() {

    }

    /**
     * Dismisses any current dialog and builds a new one, so dialogNetWork holds at most one. Type
     * 1 means offline and type 2 means not logged in. Any other type shows the layout unchanged,
     * and both buttons only dismiss.
     */
    public void showDialogNetWork(int type) {
        if (dialogNetWork != null) {
            dialogNetWork.dismiss();
            dialogNetWork = null;
        }

        SpecialDialog.Builder dialog = new SpecialDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_network, null);
        TextView content = view.findViewById(R.id.tv_dialog_content);
        ll_cancel = view.findViewById(R.id.ll_cancel);
        ll_sure = view.findViewById(R.id.ll_sure);

        if (type == 1) {
            ll_cancel.setBackgroundResource(R.drawable.btn_dialog_network_cancel);
            ll_sure.setBackgroundResource(R.drawable.btn_dialog_network);
            content.setText("网络没有连接，请先检查网络");
        } else if (type == 2) {
            ll_cancel.setBackgroundResource(R.drawable.btn_dialog_exit);
            ll_sure.setBackgroundResource(R.drawable.btn_dialog_login);
            content.setText("您目前处于未登录状态，为了更好地存储你\n的学习记录，请先登录。");
        }

        ll_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing the login prompt with the cancel button also finishes the activity.
                if (type == 2) {
                    finish();
                }
                dialogNetWork.dismiss();
            }
        });

        ll_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type == 1) {
                    Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                    startActivity(intent);
                } else if (type == 2) {
                    // The login screen is started by an implicit action; the catch covers the case
                    // where no activity handles it, such as an ActivityNotFoundException.
                    try {
                        Intent intent = new Intent();
                        intent.setAction("com.dortevio.pinfo.ACTION_LOGIN");
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                dialogNetWork.dismiss();
            }
        });
        dialogNetWork = dialog.setView(view)
                .setCancelable(true)
                .create();
        // The type is stored on the dialog so the connect observer can tell the offline dialog
        // from the login prompt.
        dialogNetWork.setType(type);
        dialogNetWork.show();
    }

    protected void initViewModel() {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Clearing the cached real height makes getScreenHigh read it again for the new
        // configuration, before the navigation height is measured.
        mScreenHeight = 0;
        mNavigationBarHeight = getNavigationHeight(mContext);
        // This must follow the navigation height update, because setScreenWidthHeight reads
        // mNavigationBarHeight.
        setScreenWidthHeight();
        //更新适配数据
        AutoSize.autoConvertDensityOfCustomAdapt(this, this);
        Log.v("justin","onConfigurationChanged");

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Unlike onConfigurationChanged, this keeps the cached mScreenHeight.
        mNavigationBarHeight = getNavigationHeight(mContext);
        setScreenWidthHeight();
        //更新适配数据
        AutoSize.autoConvertDensityOfCustomAdapt(this, this);
    }

    /**
     * 表示使用高度进行适配
     */
    @Override
    public boolean isBaseOnWidth() {
        return false;
    }

    /**
     * Picks the design size of the shorter side: the design width in dp when the screen is
     * portrait (width < height), otherwise the design height. Because isBaseOnWidth is false,
     * AutoSize scales by height using this value. Each call also registers that size for this
     * activity class and cancels adaptation for ExerciseFragment.
     */
    @Override
    public float getSizeInDp() {
        int sizeDp;
        //根据长短边判断设计尺寸
        if(AutoSizeConfig.getInstance().getScreenWidth() < AutoSizeConfig.getInstance().getScreenHeight()){
            sizeDp = AutoSizeConfig.getInstance().getDesignWidthInDp();
        }else{
            sizeDp = AutoSizeConfig.getInstance().getDesignHeightInDp();
        }
        // 部分页面需要单独适配
        ExternalAdaptInfo info = new ExternalAdaptInfo(false, sizeDp);
        AutoSizeConfig.getInstance().getExternalAdaptManager().addExternalAdaptInfoOfActivity(this.getClass(), info);

        //取消对 ExerciseFragment 的适配
        ExternalAdaptInfo info2 = new ExternalAdaptInfo(true, 800);
        AutoSizeConfig.getInstance().getExternalAdaptManager().addCancelAdaptOfActivity(ExerciseFragment.class);
        return sizeDp;
    }

    @Override
    public Resources getResources() {
        // Compares the current density with the last one recorded. On a change, including the
        // first call when mDensity is still 0, it refreshes AutoSize's screen size and applies the
        // custom adaptation again. It then records the resulting density, so later calls skip this
        // until something changes the density again.
        float tempDensity = super.getResources().getDisplayMetrics().density;
        if (mDensity != tempDensity) {
            Log.d("BaseActivity", "before mDensity : " + mDensity + ", tempDensity : " + tempDensity);
            //更新原屏幕高宽
            setScreenWidthHeight();
            // Exceptions from the conversion are caught, so getResources still returns the
            // resources.
            try {
                AutoSizeCompat.autoConvertDensityOfCustomAdapt(super.getResources(), this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mDensity = super.getResources().getDisplayMetrics().density;
            Log.d("BaseActivity", "after mDensity : " + mDensity);
        }
        return super.getResources();
    }
    private float mDensity;


    /**
     * Swaps a fixed 66 px allowance for the measured bar height. For example, a height of 1200
     * with no bar found gives 1200 - 66 + 0 = 1134; with a bar found (66) it stays 1200. The width
     * is passed through as ScreenUtils reports it.
     */
    public void setScreenWidthHeight() {
        //按底部虚拟导航栏高度修正屏幕高度
        int[] screenReal = ScreenUtils.getScreenSize(getApplicationContext());
        int screenWidth = screenReal[0];
        int screenHeight = screenReal[1];
        //强制更改屏幕大小；
        AutoSizeConfig.getInstance().setScreenWidth(screenWidth);
        AutoSizeConfig.getInstance().setScreenHeight(screenHeight - NAVIGATION_BAR_HEIGHT+mNavigationBarHeight);
    }

    /**
     * Fixed pixel allowance: setScreenWidthHeight subtracts it, and getNavigationHeight reports it
     * for any bar it finds.
     */
    private static final int NAVIGATION_BAR_HEIGHT = 66;
    /**
     * Measures the gap between the real display height and the bottom of the window's visible
     * frame. A gap of zero or less maps to 0 and any positive gap to NAVIGATION_BAR_HEIGHT, so a
     * 96 px and a 144 px bar both report 66. Only one ContextWrapper level is unwrapped to find
     * the Activity; any other context yields 0.
     */
    public int getNavigationHeight(Context context) {//底部虚拟键盘尺寸
        Activity activity = null;
        if (context instanceof Activity) {
            activity = (Activity) context;
        } else if (context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
            if (context instanceof Activity) {
                activity = (Activity) context;
            }
        }

        if (activity == null) {
            return 0;
        }

        // The content view serves only to read the window's visible display frame.
        View decorView = activity.getWindow().findViewById(android.R.id.content);
        Rect rect = new Rect();
        decorView.getWindowVisibleDisplayFrame(rect);
               int heightOffset = getScreenHigh(context) - rect.bottom;
        if(heightOffset <0){
            heightOffset =0;
        }else if(heightOffset >0){
            heightOffset = NAVIGATION_BAR_HEIGHT;
        }
        return heightOffset; //底部虚拟导航栏高度
    }

    /**
     * Same measurement as getNavigationHeight, but returns the raw pixel gap, which is unclamped
     * and may be negative.
     */
    public int getNavigationRealHeight(Context context) {//底部虚拟键盘尺寸
        Activity activity = null;
        if (context instanceof Activity) {
            activity = (Activity) context;
        } else if (context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
            if (context instanceof Activity) {
                activity = (Activity) context;
            }
        }

        if (activity == null) {
            return 0;
        }

        View decorView = activity.getWindow().findViewById(android.R.id.content);
        Rect rect = new Rect();
        decorView.getWindowVisibleDisplayFrame(rect);
        int heightOffset = getScreenHigh(context) - rect.bottom;

        return heightOffset; //底部虚拟导航栏高度
    }


    /**
     * A value of 0 or less means not yet read; onConfigurationChanged resets it to 0.
     */
    private int mScreenHeight;
    /**
     * Real display height is read once and cached until the configuration changes.
     */
    public int getScreenHigh(Context context) {
        // getRealMetrics gives the full display height, including system bar areas, so subtracting
        // the visible frame bottom leaves the bar height.
        if (mScreenHeight <= 0) {
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display mDisplay = windowManager.getDefaultDisplay();
            DisplayMetrics mDisplayMetrics = new DisplayMetrics();
            mDisplay.getRealMetrics(mDisplayMetrics);
            mScreenHeight = mDisplayMetrics.heightPixels;
        }
       return mScreenHeight;
    }

}
