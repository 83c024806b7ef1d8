/*
 * Static entry point of a Bluetooth printer SDK. It stores the application context, checks an app
 * key against a server, and then hands device, print, setting and image requests to task
 * singletons such as TaskControl, DeviceStateTask and PrintTask. One of the init overloads must
 * run first. The device, print, setting, firmware and asynchronous image calls start with
 * errorBaseCheck, which reads the shared static context and the sdkCheckPass flag set by init or
 * by a background check thread. On failure they report -1002 or -1001 through the caller's
 * listener instead of queuing work. Each server call runs on a new thread that posts form text
 * through getHttpConnectConfig and reads one response line with getRequestResult.
 */
package cn.quavero.gtx;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import cn.quavero.gtx.common.ImageFilterConfig;
import cn.quavero.gtx.common.ServerConfig;
import cn.quavero.gtx.data.DeviceInfo;
import cn.quavero.gtx.data.FirmwareInfo;
import cn.quavero.gtx.data.ImageData;
import cn.quavero.gtx.listener.OnBluetoothFindListener;
import cn.quavero.gtx.listener.OnCodeListener;
import cn.quavero.gtx.listener.OnDeviceInfoListener;
import cn.quavero.gtx.listener.OnDeviceStateListener;
import cn.quavero.gtx.listener.OnGetDeviceResultListener;
import cn.quavero.gtx.listener.OnGetFwInfoListener;
import cn.quavero.gtx.listener.OnImageToDataListener;
import cn.quavero.gtx.listener.OnImageToDitherListener;
import cn.quavero.gtx.listener.OnImageToFilterListener;
import cn.quavero.gtx.listener.OnInitResultListener;
import cn.quavero.gtx.listener.OnUpdateFwListener;
import cn.quavero.gtx.task.DeviceStateTask;
import cn.quavero.gtx.task.DoImageSync;
import cn.quavero.gtx.task.DoImageToDataAsyncTask;
import cn.quavero.gtx.task.DoImageToDitherAsyncTask;
import cn.quavero.gtx.task.DoImageToFilterAsyncTask;
import cn.quavero.gtx.task.FindDeviceTask;
import cn.quavero.gtx.task.HandleMessageTask;
import cn.quavero.gtx.task.PrintTask;
import cn.quavero.gtx.task.TaskControl;
import cn.quavero.gtx.task.UpdateFwTask;
import cn.quavero.gtx.util.BitmapDataEncoder;
import cn.quavero.gtx.util.BitmapJniUtil;
import cn.quavero.gtx.util.BitmapUtils;
import cn.quavero.gtx.util.BleUtil;
import cn.quavero.gtx.util.BluetoothUtil;
import cn.quavero.gtx.util.DataEncodeUtil;
import cn.quavero.gtx.util.Logger;
import cn.quavero.gtx.util.TimeFormatUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

/**
 *  <h2>使用过程</h2>
 *  1.初始化<br/>
 *  2.搜索设备<br/>
 *  3.连接设备<br/>
 *  4.打印/控制设备<br/>
 *  5.更新固件<br/>
 *  <h2>基础检测错误码</h2>
 *  -1001 App Ak 未通过验证<br/>
 *  -1002 GTx 未初始化<br/>
 */
public class GTX {

    /**
     * Application context shared by the whole SDK. It is null until init and again after exitApp,
     * and errorBaseCheck treats null as not initialised (-1002). It is also the context passed to
     * the image tasks and used to start the Bluetooth enable request.
     */
    public static Context mContext;
    /**
     * 鉴权结果, 默认没通过
     */
    private static boolean sdkCheckPass = false;
    /**
     * 初始化结果,对应 OnInitResultListener result int；
     */
    private static int initResult = -1;

    /**
     * One slot per kind of asynchronous image job. While a slot is non-null, the matching doImage
     * call logs a warning and returns without calling its listener. The slots are emptied only
     * through the public setters below, which onDestroy uses.
     */
    private static DoImageToDataAsyncTask doImageToDataAsyncTask;
    private static DoImageToDitherAsyncTask doImageToDitherAsyncTask;
    private static DoImageToFilterAsyncTask doImageToFilterAsyncTask;

    /**
     * 初始化,Context + ak
     * @param context context
     * @param Ak      Ak
     */
    public static void init(Context context, final String Ak) {
        // The application context is kept rather than the caller's, so the static field does not
        // hold an Activity. HandleMessageTask below still receives the original context.
        mContext = context.getApplicationContext();
        // The server check runs only when no earlier check has passed and ServerConfig does not
        // trust the package. doPost is asynchronous, so sdkCheckPass is still false when init
        // returns, and errorBaseCheck answers -1001 until a passing response arrives. This
        // overload never writes initResult, so getInitState keeps its earlier value, -1 on a fresh
        // start.
        if (!sdkCheckPass && !ServerConfig.isTrustedPackage(context.getPackageName())) {
            doPost(Ak);
        } else {
            sdkCheckPass = true;
        }
        // Unlike the other overload, this one always initialises the message handling task.
        HandleMessageTask handleMessageTask = new HandleMessageTask();
        handleMessageTask.init(context);
    }

    /**
     * 初始化：context ,ak ,初始化结果监听
     * @param context                  context
     * @param Ak                       Ak
     * @param onInitResultListener     初始化监听,获取 ak 检测结果
     * @param isRemoveScreenOrientation 为 false 时初始化消息处理任务
     */
    public static void init(Context context, final String Ak, OnInitResultListener onInitResultListener, boolean isRemoveScreenOrientation) {
        mContext = context.getApplicationContext();
        // If the check already passed or the package is trusted, the listener is called at once on
        // the caller's thread with result 1. Otherwise verificationAK calls it later from its
        // worker thread, so a listener must not assume it runs on the main thread.
        if (sdkCheckPass || ServerConfig.isTrustedPackage(context.getPackageName())) {
            sdkCheckPass = true;
            initResult = 1;
            if (onInitResultListener != null) {
                onInitResultListener.onResult(1, "", null);
            }
        } else {
            verificationAK(Ak, onInitResultListener);

        }
        // Passing true only skips the HandleMessageTask setup; the key check is not affected.
        if (!isRemoveScreenOrientation) {
            initTask(context);
        }
    }

    /**
     * 设置测试模式
     * @param isTestEnvironment isTestEnvironment
     */
    public static void setTestMode(boolean isTestEnvironment) {
        ServerConfig.setTestMode(isTestEnvironment);

    }

    /**
     * 初始化 任务
     * @param context
     */
    private static void initTask(Context context) {
        // Runs on every call of the listener-based init, and each call creates a new
        // HandleMessageTask.
        HandleMessageTask r = new HandleMessageTask();
        r.init(context);
    }

    /**
     * ak 进行服务端获取
     * @param Ak                   Ak
     * @param onInitResultListener 初始化结果监听
     */
    private static void verificationAK(String Ak, OnInitResultListener onInitResultListener) {
        // Without a context no request is made and the listener is never called, so initResult
        // keeps its previous value.
        if (mContext == null) {
            Logger.logError("Initialization parameter error!");
            return;
        }
        // The URL, package name and key are read before the thread starts, so clearing mContext
        // later does not affect a request already running.
        final String httpUrl = ServerConfig.getBaseUrl() + "/User/CheckAkBySDK";
        final String appPackName = mContext.getPackageName();
        final String ak = Ak;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The body is the URL-encoded key followed by the encoded package name in an
                    // appPackName field. URLEncoder.encode without a charset argument uses the
                    // platform default encoding.
                    String parm = "" + URLEncoder.encode(ak) + "&appPackName=" + URLEncoder.encode(appPackName);
                    HttpURLConnection conn = getHttpConnectConfig(httpUrl, parm);
                    // getResponseCode completes the request written in getHttpConnectConfig and
                    // blocks this worker thread until the server answers or the connection fails.
                    int code = conn.getResponseCode();
                    if (code == 200) {
                        String result = getRequestResult(conn);
                        Logger.logInfo("" + result + "   " + conn.getResponseMessage());
                        // Only the first response line is tested, with a case-sensitive prefix.
                        // For example, "truex" passes, while "True" or a leading space fails and
                        // reports result 2 with the line as the message. A body with no line
                        // yields null, so startsWith throws and the catch reports result 3.
                        if (result.startsWith("true")) {
                            sdkCheckPass = true;
                            initResult = 1;
                            if (onInitResultListener != null)
                                onInitResultListener.onResult(1, "", null);
                        } else {
                            sdkCheckPass = false;
                            initResult = 2;
                            if (onInitResultListener != null)
                                onInitResultListener.onResult(2, result, null);
                        }
                        Logger.logInfo("sdkCheckPass:" + sdkCheckPass);
                    } else {
                        // A non-200 status reports result 2 with the HTTP message and leaves
                        // sdkCheckPass unchanged.
                        initResult = 2;
                        if (onInitResultListener != null)
                            onInitResultListener.onResult(2, conn.getResponseMessage(), null);
                        Logger.logError("code is not 200 ,code is " + code + "  " + conn.getResponseMessage());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Connection failures, stream errors and the null-body case all end here as
                    // result 3, with the exception passed to the listener.
                    initResult = 3;
                    if (onInitResultListener != null)
                        onInitResultListener.onResult(3, "", e);
                    Logger.logError("Server request exception!" + "  " + e);
                }
            }
        });
        thread.start();
    }


    /**
     * 获取设备信息，用http请求
     * @param Ak                  Ak
     * @param smartGuid           设备Id
     * @param deviceMac           设备蓝牙地址
     * @param mGetDeviceResultListener mGetDeviceResultListener获取设备信息
     */
    public static void getDeviceInfoFromServer(final String Ak,final String smartGuid,final String deviceMac, final OnGetDeviceResultListener mGetDeviceResultListener){
        Logger.logDebug(" smartGuid  "+smartGuid);
        // This branch runs only when there is no context, and errorBaseCheck then always returns
        // -1002. So the call logs and returns with no request and no callback. When a context is
        // set, the request goes ahead whether or not the key check has passed.
        if(mContext==null){
            int result = errorBaseCheck();
            if(result!=1){
                Logger.logError("Initialization parameter error!");
                return;
            }
        }

        final String httpUrl = ServerConfig.getBaseUrl() + "/Home/GetDeviceInfo";
                Logger.logDebug("  httpURL "+httpUrl);
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try
                {
                    String deviceId;
                    // A non-empty smartGuid is sent as quaveroID and deviceMac is ignored.
                    // Otherwise deviceMac is sent as quaveroBlueTooth, even when it is null.
                    if (!TextUtils.isEmpty(smartGuid)) {
                        deviceId = "&quaveroID=" + smartGuid;
                    } else {
                        deviceId = "&quaveroBlueTooth=" + deviceMac;
                    }
                    // The key and the timestamp are URL-encoded, but the device field is appended
                    // as built above.
                    String parm = "" + URLEncoder.encode(Ak)+"&timestamp="+URLEncoder.encode(TimeFormatUtil.formatTimestamp(System.currentTimeMillis()))+deviceId;
                    HttpURLConnection conn = getHttpConnectConfig(httpUrl,parm);
                    // The listener is called only on status 200, with whatever jsonStrToObject
                    // returns. Other statuses and exceptions are only logged, so a caller waiting
                    // on the listener gets no signal.
                    if(conn.getResponseCode() == 200)
                    {
                        String result = getRequestResult(conn);
                        Logger.logDebug(" result "+result);
                        DeviceInfo deviceInfo = (DeviceInfo) DeviceInfo.jsonStrToObject(result,DeviceInfo.class);
                        if(mGetDeviceResultListener!=null)
                            mGetDeviceResultListener.deviceInfo(deviceInfo);

                    } else {
                        Logger.logError(" --- "+ conn.getResponseMessage());
                    }

                } catch(Exception e) {
                    e.printStackTrace();
                    Logger.logError("Server request exception!" + "  " + e);
                }
            }
        });
        thread.start();


    }

    /**
     * 从服务端获取固件版本信息
     * @param Ak                  Ak
     * @param versionName         versionName 版本
     * @param mOnGetFwInfoListener fwInfo 流程监听
     */
    public static void getFwFromServer(final String Ak,final String versionName, final OnGetFwInfoListener mOnGetFwInfoListener){
        Logger.logDebug(""+Ak+"  versionName "+versionName);
        if(mContext==null){
            int result = errorBaseCheck();
            if(result!=1){
                Logger.logError("Initialization parameter error!");
                return;
            }
        }

        final String httpUrl = ServerConfig.getBaseUrl() + "/Home/GetFirmwareUpgrade";
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try
                {
                    // versionName is appended as the swpackage field without URL encoding.
                    String par = "&swpackage=" + versionName;
                    String parm = "" + URLEncoder.encode(Ak)+"&timestamp="+URLEncoder.encode(TimeFormatUtil.formatTimestamp(System.currentTimeMillis()))+par;
                    HttpURLConnection conn = getHttpConnectConfig(httpUrl,parm);
                    Log.d("Test"," httpUrl  "+httpUrl);
                    int code = conn.getResponseCode();
                    if(code == 200)
                    {
                        String result = getRequestResult(conn);
                        FirmwareInfo firmwareInfo = (FirmwareInfo)FirmwareInfo.jsonStrToObject(result,FirmwareInfo.class);
                        // The null test only guards the log line; the listener receives the parsed
                        // value either way.
                        if(firmwareInfo!=null){
                            Logger.logDebug(" firmwareInfo "+firmwareInfo);
                        }
                        if(mOnGetFwInfoListener!=null)
                        mOnGetFwInfoListener.fwInfo(firmwareInfo);

                    } else {
                        Logger.logError("code is not 200 ,code is " + code + "  " + conn.getResponseMessage());
                    }

                } catch(Exception e) {
                    e.printStackTrace();
                    Logger.logError("Server request exception!" + "  " + e);
                }
            }
        });
        thread.start();
    }

    /**
     * Opens a POST connection with a 10000 ms connect timeout and fixed headers, and writes the
     * whole body before returning. Content-Length comes from the string length, which equals the
     * byte count written below only when every character is single-byte, as in URL-encoded text.
     * The output stream is left open, and the exchange finishes when the caller first reads the
     * response code.
     */
    private static HttpURLConnection getHttpConnectConfig(String httpUrl, String postData) throws IOException {
        URL url =new URL(httpUrl);
        HttpURLConnection conn =(HttpURLConnection) url.openConnection();
        conn.setRequestMethod("POST");
        conn.setConnectTimeout(10000);
        Logger.logDebug("body  "+postData);
        conn.setRequestProperty("Content-Length", String.valueOf(postData.length()));
        conn.setRequestProperty("Cache-Control", "max-age=0");
        conn.setRequestProperty("Origin", "http://open.printsdk.example");
        conn.setDoOutput(true);
        // getBytes without a charset argument uses the platform default encoding.
        conn.getOutputStream().write(postData.getBytes());
        return conn;
    }

    /**
     * Sends the same request as verificationAK, but only updates sdkCheckPass, with no listener
     * and no initResult. Its outcome shows only in later errorBaseCheck results. A non-200 status
     * or an exception leaves the flag as it was.
     */
    private static void doPost(final String Ak) {
        if(mContext==null){
            Logger.logError("Initialization parameter error!");
            return;
        }
        final String httpUrl = ServerConfig.getBaseUrl() + "/User/CheckAkBySDK";
        final String appPackName = mContext.getPackageName();
        final String ak = Ak;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String parm = "" + URLEncoder.encode(ak) + "&appPackName=" + URLEncoder.encode(appPackName);
                    HttpURLConnection conn = getHttpConnectConfig(httpUrl,parm);
                    int code = conn.getResponseCode();
                    if (code == 200) {
                        String result = getRequestResult(conn);
                        Logger.logInfo("" + result + "   " + conn.getResponseMessage());
                        if (result.startsWith("true")) {
                            sdkCheckPass = true;
                        } else {
                            sdkCheckPass = false;
                        }
                        Logger.logInfo("sdkCheckPass:" + sdkCheckPass);
                    } else {
                        Logger.logError("code is not 200 ,code is " + code + "  " + conn.getResponseMessage());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.logError("Server request exception!" + "  " + e);
                }
            }
        });
        thread.start();
    }

    /**
     * 获取 post return
     * @param conn conn
     * @return return string
     * @throws IOException
     */
    private static String getRequestResult(HttpURLConnection conn) throws IOException {
        // Reads only the first line of the body and drops any later lines. readLine returns null
        // for an empty body. The reader decodes with the default charset, and closing the input
        // stream ends the reader's source as well.
        InputStream inputStream = conn.getInputStream();
        BufferedReader br = new BufferedReader(new InputStreamReader(inputStream));
        String result = br.readLine();
        inputStream.close();
        return result;
    }

    /**
     * 基础检测，在 错误时返回非1 的错误码
     * @return
     */
    private static int errorBaseCheck() {
        // The context is tested before the key check. An SDK without a context therefore reports
        // -1002 even if a check passed earlier, as after exitApp. With a context but a pending or
        // failed check the result is -1001, and 1 means both conditions hold.
        if (mContext == null) {
            Logger.logError("GTx is not initialized!");
            return -1002;
        } else if (!sdkCheckPass) {
            Logger.logError("App permission verification failed!");
            return -1001;
        }
        Logger.logError("App permission ak verification success!");
        return 1;
    }

    /**
     * 退出 App
     */
    public static void exitApp() {
        //清空静态变量
        mContext = null;
        // Clearing mContext makes every guarded call answer -1002 until init runs again.
        // sdkCheckPass is not reset, so the next init skips the server check.
        BleUtil.getInstance().setmHandler(null);
        BleUtil.getInstance().disconnect();
    }

    /**
     * 获取初始化结果 <br/>
     * -1 未初始化 <br/>
     * 1 Ak检测成功
     * 2 Ak检测失败
     * 3 Ak服务请求失败
     * @return 初始化返回结果
     */
    public static int getInitState(){
        // -1 means neither the listener-based init nor verificationAK has run. 1 is a pass, 2 is a
        // rejected key or a non-200 status, and 3 is a request exception. The first init overload
        // never changes this value.
        Logger.logDebug(" init Result "+initResult);
        return initResult;
    }

    /**
     * 获取已连接设备
     * @return 设备, 未连接返回 null
     */
    public static BluetoothDevice getConnectDevice(){
        BluetoothDevice device = null;
        // The device is returned only while BluetoothUtil reports state 3. In any other state the
        // result is null, even if the utility still holds a device.
        if(BluetoothUtil.getInstance().getState()== 3)
        device = BluetoothUtil.getInstance().getConnectDevice();
        return device;
    }

    /**
     * 设置是否搜索全部设备
     * @param isAll 是，否
     */
    public static void searchAllDevice(boolean isAll) {
        // Only sets a static flag on FindDeviceTask; nothing is queued or started here.
        FindDeviceTask.isAllDevice = isAll;
    }

    /**
     * 搜索蓝牙设备
     * @param listener 监听发现 蓝牙设备
     */
    public static void searchBluetoothDevices(final OnBluetoothFindListener listener, Dialog dialog) {
        // The dialog is shown before any check, and this method never dismisses it, including on
        // the early returns below.
        if (dialog != null) {
            dialog.show();
        }
        int result = errorBaseCheck();
        if (result != 1) {
            // On failure the listener receives the error code, a null device and 0 as the short
            // value.
            if (listener!=null)
                listener.returnResult(errorBaseCheck(), null,(short) 0);
            return;
        }
        // When Bluetooth is off, a system enable request is started and the search is dropped
        // without a callback. The caller must search again once the user has enabled Bluetooth.
        if (!openBluetooth()) return;
        TaskControl.getTaskControl().inputFindTask(listener);
    }


    /**
     * 停止搜索设备
     */
    public static void stopSearchDevice() {
        TaskControl.getTaskControl().inputStopFindTask();
    }


    /**
     * 连接蓝牙设备
     * @param listener                 连接监听
     * @param device                   设备
     * @param connectSuccessDailigDraw 连接设备时的等待框
     */
    public static void connectBluetoothDevice(OnCodeListener listener, BluetoothDevice device, Dialog connectSuccessDailigDraw) {
        int result = errorBaseCheck();
        if (result != 1) {
            if (listener!=null)
            listener.returnResult(errorBaseCheck());
            return;
        }
        //刷新连接界面
        DeviceStateTask.getInstance().sendBlueToothState(9);
        // The state 9 update above reaches device state listeners before this task is queued, so
        // it is sent even if the connection later fails. The connection result arrives through the
        // listener.
        TaskControl.getTaskControl().inputConnectTask(device, listener);
        return;
    }


    /**
     * 获取设备详细信息
     * @param listener listener
     */
    public static void getDeviceInfo(final OnDeviceInfoListener listener) {
        // Same guard as the other device calls. On failure the listener gets the code, here with
        // null info, and nothing is queued. errorBaseCheck runs a second time to produce the value
        // passed back.
        int result = errorBaseCheck();
        if (result != 1) {
            if (listener!=null)
            listener.returnResult(errorBaseCheck(), null);
            return;
        }
        Log.d("", "getDevice  info ");
        // true requests device details. getPaperInfo queues the same task with false.
        TaskControl.getTaskControl().inputHandTask(true, listener);
    }

    /**
     * 获取设备纸张信息
     * @param listener listener
     */
    public static void getPaperInfo(final OnDeviceInfoListener listener) {
        int result = errorBaseCheck();
        if (result != 1) {
            if (listener!=null)
            listener.returnResult(errorBaseCheck(), null);
            return;
        }
        TaskControl.getTaskControl().inputHandTask(false, listener);
    }


    /**
     * 更新固件
     * @param firmwarePackagePath 固件文件路径
     * @param paperType           纸型
     * @param listener            更新固件流程监听
     */
    public static void updateFw(final String firmwarePackagePath, final int paperType, final OnUpdateFwListener listener){
        Logger.logInfo("");
        int result = errorBaseCheck();
        if (result != 1) {
            if (listener!=null)
            listener.returnResult(errorBaseCheck(), 0);
            return;
        }
        Logger.logInfo("  updateFw 更新固件 >>>>>>>>>>>>>>>>>>>>>>>> ");
        // The flag is set before queuing, so it is already true while the task waits behind
        // others. Nothing in this class clears it.
        UpdateFwTask.isLoadingFw = true;
        TaskControl.getTaskControl().inputUpdateTask(firmwarePackagePath,paperType, listener);
    }

    /**
     * 设置自动关机时间
     * @param listener listener
     * @param minute minute
     * @param dialog dialog
     */
    public static void setAutoShutdown(OnCodeListener listener, int minute,Dialog dialog) {
        int result = errorBaseCheck();
        if (result != 1) {
            if (listener!=null)
            listener.returnResult(errorBaseCheck());
            return;
        }
        // Setting type 2 carries the minute count unchanged; no range check is made here.
        TaskControl.getTaskControl().inputSettingTask(2, minute,listener);
    }

    /**
     * 设置打印机灯
     * @param listener listener
     * @param on on
     * @param dialog dialog
     */
    public static void setDeviceLed(OnCodeListener listener, boolean on,Dialog dialog) {
        int result = errorBaseCheck();
        if (result != 1) {
            if (listener!=null)
            listener.returnResult(errorBaseCheck());
            return;
        }
        // Setting type 1, with value 1 for on and 0 for off.
        TaskControl.getTaskControl().inputSettingTask(1, on?1:0, listener);

    }

    /**
     * 设置电量值
     * @param listener listener
     * @param percent percent
     * @param dialog dialog
     */
    public static void setBatteryValue(OnCodeListener listener,int percent,Dialog dialog){
        int result = errorBaseCheck();
        if (result != 1) {
            if (listener!=null)
            listener.returnResult(errorBaseCheck());
            return;
        }
        // Setting type 5, with the percent passed on without a range check.
        TaskControl.getTaskControl().inputSettingTask(5, percent, listener);
    }

    /**
     * 通用设备参数设置
     * @param listener listener
     * @param type 设置类型
     * @param value 设置值
     * @param dialog dialog
     */
    public static void setDeviceParam(OnCodeListener listener, int type, int value, Dialog dialog) {
        int result = errorBaseCheck();
        if (result != 1) {
            if (listener!=null)
            listener.returnResult(errorBaseCheck());
            return;
        }
        // General form of the setters above, where the caller picks the type number. For example,
        // type 1 with value 0 queues the same setting as setDeviceLed(listener, false, dialog).
        TaskControl.getTaskControl().inputSettingTask(type, value, listener);
    }

    /**
     * 设置打印机浓度
     * @param listener listener
     * @param deep deep
     * @param dialog
     * @return
     */

    public static boolean setPrintDeep(OnCodeListener listener, int deep,Dialog dialog) {
        int result = errorBaseCheck();
        if (result != 1) {
            if (listener!=null)
            listener.returnResult(errorBaseCheck());
            return false;
        }
        // Setting type 0. Unlike the other setters, this returns whatever
        // inputSettingTaskWithState reports, and false when the guard fails.
        return TaskControl.getTaskControl().inputSettingTaskWithState(0, deep,listener);
    }

    /**
     * 设置打印机浓度（新指令）
     * @param listener listener
     * @param level level
     * @param dialog dialog
     */

    public static void setPrintDeepNew(OnCodeListener listener, int level,Dialog dialog) {
        int result = errorBaseCheck();
        if (result != 1) {
            if (listener!=null)
            listener.returnResult(errorBaseCheck());
            return;
        }
        // Setting type 4 with the level, separate from type 0 used by setPrintDeep.
        TaskControl.getTaskControl().inputSettingTask(4, level, listener);
    }

    /**
     * 上传图片到设备，数据超过 81920 字节时返回 -1006
     * @param pic pic
     * @param listener 监听回调
     */
    public static void setPic(String pic,int type,int index,OnCodeListener listener){
        // No errorBaseCheck runs here. The limit applies to the converted byte array, not to the
        // string. For example, 81920 bytes is queued, while 81921 calls the listener directly with
        // -1006 and queues nothing.
        byte[] data = DataEncodeUtil.stringToBytes(pic);
        if (data.length > 81920){
            listener.returnResult(-1006);
        }else {
            TaskControl.getTaskControl().inputUpdataIconTask(data,type,index,listener);
        }

    }

    /**
     * 保存用户 Id 到设备
     * @param userId userId
     * @param listener listener
     */
    public static void saveUserId(String userId,OnCodeListener listener){
        // Reuses the upload task with type 0 and index 0. The id is encoded with the platform
        // default charset, and no length limit is applied.
        byte[] data = userId.getBytes();
        TaskControl.getTaskControl().inputUpdataIconTask(data,0,0,listener);
    }



    /**
     * 清除设备上存储的图片
     * @param indexType indexType
     * @param listener listener
     */
    public static void clerDevicePic(int indexType,OnCodeListener listener){
        // Queues the same upload task with null data and the given type; the index is always 0.
        TaskControl.getTaskControl().inputUpdataIconTask(null,indexType,0,listener);

    }

    /**
     * 打印纯文本
     * @param listener listener
     * @param content content
     * @param isBold isBold
     * @param isUnderline isUnderline
     * @param dialog dialog
     */
    public static void printText(OnCodeListener listener, String content, boolean isBold, boolean isUnderline,Dialog dialog) {
        int result = errorBaseCheck();
        if (result != 1) {
            if (listener!=null)
            listener.returnResult(errorBaseCheck());
            return;
        }
        // Checks run in this order: the guard codes, then 4 for null or empty text, then 5 for
        // more than 50000 chars. Exactly 50000 chars is printed. The length counts UTF-16 units,
        // not visible characters.
        if (content == null || content.length() == 0) {
            if (listener!=null)
                listener.returnResult(4);
            return;
        }
        if (content.length() > 50000) {
            if (listener!=null)
                listener.returnResult(5);
            return;
        }
        // Element type 1 carries the text. Bold and underline are set on the element before it is
        // queued.
        GTXScripElement scripElement = new GTXScripElement(1, content);
        scripElement.setBold(isBold);
        scripElement.setUnderline(isUnderline);
        TaskControl.getTaskControl().inputPrintTask(scripElement, listener);
    }

    /**
     * 打印图片
     * @param listener listener
     * @param imgUrl   imgUrl
     * @param dialog   dialog
     */
    public static void printImage(OnCodeListener listener, String imgUrl,Dialog dialog) {
        int result = errorBaseCheck();
        if (result != 1) {
            if (listener!=null)
            listener.returnResult(errorBaseCheck());
            return;
        }
        // Element type 5 carries the image URL as given. Unlike printText, no null or empty check
        // is made here.
        GTXScripElement scripElement = new GTXScripElement(5, imgUrl);
        TaskControl.getTaskControl().inputPrintTask(scripElement, listener);
    }

    /**
     * 图文混排
     * @param listener     listener
     * @param gtxScripList gtxScripList
     * @param dialog       dialog
     * @return true: 方法执行正确， false： 方法执行过程中出现错误
     */

    public static boolean printMixing(OnCodeListener listener, List<GTXScripElement> gtxScripList,Dialog dialog) {
        int result = errorBaseCheck();
        if (result != 1) {
            if (listener!=null)
            listener.returnResult(errorBaseCheck());
            return false;
        }
        // A null or empty list reports 6 and returns false. Otherwise the value returned by the
        // queuing call is passed back.
        if (gtxScripList == null || gtxScripList.size() == 0) {
            if (listener!=null)
            listener.returnResult(6);
            return false;
        }

        return TaskControl.getTaskControl().inputPrintTask(gtxScripList, listener);
    }

    /**
     * 自定义图文混排
     * @param listener listener
     * @param gtxScrip gtxScrip
     */
    public static void inputAutoScrip(OnCodeListener listener, GTXScrip gtxScrip) {
        int result = errorBaseCheck();
        if (result != 1) {
            if (listener!=null)
            listener.returnResult(errorBaseCheck());
            return;
        }
        // The listener is used only when the guard fails; the script is queued without it.
        TaskControl.getTaskControl().inputAutoScrip(gtxScrip);
    }

    /**
     * 停止当前所有任务
     */
    public static void stopAllTask(){
        TaskControl.getTaskControl().inputStopAllTask();
    }

    /**
     * 只停止当前任务执行线程
     */
    public static void stopHandle(){
        TaskControl.getTaskControl().inputStopHandle();
    }

    /**
     * 中断正在进行的打印
     */
    public static void interruptPrint() {
        // Goes straight to the PrintTask singleton rather than through TaskControl.
        PrintTask.getPrintTask().interruptPrint();
    }

    private static boolean openBluetooth() {
        // The application context can start an activity only with FLAG_ACTIVITY_NEW_TASK. The
        // method returns false at once and does not wait for the user's answer.
        if (!BleUtil.getInstance().getBluetoothAdapter().isEnabled()) {
            Intent enabler = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);   //弹出对话框提示用户是后打开
            enabler.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(enabler);
            return false;
        }
        return true;
    }

    /**
     * 断开连接的设备
     */
    public static void disConnectDevice() {
        // Calls BluetoothUtil directly with no guard, while exitApp disconnects through BleUtil.
        BluetoothUtil.getInstance().disconnect();
    }


    /**
     * 异步将图片转换成打印数据
     */
    public static void doImageToData(final OnImageToDataListener onImageToDataListener, Bitmap bitmap, int operation, Dialog dialog, int derateWidth) {
        int result = errorBaseCheck();
        if (result != 1) {
            if (onImageToDataListener!=null)
                onImageToDataListener.returnResult(null,null,errorBaseCheck());
            return;
        }
        // Both doImageToData overloads share this slot, so a Bitmap job in progress also blocks a
        // File job. The blocked call neither queues work nor calls its listener.
        if (doImageToDataAsyncTask != null) {
            Logger.logWarning("The task already exists!");
            return;
        }
        doImageToDataAsyncTask = new DoImageToDataAsyncTask(mContext, bitmap, operation, dialog, derateWidth);
        doImageToDataAsyncTask.execute();
        doImageToDataAsyncTask.setOnTaskReturnListener(onImageToDataListener);
    }

    /**
     * 异步将图片文件转换成打印数据
     */
    public static void doImageToData(final OnImageToDataListener onImageToDataListener, File imgFile, int operation, Dialog dialog, int derateWidth) {
        int result = errorBaseCheck();
        if (result != 1) {
            if (onImageToDataListener!=null)
            onImageToDataListener.returnResult(null,null,errorBaseCheck());
            return;
        }
        if (doImageToDataAsyncTask != null) {
            Logger.logWarning("The task already exists!");
            return;
        }
        doImageToDataAsyncTask = new DoImageToDataAsyncTask(mContext, imgFile, operation, dialog, derateWidth);
        doImageToDataAsyncTask.execute();
        doImageToDataAsyncTask.setOnTaskReturnListener(onImageToDataListener);
    }

    /**
     * 同步进行图片滤镜处理
     */
    public static ImageData doImageFilter(Bitmap img, int Param, Dialog dialog) {
        // No guard runs here. Processing happens on the caller's thread with the current mContext,
        // which is null before init.
        return DoImageSync.doImageFilter(mContext, img, Param, dialog);
    }

    /**
     * 异步进行图片滤镜处理
     */
    public static void doImageToFilter(final OnImageToFilterListener onImageToFilterListener, Bitmap img, int Param, Dialog dialog) {
        int result = errorBaseCheck();
        if (result != 1) {
            if (onImageToFilterListener!=null)
            onImageToFilterListener.returnResult(null,errorBaseCheck());
            return;
        }
        if (doImageToFilterAsyncTask != null) {
            Logger.logWarning("The task already exists!");
            return;
        }
        // The listener is attached before execute, so it is in place before the task starts.
        doImageToFilterAsyncTask = new DoImageToFilterAsyncTask(mContext, img, Param, dialog);
        doImageToFilterAsyncTask.setOnTaskReturnListener(onImageToFilterListener);
        doImageToFilterAsyncTask.execute();

    }

    /**
     * 同步进行图片抖动处理
     */
    public static ImageData doImageToDither(Bitmap img, Dialog dialog,int deviceImgPixel,boolean showDialog) {
        // Like doImageFilter, this runs on the caller's thread without errorBaseCheck and uses the
        // current mContext.
        return DoImageSync.doImageDither(mContext, img, dialog,deviceImgPixel,showDialog);
    }

    /**
     * 异步进行图片抖动处理
     */
    public static void doImageToDither(final OnImageToDitherListener onImageToDitherListener, Bitmap img, Dialog dialog,int deviceImgPixel,boolean showDialog) {
        Logger.logVerbose("deviceImgPixel:"+deviceImgPixel);
        int result = errorBaseCheck();
        if (result != 1) {
            if (onImageToDitherListener!=null)
            onImageToDitherListener.returnResult(null,null,errorBaseCheck());
            return;
        }
        if (doImageToDitherAsyncTask != null) {
            Logger.logWarning("The task already exists!");
            return;
        }
        // Same single-slot rule as the other asynchronous image calls: this slot must be empty for
        // a new dither job to start.
        doImageToDitherAsyncTask = new DoImageToDitherAsyncTask(mContext, img, dialog,deviceImgPixel,showDialog);
        doImageToDitherAsyncTask.setOnTaskReturnListener(onImageToDitherListener);
        doImageToDitherAsyncTask.execute();

    }
    /***************************************************************
     * 以下为设置域
     ***************************************************************/


    public static void setDoImageToDataAsyncTask(DoImageToDataAsyncTask doImageToDataAsyncTask) {
        // Public so that code outside the task slots, such as onDestroy, can empty the slot and
        // allow a new job.
        GTX.doImageToDataAsyncTask = doImageToDataAsyncTask;
    }

    public static void setDoImageToFilterAsyncTask(DoImageToFilterAsyncTask doImageToFilterAsyncTask) {
        GTX.doImageToFilterAsyncTask = doImageToFilterAsyncTask;
    }

    public static void setDoImageToDitherAsyncTask(DoImageToDitherAsyncTask doImageToDitherAsyncTask) {
        GTX.doImageToDitherAsyncTask = doImageToDitherAsyncTask;
    }

    //App 退出时调用
    public static void onDestroy() {
        // Each running job is told to exit and its slot is emptied, so image calls made afterwards
        // can start new jobs. Empty slots are skipped.
        if (doImageToDataAsyncTask != null) {
            doImageToDataAsyncTask.exitTask();
            GTX.setDoImageToDataAsyncTask(null);
        }
        if (doImageToFilterAsyncTask != null) {
            doImageToFilterAsyncTask.exitTask();
            GTX.setDoImageToFilterAsyncTask(null);
        }
        if (doImageToDitherAsyncTask != null) {
            doImageToDitherAsyncTask.exitTask();
            GTX.setDoImageToDitherAsyncTask(null);
        }
    }

    /**
     * 恢复图片滤镜参数为默认
     */
    public static void resetAllImageFilterParam() {
        ImageFilterConfig.resetDefaults();
    }

    /**
     * 修改指定滤镜参数
     * @param filterType 滤镜类型
     * @param param      滤镜参数
     */
    public static void setImageFilterParam(int filterType ,float param){
        // Only forwards to ImageFilterConfig; no range or type check is made here.
        ImageFilterConfig.setFilterParam(filterType,param);
    }

    /**
     * 设置设备状态监听
     */
    public static void setDeviceStateListener(OnDeviceStateListener onDeviceStateListener) {
        // The listener is registered on the DeviceStateTask singleton, which also sends the state
        // 9 update during connectBluetoothDevice.
        DeviceStateTask.getInstance().setListener(onDeviceStateListener);
    }

    /**
     * 删除设备状态监听
     */
    public static void unRegisterDeviceStateListener(OnDeviceStateListener onDeviceStateListener) {
        DeviceStateTask.getInstance().unRegisterListener(onDeviceStateListener);
    }

    /**
     * 转换原图成灰度图片
     */
    public static Bitmap convertToBlackWhite(Bitmap img) {
        return BitmapUtils.toGrayscale(img);
    }

    /**
     * 文字增强
     *
     * @param srcImgPath 源图路径
     * @param desImgPath 目标位置
     * @return 处理结果
     */
    public static boolean textEnhancement(String srcImgPath, String desImgPath) {
        // Works on file paths and returns the boolean reported by BitmapUtils.enhanceText.
        return BitmapUtils.enhanceText(srcImgPath, desImgPath);
    }


    /**
     * 图片二值化
     *
     * @param srcImgPath 原图路径
     * @param desImgPath 目标图片
     */
    public static void textImgAdaptiveThreshold(String srcImgPath, String desImgPath) {
        // Works on file paths and returns nothing, so the caller cannot tell from this call
        // whether the output was written.
        BitmapUtils.adaptiveBinarizeFile(srcImgPath, desImgPath);
    }


    /**
     * 将图片转换成灰度图
     *
     * @param srcImgPath :源图片
     * @param desImgPath :保存转换图片的路径
     * @return 返回转换后的bitmap
     */
    public static Bitmap imageGray(String srcImgPath, String desImgPath) {
        // Converts the file at srcImgPath, saves to desImgPath and returns the bitmap produced by
        // BitmapUtils.
        return BitmapUtils.convertToGrayAndLoad(srcImgPath, desImgPath);
    }

    /**
     * 将图片按宽度处理后编码成字符串
     *
     * @param scrip scrip
     * @param width width
     */
    public static String doImgScrip(Bitmap scrip, int width) {
        Bitmap imgBitmap = null;
        try {
            // A scaling failure is printed and swallowed. imgBitmap then stays null and an empty
            // string is returned instead of an exception.
            imgBitmap = BitmapUtils.scaleToWidth(scrip, width);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (imgBitmap != null) {
            BitmapDataEncoder encoder = new BitmapDataEncoder();
            byte[] bitmapData = encoder.encode(imgBitmap);
            // The encoded bytes become text through DataEncodeUtil, the same utility setPic uses
            // with stringToBytes.
            String data = DataEncodeUtil.bytesToString(bitmapData);
            return data;
        }
        return "";
    }

    /**
     * 返回Ak对应的编码字符串
     *
     * @return 对应ak的编码字符串
     */
    public static char[] resolveKey(String ak){
        // A new BitmapJniUtil is created on each call, and its result is returned unchanged.
        BitmapJniUtil util = new BitmapJniUtil();
        char[] reAk= util.resolveKey(ak);
        return reAk;
    }


}
