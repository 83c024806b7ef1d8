/*
 * Builds the device-selection screen for casting: it inflates the layout, shows the Wi-Fi name and
 * restarts the Cling discovery service when the user refreshes. While attached to a window it
 * listens on the CastEventUtil bus, turning search-start, timeout and device add/remove events
 * into visibility changes, a 30-second timeout runnable and a lazily created DeviceAdapter.
 * Choosing a device stores it in DeviceData and posts SELECT_NEW_DEVICE, while the back button
 * posts one of three navigation events chosen by the PlayerCastManger state. Detaching unregisters
 * the listener, clears the shared device list and cancels a pending timeout.
 */
package com.dortevio.playercast.ui.device;

import android.Manifest;
import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortevio.knowledge.R;
import com.dortevio.player.util.PlayerNetUtil;
import com.dortevio.player.util.PlayerPermissionUtil;
import com.dortevio.playercast.NoahPlayerCastControl;
import com.dortevio.playercast.entity.ClingDevice;
import com.dortevio.playercast.entity.PlayerCastState;
import com.dortevio.playercast.listener.ItemClickListener;
import com.dortevio.playercast.manager.ClingManager;
import com.dortevio.playercast.manager.PlayerCastManger;
import com.dortevio.playercast.ui.PlayerCastEvent;
import com.dortevio.playercast.ui.PlayerCastViewData;
import com.dortevio.playercast.ui.floating.FloatingManager;
import com.dortevio.playercast.ui.guide.GuideView;
import com.dortevio.playercast.utils.CastEventUtil;
import com.dortevio.playercast.utils.DrawOverlayPermission;
import com.dortevio.playercast.utils.TitleUtil;
import com.dortevio.playercast.utils.network.NetworkUtil;
import com.dortevio.teachingvideo.utils.ClickUtil;

/**
 * @describe: 设备选择页面
 */
public class DeviceView extends RelativeLayout implements CastEventUtil.CastEventListener<PlayerCastEvent> {

    private ImageView ivBack;
    private TextView tvTitle;
    private TextView tvWifi;
    private Button btnRefresh;
    private LinearLayout llRefresh;
    private ImageView ivRefresh;
    private ListView rcDevice;
    private ImageView ivGuide;
    private LinearLayout llNoFindDevice;
    private LinearLayout llSearching;
    private RelativeLayout rlDevice;
    private Activity mContext;
    private DeviceAdapter mAdapter;
    private Handler mHandle;
    private MyRunnable myRunnable;
    private PlayerCastViewData playerCastViewData;

    public DeviceView(Activity context) {
        super(context);
        mContext = context;
        // Constructing the view puts the shared cast state into device selection; the back-button
        // handler later branches on that state.
        PlayerCastManger.getInstance().setPlayerCastState(PlayerCastState.DEVICE_SELCET);
        initView();
        initEvent();
    }

    public void setPlayerCastViewData(PlayerCastViewData playerCastViewData) {
        this.playerCastViewData = playerCastViewData;
    }

    private void initView() {
        View view = inflate(getContext(), R.layout.cast_device, null);
        ivBack = view.findViewById(R.id.ivBack);
        tvTitle = view.findViewById(R.id.tvTitle);
        tvWifi = view.findViewById(R.id.tvWifi);
        btnRefresh = view.findViewById(R.id.btnRefresh);
        llRefresh = view.findViewById(R.id.llRefresh);
        ivRefresh = view.findViewById(R.id.ivRefresh);
        rcDevice = view.findViewById(R.id.rcDevice);
        ivGuide = view.findViewById(R.id.ivGuide);
        llSearching = view.findViewById(R.id.llSearching);
        rlDevice = view.findViewById(R.id.rlDevice);
        llNoFindDevice = view.findViewById(R.id.llNoFindDevice);
        tvTitle.setText("选择投屏设备");
        updateTitleSize();
        addView(view);
    }

    public void searchDevice() {
        // Discovery restarts only on Wi-Fi with the overlay permission check passing: the service
        // is stopped, the shared list emptied, then the service started, so devices from the last
        // search are dropped before new ones arrive.
        if (PlayerNetUtil.isWifiConnect(mContext)) {
            if (checkPermission()) {
                ClingManager.getInstance().stopClingService();
                DeviceData.getInstance().removeAllDevice();
                ClingManager.getInstance().startClingService();
            }
        } else {
            // The refresh icon's drawable must be an AnimationDrawable or this cast throws; the
            // same holds wherever it is started or stopped.
            AnimationDrawable animationDrawable = (AnimationDrawable) ivRefresh.getDrawable();
            animationDrawable.stop();
            PlayerNetUtil.startDialogNetSetting(mContext);
        }
    }

    private void initEvent() {
        mHandle = new Handler();
        myRunnable = new MyRunnable();
        ivBack.setOnClickListener(v -> {
            // Each click handler returns early when ClickUtil.click() returns false.
            if (!ClickUtil.click()) return;
            if (PlayerCastManger.getInstance().getCastState() == PlayerCastState.DEVICE_SELCET) {
                //未开始投屏选择设备
                if (PlayerCastManger.getInstance().getIntent() == null) {//外部来源的投屏，直接关闭
                    NoahPlayerCastControl.stopCast();
                } else {
                    CastEventUtil.getDefault().post(new PlayerCastEvent(PlayerCastEvent.EventType.BACK_SCREEN_CAST, null));
                }
            } else if (PlayerCastManger.getInstance().getCastState() == PlayerCastState.CAST_CONTROL) {
                //开始投屏选择设备
                //1：切换为控制页面
                CastEventUtil.getDefault().post(new PlayerCastEvent(PlayerCastEvent.EventType.RETURN_TO_CONTROL, null));
            } else {
                // Any cast state other than device selection or control closes the cast screen.
                CastEventUtil.getDefault().post(new PlayerCastEvent(PlayerCastEvent.EventType.CLOSE_SCREEN_CAST, null));
            }


        });
        // This refresh row starts the spinner before searching; searchDevice stops it when Wi-Fi
        // is missing, and the timeout or device events stop it otherwise.
        llRefresh.setOnClickListener(v -> {
            if (!ClickUtil.click()) return;
            AnimationDrawable animationDrawable = (AnimationDrawable) ivRefresh.getDrawable();
            animationDrawable.start();
            searchDevice();
        });
        // Unlike the refresh row, this button also re-reads the Wi-Fi name and does not start the
        // spinner.
        btnRefresh.setOnClickListener(v -> {
            if (!ClickUtil.click()) return;
            setWifiName();
            searchDevice();
        });

        ivGuide.setOnClickListener(v -> {
            if (!ClickUtil.click()) return;
            // The guide is laid over rlDevice and removes itself through the callback, which hands
            // back the view to drop.
            GuideView guideView = new GuideView(mContext, new GuideView.OnCallBack() {
                @Override
                public void onCloseGuide(View view) {

                    rlDevice.removeView(view);
                }
            });
            rlDevice.addView(guideView);
        });
    }

    public void updateTitleSize() {
        TitleUtil.updateTitleSize(tvTitle, ivBack);
    }

    /**
     * 发现设备的监听回掉
     */
    @Override
    public void onCastEvent(PlayerCastEvent deviceEvent) {
        if (deviceEvent.getEventType() == PlayerCastEvent.EventType.DEVICE_SEARCH_START) {
            //1.搜索开始时候，将页面显示更新为“正在搜索投屏设备”
            llNoFindDevice.setVisibility(View.GONE);
            llRefresh.setVisibility(View.VISIBLE);
            llSearching.setVisibility(View.VISIBLE);
            //2、如果超过了30s，则改变界面显示为“未搜索到可投屏设备”
            mHandle.removeCallbacks(myRunnable);
            mHandle.postDelayed(myRunnable, 30 * 1000);
        } else if (deviceEvent.getEventType() == PlayerCastEvent.EventType.DEVICE_SEARCH_OUT_TIME) {
            AnimationDrawable animationDrawable = (AnimationDrawable) ivRefresh.getDrawable();
            animationDrawable.stop();
            llSearching.setVisibility(View.GONE);
            // The not-found panel replaces the refresh row only when no device was found;
            // otherwise the list stays in view.
            if (DeviceData.getInstance().getClingDeviceList().size() == 0) {
                llNoFindDevice.setVisibility(View.VISIBLE);
                llRefresh.setVisibility(View.GONE);
            }
        } else if (deviceEvent.getEventType() == PlayerCastEvent.EventType.DEVICE_ADDED || deviceEvent.getEventType() == PlayerCastEvent.EventType.DEVICE_REMOVED) {
            AnimationDrawable animationDrawable = (AnimationDrawable) ivRefresh.getDrawable();
            animationDrawable.stop();
            llNoFindDevice.setVisibility(View.GONE);
            llRefresh.setVisibility(View.VISIBLE);
            // The adapter is created on the first add or remove event and copies the current list
            // in its constructor; later events refresh that copy through notifyDataSetChanged.
            if (mAdapter == null) {
                mAdapter = new DeviceAdapter(mContext);
                rcDevice.setAdapter(mAdapter);
                mAdapter.setItemClickListener(new ItemClickListener() {
                    @Override
                    public void onItemAction(int action, Object object) {
                        if (!ClickUtil.click()) return;
                        // Wi-Fi and the permission are checked again at selection time; the device
                        // is stored in DeviceData before SELECT_NEW_DEVICE is posted so receivers
                        // can read it there.
                        if (PlayerNetUtil.isWifiConnect(mContext)) {
                            if (checkPermission()) {
                                DeviceData.getInstance().setCurrClingDevice((ClingDevice) object);
                                CastEventUtil.getDefault().post(new PlayerCastEvent(PlayerCastEvent.EventType.SELECT_NEW_DEVICE));
                            }
                        } else {
                            PlayerNetUtil.startDialogNetSetting(mContext);
                        }
                    }
                });
            } else {
                mAdapter.notifyDataSetChanged();
            }
            rcDevice.setDivider(null);
        }
    }

    public void onWifiStateChanege(int newState) {
        // Enabled refreshes the name and starts a search, enabling shows a connecting label, and
        // every other state shows not connected.
        if (newState == WifiManager.WIFI_STATE_ENABLED) {
            setWifiName();
            searchDevice();
        } else if (newState == WifiManager.WIFI_STATE_ENABLING) {
            tvWifi.setText("正在连接...");
        } else {
            tvWifi.setText("未连接");
        }
    }

    private boolean checkPermission() {
        return DrawOverlayPermission.checkPermission(mContext);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration is tied to window attachment and undone in onDetachedFromWindow, so bus
        // events only reach an attached view.
        CastEventUtil.getDefault().register(this);
        if (NetworkUtil.isWifiNetwork(mContext)) {
            setWifiName();
        } else {
            PlayerNetUtil.startDialogNetSetting(mContext);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        CastEventUtil.getDefault().unregister(this);
        // Emptying the shared list here means the next adapter starts empty until discovery adds
        // devices again; cancelling the runnable stops a timeout event from being posted after the
        // view is gone.
        DeviceData.getInstance().removeAllDevice();
        mHandle.removeCallbacks(myRunnable);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Each time the window becomes visible with this view shown, the Wi-Fi name is refreshed
        // and the floating button is hidden if PlayerCastManger reports it showing.
        if (visibility == View.VISIBLE && isShown()) {
            setWifiName();
            if (PlayerCastManger.getInstance().isShowFloatBtn()) {
                FloatingManager.hideFloatBtn(mContext);
            }
        }
    }

    private void setWifiName() {
        // This is gated by ClickUtil.click() as well, so when that returns false the Wi-Fi label
        // is left unchanged.
        if (!ClickUtil.click()) return;
        // Coarse location is requested before reading the SSID, since Android withholds the Wi-Fi
        // name without location permission.
        PlayerPermissionUtil.request(mContext, Manifest.permission.ACCESS_COARSE_LOCATION);
        tvWifi.setText(NetworkUtil.getWIFISSID(mContext));
    }

    /**
     * Static, so it holds no reference to the view; the timeout event it posts reaches a
     * DeviceView only through the bus while one is registered.
     */
    private static class MyRunnable implements Runnable {
        public MyRunnable() {
        }

        @Override
        public void run() {
            CastEventUtil.getDefault().post(new PlayerCastEvent(PlayerCastEvent.EventType.DEVICE_SEARCH_OUT_TIME));
        }
    }
}
