/*
 * Wraps the GTX printer SDK behind one app-wide instance. init turns Bluetooth on and starts the
 * SDK, searchDevices scans in repeating rounds, connectDevice links a device, and printBitmap
 * scales, dithers and prints an image. Image width and print depth are shared state, chosen by
 * matching the connected device's name against two model lists (384 or 576 pixels wide).
 * getConnectDevice reports a device only if its name is in one of those lists, so printing needs a
 * listed model to be connected. Results return through the listener interfaces, with SDK codes
 * turned into messages by getErrMsgByErrCode.
 */
package com.dortevio.mistakenote.printer;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.widget.Toast;

import cn.quavero.gtx.GTX;
import cn.quavero.gtx.listener.OnBluetoothFindListener;
import cn.quavero.gtx.listener.OnCodeListener;
import cn.quavero.gtx.listener.OnImageToDitherListener;
import cn.quavero.gtx.listener.OnInitResultListener;

import com.dortevio.mistakenote.util.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 咕咕机打印
 */
public class GTXPrinterMgr {
    public static final String AK = "YOUR_GTX_APP_KEY";
    private static final String TAG = "dortevio.GTXPrinterMgr";
    public static final int SIZE_384 = 384;
    public static final int SIZE_576 = 576;
    public static final int DEFAULT_IMAGE_WIDTH = SIZE_384;
    private static final int PRINT_DEEP_13 = 13;
    private static final int PRINT_DEEP_15 = 15;
    private static GTXPrinterMgr mInstance;
    private Context mContext;
    private List<BluetoothDevice> mDeviceList;

    public static boolean mIsNormalDisconnect;
    public static int mGuGu_init_code = -1;
    public static boolean mIsInitAlready = false;

    /**
     * Names matched exactly, as Bluetooth reports them, against the device name; these models get
     * 384-pixel images and depth 15 unless a depth was set by setPrintDeep.
     */
    private static final List<String> DEVICE_LIST_384 = Arrays.asList("QUAVERO GO", "QUAVERO GO PRO", "GO PRO", "YDO022", "QUAVERO GO PRO C"
     , "YDO032", "YDO051", "XiaoYuan-T2SE", "QUAVERO Teen", "YDO041", "QUAVERO GT1");
    /**
     * Models printed at 576 pixels with depth 13 by default; a repeated entry does not change the
     * result of contains.
     */
    private static final List<String> DEVICE_LIST_576 = Arrays.asList("QUAVERO G4", "G4", "QUAVERO G5SE"
     , "QUAVERO\u00a0 G4HD", "JIANYIBEE G4HD", "QUAVERO G5SE", "QUAVERO G4HD C");

    /**
     * 打印机类型
     */
    public static Map<Integer, String> deviceTypeFirmwareMap = new HashMap<>();
    static {
        // Filled once when the class loads, keyed by an integer type code; nothing in this class
        // reads the map.
        deviceTypeFirmwareMap.put(701, "QuaveroGO");
        deviceTypeFirmwareMap.put(702, "QuaveroG4");
        deviceTypeFirmwareMap.put(703, "YDG4");
        deviceTypeFirmwareMap.put(704, "MemobirdG5SE");
        deviceTypeFirmwareMap.put(706, "QuaveroGOPRO");
        deviceTypeFirmwareMap.put(707, "MemobirdG4HD");
        deviceTypeFirmwareMap.put(708, "JIANYIBEEG4HD");
        deviceTypeFirmwareMap.put(709, "YDGOPRO");
        deviceTypeFirmwareMap.put(710, "MemobirdG5SE710");
        deviceTypeFirmwareMap.put(711, "YDGOPRO711");
        deviceTypeFirmwareMap.put(712, "QuaveroGoProC");
        deviceTypeFirmwareMap.put(713, "YDO032");
        deviceTypeFirmwareMap.put(714, "YDTeen714");
        deviceTypeFirmwareMap.put(720, "");
        deviceTypeFirmwareMap.put(721, "QuaveroTeen");
        deviceTypeFirmwareMap.put(722, "YDO041");
        deviceTypeFirmwareMap.put(723, "MemobirdG4HDC");
        deviceTypeFirmwareMap.put(401, "QuaveroGT1");
    }

    /**
     * Keeps the application context, not the caller's, so the singleton does not hold on to an
     * Activity.
     */
    private GTXPrinterMgr(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * Only the first call's context is used; later calls return the same instance whatever context
     * they pass.
     */
    public static GTXPrinterMgr getInstance(Context context) {
        if (mInstance == null) {
            synchronized (GTXPrinterMgr.class) {
                if (mInstance == null) {
                    mInstance = new GTXPrinterMgr(context);
                }
            }
        }
        return mInstance;
    }

    /**
     * Blocks first in openBlueTooth for up to about 3 s. The SDK's result code is stored in
     * mGuGu_init_code and mIsInitAlready is set whatever that code is, so callers must check the
     * code, not just the flag.
     */
    public void init(boolean reInit) {
        openBlueTooth();
        GTX.init(mContext, AK, new OnInitResultListener() {
            @Override
            public void onResult(int i, String s, Exception e) {
                mGuGu_init_code = i;
                mIsInitAlready = true;
                Log.v(TAG, "init, i = " + i);
            }
        },reInit);
    }

    /**
     * Default depth; printBitmap and updatePrintDeepAndImageWidth overwrite it for listed models.
     */
    private int mPrintDeep = 13;
    private int imageWidth = DEFAULT_IMAGE_WIDTH;

    public int getPrintDeep() {
        return mPrintDeep;
    }

    /**
     * Also sets the flag that makes printBitmap keep this depth instead of the per-model default;
     * updatePrintDeepAndImageWidth ignores the flag and still overwrites it.
     */
    public void setPrintDeep(int mPrintDeep) {
        this.mPrintDeep = mPrintDeep;
        mIsSettingPrintDeepByCfg = true;
    }
    private boolean mIsSettingPrintDeepByCfg;


    /**
     * True for both lists, so 576-wide models count too; null or empty names give false.
     */
    public boolean isSmallPrinterType(String name) {
        if (Utils.isNullOrNil(name)) {
            return false;
        }
        return DEVICE_LIST_384.contains(name) || DEVICE_LIST_576.contains(name);
    }

    public void onDestroy() {
        GTX.onDestroy();
    }

    /**
     * Stops any running scan and empties the shared list before starting. Code 2 adds one device,
     * code 3 ends a round, and any other code is reported as an error without restarting.
     * searchFinish receives the shared list itself, which the restarting call then clears.
     */
    public void searchDevices(final OnSearchListener listener) {
        Log.v("LEM", "searchDevices");
        openBlueTooth();
        Log.v("LEM", "");
        GTX.stopSearchDevice();
        if (mDeviceList == null) {
            mDeviceList = new ArrayList<>();
        } else {
            mDeviceList.clear();
        }

        GTX.searchBluetoothDevices(new OnBluetoothFindListener() {
            @Override
            public void returnResult(int taskCode, BluetoothDevice bluetoothDevice, short rssi) {
                if (taskCode == 2) {
                    Log.i(TAG, "searchBluetoothDevices 搜索到一台设备");
                    // A null device on code 2 is dropped without notifying the listener.
                    if (bluetoothDevice == null) {
                        return;
                    }
                    Log.v("LEM", " GTX.searchBluetoothDevices returnResult bluetoothDevice.getName()" + bluetoothDevice.getName());
                    mDeviceList.add(bluetoothDevice);
                    if (listener != null) {
                        listener.searchItem(bluetoothDevice);
                    }
                } else if (taskCode == 3) {
                    Log.i(TAG, "searchBluetoothDevices  搜索任务正常结束");
                    if (listener != null) {
                        listener.searchFinish(mDeviceList);
                    }
                    // restart scanning after each finished round
                    searchDevices(listener);
                } else {
                    String errMsg = getErrMsgByErrCode(taskCode);
                    Log.e(TAG, "searchBluetoothDevices  Error = " + taskCode + ", "+ errMsg);
                    if (listener != null) {
                        listener.searchError(taskCode, errMsg);
                    }
                }
            }
        }, null);
    }

    /**
     * Drops any current connection before connecting. Only code 1 counts as success; every other
     * code goes to onConnectFail with its mapped message.
     */
    public static void connectDevice(final OnConnectListener listener, BluetoothDevice bluetoothDevice) {
        GTX.disConnectDevice();
        Log.v("LEM", "connectDevice");
        GTX.connectBluetoothDevice(new OnCodeListener() {
            @Override
            public void returnResult(int i) {
                if (i == 1) {
                    Log.w(TAG, "connectBluetoothDevice success");
                    if (listener != null) {
                        listener.onConnectSuccess();
                    }
                } else {
                    String errMsg = getErrMsgByErrCode(i);
                    Log.e(TAG, "connectBluetoothDevice " + i+ ", "+ errMsg);
                    if (listener != null) {
                        listener.onConnectFail(i, errMsg);
                    }
                }
            }
        }, bluetoothDevice, null);
    }

    /**
     *  搜索回调
     */
    public interface OnSearchListener {
        void searchError(int errCode, String errMsg);

        void searchItem(BluetoothDevice bluetoothDevice);

        void searchFinish(List<BluetoothDevice> list);
    }

    /**
     *  连接回调
     */
    public interface OnConnectListener {
        void onConnectSuccess();

        void onConnectFail(int errCode, String errMsg);
    }

    /**
     *  打印回调
     */
    public interface OnPrintListener {
        void onPrintSucess();

        void onPrintFail(int errCode, String errMsg);
    }
    
    public void disConnectDevice() {
        GTX.disConnectDevice();
    }

    /**
     * Names in neither list leave the width and depth unchanged. For example, a 576-list name
     * gives width 576 and depth 13, while the one 384 model matched below gets depth 30 instead of
     * 15.
     */
    public void updatePrintDeepAndImageWidth() {
        BluetoothDevice connectDevice = getConnectDevice();
        if (connectDevice == null) {
            return;
        }
        String name = connectDevice.getName();
        if (DEVICE_LIST_384.contains(name)) {
            imageWidth = SIZE_384;
            mPrintDeep = PRINT_DEEP_15;
            if (name.equals("QUAVERO GT1")){
                mPrintDeep = 30;
            }
        } else if (DEVICE_LIST_576.contains(name)) {
            imageWidth = SIZE_576;
            mPrintDeep = PRINT_DEEP_13;
        }
    }


    private OnPrintListener printListener;

    /**
     * A null bitmap returns with no callback. With no listed model connected, only a toast is
     * shown.
     */
    public void printBitmap(OnPrintListener listener, Bitmap src) {
        if (src == null) {
            return;
        }

        BluetoothDevice connectDevice = getConnectDevice();
        if (connectDevice == null) {
            Toast.makeText(mContext, "请连接打印机", Toast.LENGTH_LONG).show();
            return;
        }
        // Kept in a field and read when the print finishes, so if a second print starts first,
        // both results reach the newer listener.
        printListener = listener;
        Log.v(TAG, "device.getName = " + connectDevice.getName() + "; " + connectDevice.getType());

        String name = connectDevice.getName();
        // Same per-model choice as updatePrintDeepAndImageWidth, except that a configured depth is
        // kept; the model matched there for depth 30 gets 15 here.
        if (DEVICE_LIST_384.contains(name)) {
            imageWidth = SIZE_384;
            if (!mIsSettingPrintDeepByCfg) {
                mPrintDeep = PRINT_DEEP_15;
            }
        } else if (DEVICE_LIST_576.contains(name)) {
            imageWidth = SIZE_576;
            if (!mIsSettingPrintDeepByCfg) {
                mPrintDeep = PRINT_DEEP_13;
            }
        }
        Log.v("LEM","printBitmap1111 width="+src.getWidth()+"----height="+src.getHeight());
        // Scales to the chosen width before dithering, so the dithered image's width equals
        // imageWidth.
        Bitmap resizedBitmap=resizeImageByWidth(src,imageWidth);
        Log.v("LEM","printBitmap2222 width="+resizedBitmap.getWidth()+"----height="+resizedBitmap.getHeight());

        GTX.doImageToDither(new OnImageToDitherListener() {
            @Override
            public void returnResult(String base64ImageString, Bitmap dithered, int taskCode) {
                // Printing starts only when dithering returns code 1 with a non-null string;
                // otherwise no listener method is called.
                if (taskCode == 1) {
                    if(dithered != null){
                        Log.v(TAG, "onDoImageListener width="+dithered.getWidth()+"----height="+dithered.getHeight());
                    }
                    if (base64ImageString != null) {
                        GTX.printImage(new OnCodeListener() {
                            @Override
                            public void returnResult(int taskCode) {
                                if (taskCode == 1) {
                                    Log.w(TAG, "PrintImgTask print success");
                                    if (printListener != null) {
                                        printListener.onPrintSucess();
                                    }
                                } else {
                                    String errMsg = getErrMsgByErrCode(taskCode);
                                    Log.e(TAG, "PrintImgTask print fail, errCode = "+ taskCode + ", "+ errMsg);

                                    if (printListener != null) {
                                        printListener.onPrintFail(taskCode, errMsg);
                                    }
                                }
                            }
                        }, base64ImageString, null);
                    }
                }
            }
        }, resizedBitmap, null, imageWidth, true);
    }

    /**
     * 等比例按宽缩放
     *
     * @param image
     * @param newWidth
     * @return
     */
    public static Bitmap resizeImageByWidth(Bitmap image, int newWidth) {
        // Keeps the aspect ratio, e.g. 768x1000 to width 384 gives 384*1000/768 = 500 rows. An
        // image already at newWidth is returned as the same instance, not a copy.
        if (image.getWidth() != newWidth) {
            int newH = (int) ((double) (newWidth * image.getHeight()) / image.getWidth());
            // Very wide, short images can round to zero rows, e.g. 1000x1 to 384 gives 0.384 -> 0,
            // so the original height 1 is used instead.
            if (newH == 0) {
                newH = image.getHeight();
            }
            return Bitmap.createScaledBitmap(image, newWidth, newH, true);
        }
        return image;
    }

    /**
     * Blocks the calling thread until the adapter reports enabled, calling enable() again every 50
     * ms, but for about 3 s at the most (60 rounds). An interrupt ends the wait and is passed back
     * to the calling thread.
     */
    private void openBlueTooth() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        Log.v("LEM","openBlueTooth bluetoothAdapter.isEnabled()="+bluetoothAdapter.isEnabled());
        // The condition is checked before each round, so an adapter that is already on returns at
        // once with no sleep.
        for (int i = 0; i < 60 && !bluetoothAdapter.isEnabled(); i++) {
            Log.v("LEM","openBlueTooth() start");
            bluetoothAdapter.enable();
            Log.v("LEM","openBlueTooth() end");
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
        }
    }

    // errCode = 4 打印文本为空  errCode = 5 打印文本超出限制
    // errCode = 6 图文混编内容为空
    public static final int BLUETOOTH_PRINTER_NOT_CONNECT = -100000;
    /**
     * Codes not listed here, including 1, 2 and 3, map to the generic unknown-error text.
     */
    public static String getErrMsgByErrCode(int errCode) {
        String errMsg = "未知错误";
        switch (errCode) {
            case BLUETOOTH_PRINTER_NOT_CONNECT:
                errMsg = "蓝牙打印机没连接";
                break;
            case -1001:
                errMsg = "SDK 未授权";
                break;
            case -1002:
                errMsg = "SDK 未初始化";
                break;
            case -1000:
                errMsg = "SDK 未知的异常";
                break;
            case -1003:
                errMsg = "打印超时";
                break;
            case -1004:
                errMsg = "设备连接失败";
                break;
            case -1005:
                errMsg = "获取图片尺寸异常";
                break;
            case -1006:
                errMsg = "图片高度过大";
                break;
            case -1007:
                errMsg = "图片文件不存在";
                break;
            // -1008 and -1009 give the same message.
            case -1008:
                errMsg = "图片处理失败";
                break;
            case -1009:
                errMsg = "图片处理失败";
                break;
            case -1010:
                errMsg = "Bitmap 转 String 失败";
                break;
            case 4:
                errMsg = "打印文本为空";
                break;
            case 5:
                errMsg = "打印文本超出限制";
                break;
            case 6:
                errMsg = "图文混编内容为空";
                break;
             default:
        }
        return errMsg;
    }

    /**
     * Any other connected device is reported as null, which makes printBitmap show the connect
     * prompt and updatePrintDeepAndImageWidth do nothing.
     */
    public BluetoothDevice getConnectDevice() {
        BluetoothDevice connectDevice = GTX.getConnectDevice();
        if (connectDevice != null && isSmallPrinterType(connectDevice.getName())) {
            return connectDevice;
        }
        return null;
    }

    /**
     * Clears mIsInitAlready but leaves mGuGu_init_code as it was. The connection is closed before
     * the SDK is torn down, and tasks, scanning and handling are stopped.
     */
    public void destroy() {
        mIsInitAlready = false;
        GTX.disConnectDevice();
        GTX.onDestroy();
        GTX.stopAllTask();
        GTX.stopSearchDevice();
        GTX.stopHandle();
        GTX.exitApp();
    }

    public void stopSearchDevice() {
        GTX.stopSearchDevice();
    }

}
