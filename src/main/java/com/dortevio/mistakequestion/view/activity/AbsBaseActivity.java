/*
 * Base activity for the app's screens. onCreate runs a fixed template, gated by checkVersion:
 * theme, the layout from getLayoutID, then viewInit, dataInit and eventInit, which subclasses fill
 * in. It also tracks whether the screen is between onResume and onPause, can request a fixed set
 * of runtime permissions, and shows one reusable no-network dialog. Screen density is adapted
 * through AndroidAutoSize: getResources re-runs the conversion whenever the display density
 * differs from the last value recorded, and onRestart and configuration changes refresh the stored
 * screen size and convert again.
 */
package com.dortevio.mistakequestion.view.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.dortevio.knowledge.R;
import com.dortevio.mistake.view.customview.CommonDialog;
import com.dortevio.mistakenote.util.Utils;
import com.dortevio.noah_permissions.BasePermissionActivity;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.autosize.AutoSize;
import me.jessyan.autosize.AutoSizeCompat;
import me.jessyan.autosize.AutoSizeConfig;
import me.jessyan.autosize.internal.CustomAdapt;
import me.jessyan.autosize.utils.ScreenUtils;

/**
 * 描述: 所有UI类的父类，子类通过实现方法，模版方法模式控制子类执行子类内容的顺序
 */
public abstract class AbsBaseActivity extends BasePermissionActivity implements CustomAdapt {
    private static final String TAG = "LEM AbsBaseActivity";
    public Context context;
    public boolean isActivityShowing;
    protected static final int REQUEST_PERMISSION_CODE_CAMERA = 1;
    /**
     * Shared by all subclasses; initPermission checks and requests exactly these five entries.
     */
    protected static String[] mPermissions = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.BLUETOOTH,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };

    /**
     * Permission hooks from BasePermissionActivity are left empty here for subclasses to override,
     * and this base supplies a null list.
     */
    @Override
    protected List<String> permissions() {
        return null;
    }

    @Override
    protected void onNoPermissions() {

    }

    @Override
    protected void permissionsDenied() {

    }

    @Override
    protected void allPermissionsGranted() {

    }

    /**
     * 初始化布局视图
     */
    public abstract void viewInit();

    /**
     * 初始化界面数据
     */
    public abstract void dataInit();

    /**
     * 初始化事件
     */
    public abstract void eventInit();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.e(TAG, "sqw onCreate:  " + savedInstanceState);
        long onCreattime = System.currentTimeMillis();
        Log.v("LEM","check time MistakeQuestionActivity start");
        super.onCreate(savedInstanceState);
        // Set after super.onCreate so the init methods and the network dialog can use it; it is
        // the activity itself.
        context = this;
        // When checkVersion returns false, no layout is set and none of the three init methods
        // run.
        if (checkVersion()) {
            // The theme is applied before setContentView inflates the layout so it takes effect
            // there; the init methods then run against the inflated views in order: views, then
            // data, then listeners.
            setActivityTheme();
            setContentView();
            viewInit();
            dataInit();
            eventInit();
        }
        Log.v("LEM","check time MistakeQuestionActivity end");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        Log.v("LEM","check time MistakeQuestionActivity resume");
        // The span between l and l2 measures only super.onResume.
        long l = System.currentTimeMillis();
        super.onResume();
        // True only from onResume to onPause, so callers can tell whether the screen is in front.
        isActivityShowing = true;
        long l2 = System.currentTimeMillis();
        Log.e("LEM","mistakequestionActivity onResume during time"+(l2-l));
        Log.v("LEM","check time MistakeQuestionActivity resume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        isActivityShowing = false;
    }

    protected boolean checkVersion() {
        return true;
    }

    protected void setActivityTheme() {
    }

    /**
     * 加载布局
     */
    public abstract int getLayoutID();

    private View getContentView() {
        return null;
    }

    private void setContentView() {
        Log.e(TAG, "setContentView:  ---->BASEACTIVITY 0000000000" );
        // A layout ID of -1 selects the view from getContentView instead of a layout resource.
        if (getLayoutID() != -1) {
            setContentView(getLayoutID());
        } else {
            setContentView(getContentView());
        }
    }


    /**
     * As soon as any single entry is not granted, this requests every entry in mPermissions, not
     * only the missing ones. When all are granted, nothing is requested. The request uses code
     * REQUEST_PERMISSION_CODE_CAMERA.
     */
    protected void initPermission() {
        List<String> permissionList = new ArrayList<>();
        for (int i = 0; i < mPermissions.length; i++) {
            if (ContextCompat.checkSelfPermission(this, mPermissions[i]) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(mPermissions[i]);
            }
        }
        if (permissionList.size() > 0) {
            ActivityCompat.requestPermissions(this, mPermissions, REQUEST_PERMISSION_CODE_CAMERA);
        }
    }

    /**
     * Created on first use and reused by every later showNetworkDialog call.
     */
    private CommonDialog networkDialog;

    protected void showNetworkDialog() {
        if (networkDialog == null) {
            networkDialog = new CommonDialog(context);
        }
        // A dialog already on screen is closed before it is reconfigured and shown again.
        if (networkDialog.getDialog().isShowing()) {
            networkDialog.getDialog().dismiss();
        }

        networkDialog.setDialogMsg("网络未连接，请先连接网络吧~");
        networkDialog.showTitle();
        networkDialog.setTitle("提示");
        networkDialog.setCancelBtText("取消");
        networkDialog.setCancelBtTextColor(0xff17ACE8);
        networkDialog.setCancelBtBg(R.drawable.base_pro_aicommon_blue_white_btbg);
        networkDialog.setConfirmBtText("去设置");
        networkDialog.setConfirmBtTextColor(0xffFFFFFF);
        networkDialog.setConfirmBtBg(R.drawable.base_pro_aicommon_blue_btbg);
        networkDialog.setListener(new CommonDialog.OnDialogListener() {
            @Override
            public void show(Dialog dialog) {

            }

            @Override
            public void dismiss(Dialog dialog) {

            }

            // Both buttons close the activity; confirm first opens the system Wi-Fi settings
            // screen.
            @Override
            public void confirm(Dialog dialog) {
                Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                startActivity(intent);
                dialog.dismiss();
                finish();
            }

            @Override
            public void cancel(Dialog dialog) {
                dialog.dismiss();

                finish();
            }
        });

        networkDialog.getDialog().show();
    }
    
    /**
     * Returning true tells AutoSize to scale against the width given by getSizeInDp rather than
     * against the height.
     */
    @Override
    public boolean isBaseOnWidth() {
        //不写时默认false
        //以支持最多的手机，默认按照高进行适配。ressources/dimens默认单位才能是dp.否则超出屏幕。
        return true;
    }
    /*
     * 参数的单位是否为PT, 屏幕宽，高任何一个固定大小，
     * 各屏幕的density,和比例缩放放后是一样的，
     * 使用这个效果就等同于使用了PT.
     * 不写根据运行机上的density等值大小
     * 小的
     * density=1,英寸=160/1
     * density=1.5,英寸=240/1
     * density2,英寸=320/1
     * density=3,英寸=480/1
     * 大的density一般要比按小的density大 ，这样才能充分体现大的屏幕能显示更多内容的亮点
     * 布局大小(英寸)*density+0.5f一般为该像素个数后就确定了
     */
    @Override
    public float getSizeInDp() {
        // Takes the longer screen side so the result does not change with orientation.
        int screenSize=Utils.getScreenWidth(this);
        if(screenSize<Utils.getScreenHeight(this)){
            screenSize=Utils.getScreenHeight(this);
        }
        
        // Worked values: a 2560 px long side gives 2560/2 = 1280, a 1280 px side gives 1280/1 =
        // 1280, and any other size falls through to 1280 as well.
        if(Utils.isEquals(screenSize,2560.0)){
            return screenSize/2f;
        }
        if(Utils.isEquals(screenSize,1280.0)){
            return screenSize/1f;
        }
        //其它设置视为2560*1440
        return 1280f;
    }



    @Override
    public void onConfigurationChanged(Configuration newConfig) {// 监听屏幕切换
        super.onConfigurationChanged(newConfig);


        // A rotation swaps width and height, so the size stored in AutoSizeConfig is refreshed
        // before the density is converted again.
        setScreenWidthHeight();

        AutoSize.autoConvertDensityOfCustomAdapt(this, this);

    }

    @Override
    protected void onRestart() {
        super.onRestart();

        // The screen size or density may have changed while the activity was stopped, so the same
        // refresh and conversion run on restart.
        setScreenWidthHeight();

        AutoSize.autoConvertDensityOfCustomAdapt(this, this);

    }

    @Override
    public Resources getResources() {
        // Every resource lookup first checks whether the current density differs from the recorded
        // one, so a changed density is converted again before resources are returned.
        setDensityByAutoSize();
        final Resources resources = super.getResources();
        return resources;
    }
    public void setScreenWidthHeight(){
        // ScreenUtils gives the width at index 0 and the height at index 1, read through the
        // application context.
        int[] screenSize = ScreenUtils.getScreenSize(getApplicationContext());
        int screenWidth = screenSize[0];
        int screenHeight = screenSize[1];

        AutoSizeConfig.getInstance().setScreenWidth(screenWidth);
        AutoSizeConfig.getInstance().setScreenHeight(screenHeight);

    }
    /**
     * The last display density seen; it starts at 0, so the first getResources call always
     * converts.
     */
    private float density;
    private void setDensityByAutoSize() {
        final float tempDensity = super.getResources().getDisplayMetrics().density;
        if (density != tempDensity) {
            // getSizeInDp reads getResources() again; recording first keeps it from converting again
            density = tempDensity;
            setScreenWidthHeight();
            try {
                // Exceptions from the conversion are printed and swallowed so that getResources
                // still returns.
                AutoSizeCompat.autoConvertDensityOfCustomAdapt(super.getResources(), this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Re-read after the conversion because AutoSize changes the display metrics density;
            // storing the converted value keeps the next getResources call from converting again.
            density = super.getResources().getDisplayMetrics().density;
        }


    }
}
