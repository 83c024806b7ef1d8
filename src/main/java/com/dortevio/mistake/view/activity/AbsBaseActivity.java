/*
 * Base activity that runs a fixed setup sequence on creation, tracks whether it is in the
 * foreground, requests a shared set of runtime permissions on demand and shows a reusable
 * no-network dialog. onCreate stores the context and, when checkVersion allows, calls the theme,
 * layout, view, data and event hooks in that order. Subclasses supply getLayoutID and the three
 * init methods. isActivityShowing follows onResume and onPause. Both buttons of the network dialog
 * end the activity.
 */
package com.dortevio.mistake.view.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.dortevio.knowledge.R;
import com.dortevio.mistake.view.customview.CommonDialog;
import com.dortevio.noah_permissions.BasePermissionActivity;

import java.util.ArrayList;
import java.util.List;

public abstract class AbsBaseActivity extends BasePermissionActivity {

    private static final String TAG = "LEM AbsBaseActivity";
    /**
     * Assigned in onCreate before any init hook runs, so subclasses can use it inside viewInit and
     * later; it holds the activity itself.
     */
    public Context context;//上下文
    /**
     * Static, so one array is shared by every subclass; initPermission checks and requests exactly
     * these entries.
     */
    protected static String[] mPermissions = {Manifest.permission.CAMERA,
        Manifest.permission.BLUETOOTH,
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_COARSE_LOCATION};

    /**
     * Request code sent with every permission request from initPermission, whichever permissions
     * are missing.
     */
    protected static final int REQUEST_PERMISSION_CODE_CAMERA = 1;//申请权限的请求码
    /**
     * Created lazily by showNetworkDialog and reused on later calls, so its texts and listener are
     * set again each time.
     */
    private CommonDialog networkDialog;
    /**
     * Stays false from creation until the first onResume; afterwards it is true between onResume
     * and onPause.
     */
    public boolean isActivityShowing;


    //************ Android生命周期 start*******************************************************
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.e(TAG, "sqw onCreate:  " + savedInstanceState );
        long start = System.currentTimeMillis();
        Log.v("LEM", "check time MistakeQuestionActivity start");
        super.onCreate(savedInstanceState);
        this.context = this;
        // With the default checkVersion all hooks run; a subclass returning false skips every hook
        // and leaves the activity without content.
        if (checkVersion()) {
            // The theme is set first because Android applies a theme only to views inflated after
            // it is set.
            setActivityTheme();//主题
            setContentView();//页面layout
            // viewInit runs before dataInit and eventInit, so those two can rely on views found
            // here.
            viewInit();//页面view初始化
            dataInit();//数据初始化
            eventInit();//各控件事件初始化
        }

        Log.v("LEM", "check time MistakeQuestionActivity end");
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
        Log.v("LEM", "check time MistakeQuestionActivity resume");
        long start = System.currentTimeMillis();
        super.onResume();
        isActivityShowing = true;

        long stop = System.currentTimeMillis();
        // Measures only the time spent in super.onResume, taken around that call.
        Log.e("LEM", "mistakequestionActivity onResume during time" + (stop - start));
        Log.v("LEM", "check time MistakeQuestionActivity resume");


    }

    @Override

    protected void onPause() {
        super.onPause();
        isActivityShowing = false;


    }
    //************ Android生命周期 end*******************************************************

    //************ 页面初始化 start
    public abstract int getLayoutID();//布局文件 ID
    protected boolean checkVersion() {
        return true;
    }; //版本判断
    protected void setActivityTheme() { }//设置Activity自定义主题
    private View getContentView() { return null; }//布局ID为-1时使用的布局view
    private void setContentView() {
        Log.e(TAG, "setContentView:  ---->BASEACTIVITY 0000000000" );
        // A layout ID of -1 selects the view from getContentView; any other value is inflated as a
        // layout resource.
        if (getLayoutID() != -1) {
            setContentView(getLayoutID());
        } else {
            setContentView(getContentView());
        }
    }
    public abstract void viewInit();//view初始化
    public abstract void dataInit();//数据初始化
    public abstract void eventInit();//事件初始化
    //************ 页面初始化 end



    //************* 权限相关 start
    protected void initPermission() {

        // Holds only the permissions not yet granted; it decides whether a request is made at all.
        List<String> mPermissionList = new ArrayList<>();

        //逐个判断权限是否开启
        for (int i = 0; i < mPermissions.length; i++) {
            if (ContextCompat.checkSelfPermission(this, mPermissions[i]) != PackageManager.PERMISSION_GRANTED) {
                mPermissionList.add(mPermissions[i]);
            }
        }
        //申请权限
        if (mPermissionList.size() > 0) {//有权限没有通过，需要申请
            // The whole mPermissions array is passed, not mPermissionList; nothing is requested
            // when every entry is already granted.
            ActivityCompat.requestPermissions(this, mPermissions, REQUEST_PERMISSION_CODE_CAMERA);
        }
    }

    @Override
    protected void onNoPermissions() {

    }

    @Override
    protected void allPermissionsGranted() {

    }

    @Override
    protected void permissionsDenied() {

    }

    @Override
    protected List<String> permissions() {
        return null;
    }
    //************* 权限相关 end


    //************* 网络相关
    //弹出网络的dialog
    protected void showNetworkDialog() {
        // One dialog per activity instance, built with the activity as its context.
        if(networkDialog == null) {
            networkDialog = new CommonDialog(context);
        }

        // A visible dialog is dismissed before being reconfigured and shown again, which fires the
        // dismiss callback of the listener set on the previous call.
        if(networkDialog.getDialog().isShowing()) {
            networkDialog.getDialog().dismiss();
        }
        networkDialog.setDialogMsg("网络未连接，请先连接网络吧~");
        networkDialog.showTitle();
        networkDialog.setTitle("提示");
        networkDialog.setCancelBtText("取消");
        networkDialog.setCancelBtTextColor(0xFF17ACE8);
        networkDialog.setCancelBtBg(R.drawable.base_pro_aicommon_blue_white_btbg);
        networkDialog.setConfirmBtText("去设置");
        networkDialog.setConfirmBtTextColor(0xFFFFFFFF);
        networkDialog.setConfirmBtBg(R.drawable.base_pro_aicommon_blue_btbg);

        // Replaces any listener set by an earlier call.
        networkDialog.setListener(new CommonDialog.OnDialogListener() {
            @Override
            public void confirm(Dialog dialog) {
                //跳转到网络设置界面
                Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                // Settings open first, then the dialog closes and the activity finishes, so this
                // activity is gone when the user returns from settings.
                startActivity(intent);
                dialog.dismiss();

                finish();

            }

            @Override
            public void cancel(Dialog dialog) {
                dialog.dismiss();
                // Cancelling also finishes the activity.
                finish();
            }

            @Override
            public void show(Dialog dialog) {
            }

            // Touching outside the dialog dismisses it through this empty callback only, so in
            // that case the activity stays open.
            @Override
            public void dismiss(Dialog dialog) {
            }
        });
        networkDialog.getDialog().show();
    }
}
