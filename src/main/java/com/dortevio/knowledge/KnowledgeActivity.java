/*
 * Abstract base activity for the knowledge screens. It declares four runtime permissions to the
 * permission base class and forwards the grant and deny results to subclass hooks. It keeps
 * mStage, the user's study stage, current on create, on resume and when a user broadcast arrives.
 * For screen adaptation it feeds the current screen size to AutoSize before resources are used,
 * and reports a fixed navigation bar height whenever a bottom inset exists. A lazily created
 * worker thread backs cancelTask.
 */
package com.dortevio.knowledge;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.dortevio.knowledge.util.PackKnowHelp;
import com.dortevio.noah_permissions.BasePermissionNormalActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.jessyan.autosize.AutoSize;
import me.jessyan.autosize.AutoSizeCompat;
import me.jessyan.autosize.AutoSizeConfig;
import me.jessyan.autosize.internal.CustomAdapt;
import me.jessyan.autosize.utils.ScreenUtils;

@Deprecated
public abstract class KnowledgeActivity extends BasePermissionNormalActivity implements CustomAdapt {
    protected String mStrSubject = null;
    protected String mStage = "";//当前用户的学段
    private static final int NAVIGATION_BAR_HEIGHT = 66;
    protected int mNavigationBarHeight;
    private HandlerThread mThread;
    private Handler mHandler;
    private int mScreenHeight;
    private List<String> permissionList = new ArrayList<>();
    /**
     * The list is cleared first, so repeated calls return the same four entries instead of
     * accumulating duplicates.
     */
    @Override
    protected List<String> permissions() {
        permissionList.clear();
        permissionList.add(Manifest.permission.CAMERA);
        permissionList.add(Manifest.permission.CALL_PHONE);
        permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return permissionList;
    }

    @Override
    protected void onNoPermissions() {

    }

    @Override
    protected void permissionsDenied() {
        allPermissionsDenied();
    }

    @Override
    protected void allPermissionsGranted() {
        // A grant reported again within 500 ms is dropped, so allPermissionsAgree is not run twice
        // in quick succession.
        if (Utils.isFastClick(500)) {
            return;
        }
        allPermissionsAgree();
    }
    /**
     * cancelTask uses a CallBack's hashCode as the token for removing its queued work.
     */
    public interface CallBack {
        void onMathMLPrepared(String mml, HashMap<String, Bitmap> svgs);
    }

    public abstract void allPermissionsAgree();

    public abstract void allPermissionsDenied();

    /**
     * Only the subject "政治" reads the user's stage; a null, empty or other subject gets the fixed
     * stage "高中".
     */
    public void updateStage() {
        if (!TextUtils.isEmpty(mStrSubject) && mStrSubject.equals("政治")) {
            mStage = Utils.getUserStage(this);
        } else {
            mStage = "高中";
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The stage is set before the receiver is registered, so mStage is non-null when the first
        // broadcast is handled.
        updateStage();
        IntentFilter f = new IntentFilter();
        f.addAction("com.dortevio.pinfo.action.USER_SWITCHED");
        f.addAction("com.dortevio.pinfo.action.USER_INFO_UPDATED");
        // Sent by the personal-info app, so the receiver is exported.
        registerReceiver(mReceiver, f);
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            // A new thread per broadcast keeps the user-info read off the main thread.
            Thread thread = new Thread(mOnUserInfoChanged);
            thread.start();
        }
    };

    @Override
    protected void onDestroy() {
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(mReceiver);
        super.onDestroy();
    }

    // 更新当前用户信息
    private Runnable mOnUserInfoChanged = new Runnable() {
        public void run() {
            Utils.UserInfo userinfo = Utils.getUserInfo(KnowledgeActivity.this);
            String stage = Utils.getXueDuanText(KnowledgeActivity.this, Integer
                    .parseInt(userinfo.userstudyphase));
            // Pack helpers are closed only when the stage actually changes; an unchanged stage
            // leaves them open.
            if (!mStage.equals(stage)) {
                mStage = stage;
                PackKnowHelp.closeAllPackHelp();
            }
        }
    };

    /**
     * The worker thread is created on first use, so mHandler is never null when its messages are
     * removed.
     */
    public void cancelTask(CallBack cb) {
        if (null == mHandler) {
            initWorkThread();
        }
        if (null != cb) {
            mHandler.removeCallbacksAndMessages(cb.hashCode());
        }
    }

    private void initWorkThread() {
        // The thread must be started before getLooper, which waits for the looper to exist.
        mThread = new HandlerThread("MathML Factory");
        mThread.start();
        mHandler = new Handler(mThread.getLooper());
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateStage();
    }

    @Override
    protected void onStart() {
        super.onStart();
        mNavigationBarHeight = getNavigationHeight(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Clearing the cached height makes getScreenHigh re-read the real height for the new
        // orientation.
        mScreenHeight = 0;
        mNavigationBarHeight = getNavigationHeight(this);
        setScreenWidthHeight();
        AutoSize.autoConvertDensityOfCustomAdapt(this, this);// 此处是根据设计图适配
        Log.v("knowdev", "onConfigurationChanged");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        mNavigationBarHeight = getNavigationHeight(this);
        setScreenWidthHeight();
        AutoSize.autoConvertDensityOfCustomAdapt(this, this);// 此处是根据设计图适配
    }

    @Override
    public boolean isBaseOnWidth() {
        return false;
    }

    @Override
    public float getSizeInDp() {
        int designSize;
        // In portrait (width < height) the design width in dp is used, otherwise the design
        // height.
        if (AutoSizeConfig.getInstance().getScreenWidth() < AutoSizeConfig.getInstance().getScreenHeight())
            designSize = AutoSizeConfig.getInstance().getDesignWidthInDp();
        else
            designSize = AutoSizeConfig.getInstance().getDesignHeightInDp();

        return designSize;
    }

    @Override
    public Resources getResources() {
        // The screen size is refreshed on every resources request so the density conversion
        // matches the current orientation; a conversion failure is logged and the resources are
        // returned unconverted.
        setScreenWidthHeight();
        try {
            AutoSizeCompat.autoConvertDensityOfCustomAdapt(super.getResources(), this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.getResources();
    }

    public void setScreenWidthHeight() {
        int width;
        int height;
        int[] size = ScreenUtils.getScreenSize(getApplicationContext());
        width = size[0];
        height = size[1];
        AutoSizeConfig.getInstance().setScreenWidth(width);
        AutoSizeConfig.getInstance().setScreenHeight(height);
    }

    /**
     * Only one ContextWrapper layer is unwrapped; a context that does not lead to an Activity
     * yields 0.
     */
    public int getNavigationHeight(Context context) {
        Activity activity = null;
        if (context instanceof Activity) {
            activity = (Activity) context;
        } else if (context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
            if (context instanceof Activity) {
                activity = (Activity) context;
            }
        }
        if (activity == null) return 0;
        View view = activity.getWindow().findViewById(Window.ID_ANDROID_CONTENT);
        Rect rect = new Rect();
        view.getWindowVisibleDisplayFrame(rect);
        // The gap between the real screen height and the visible frame bottom decides the result:
        // for example 2560 − 2464 = 96 returns NAVIGATION_BAR_HEIGHT (66), not 96, and no gap
        // returns 0.
        int navigationBar = getScreenHigh(context) - rect.bottom;
        if (navigationBar < 0) {
            navigationBar = 0;
        } else if (navigationBar > 0)
            navigationBar = NAVIGATION_BAR_HEIGHT;
        return navigationBar;
    }

    public int getScreenHigh(Context context) {
        // Cached after the first positive read until the configuration changes.
        if (mScreenHeight <= 0) {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display mDisplay = wm.getDefaultDisplay();//获取屏幕尺寸
            DisplayMetrics mDisplayMetrics = new DisplayMetrics();
            // Real metrics include system bars, so the height above exceeds the visible frame when
            // a navigation bar is shown.
            mDisplay.getRealMetrics(mDisplayMetrics);
            mScreenHeight = mDisplayMetrics.heightPixels;
        }
        return mScreenHeight;
    }
}
