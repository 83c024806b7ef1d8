/*
 * Performs the handshake or device-info exchange with the connected device and blocks the calling
 * thread until a reply arrives or 15 seconds pass. hand writes the command and then checks the
 * volatile result every 100 ms. sendToMain, called from the handler when a reply comes in, parses
 * it into a GTXDeviceInfo, sets result and clears whileEnable so the wait ends. sendToMain and
 * stopHand both reset TaskControl slot 4 to -1. The listener receives 1 for a parsed reply, -1004
 * for a short reply, or -1003 for a reply that arrives after a timeout. On timeout, hand itself
 * posts what=4 to the caller's handler.
 */
package cn.quavero.gtx.task;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.quavero.gtx.GTX;
import cn.quavero.gtx.GTXDeviceInfo;
import cn.quavero.gtx.listener.OnBluetoothListener;
import cn.quavero.gtx.listener.OnDeviceInfoListener;
import cn.quavero.gtx.util.BluetoothUtil;
import cn.quavero.gtx.util.ByteArrayUtil;
import cn.quavero.gtx.util.ByteUtil2;
import cn.quavero.gtx.util.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * 用于"握手"任务
 */
public class HandTask {
    OnDeviceInfoListener listenerHand;
    /**
     * A lazily created singleton, so hand and the handler's later sendToMain work on the same
     * result and flags.
     */
    static HandTask handTask;

    //通过isDeviceInfo判断是获取设备信息还是直接握手
    boolean isDeviceInfo;

    public static HandTask getHandTask() {
        if (handTask == null) {
            handTask = new HandTask();
        }
        return handTask;
    }

    /**
     * -1000 means still waiting, -1003 timed out, -1004 reply rejected, and 1 parsed; volatile so
     * the polling loop in hand sees the value set by sendToMain.
     */
    volatile int result = -1000;


    public void hand(boolean isDeviceInfo, Handler mHandler, OnDeviceInfoListener listener, OnBluetoothListener onBluetoothListener) {
        this.listenerHand = listener;
        // Installed before any command is written so callbacks for that command reach the given
        // listener.
        BluetoothUtil.getInstance().setBluetoothListener(onBluetoothListener);

        if (GTX.getConnectDevice() != null) {
            // Reset before the command is written, so a reply arriving right after it ends the wait.
            result = -1000;
            whileEnable = true;
            String deviceName = GTX.getConnectDevice().getName();
            //Cubinote设备不发送指令
            if (!TextUtils.isEmpty(deviceName) && !deviceName.startsWith("Cubinote-")) {
                this.isDeviceInfo = isDeviceInfo;
                if (isDeviceInfo) {
                    Logger.logDebug("获取设备信息");
                    //获取设备信息
                    BluetoothUtil.getInstance().write(ByteArrayUtil.getDeviceInfoCmd());
                } else {
                    BluetoothUtil.getInstance().write(ByteArrayUtil.getHandshakeCmd());
                }
                Logger.logInfo("发送数据 获取设备信息 isDeviceInfo：" + isDeviceInfo);
            }
        } else {
            // With no device, a result left at -1003 by an earlier timeout is reported at once
            // instead of waiting again.
            if (result == -1003) {
                Logger.logError("握手任务：设置超时");
                Message msg = mHandler.obtainMessage(4);
                mHandler.sendMessage(msg);
                return;
            }
            result = -1000;
            whileEnable = true;
        }
        // mTime counts completed 100 ms sleeps; an interrupted sleep throws before the increment,
        // so it is not counted and the loop simply continues.
        int mTime = 0;//时间，小于某个值时不允许超时
        while (whileEnable) {
            try {
                Thread.sleep(100);
                mTime++;
                // Any change from -1000, made by sendToMain, ends the wait early; stopHand ends it
                // instead by clearing whileEnable.
                if (result != -1000) {
                    break;
                } else if (mTime < 150) {//超时时间,150*100=15000=15秒
                    continue;
                }
                // Marking -1003 makes a late sendToMain skip parsing.
                if (result == -1000) {
                    result = -1003;
                }
                break;
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // Only the timeout path posts what=4; if stopHand ended the loop, result stays -1000 and
        // nothing is posted.
        if (result == -1003) {
            Logger.logError("握手任务：设置超时");
            Message msg = mHandler.obtainMessage(4);
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Cleared by sendToMain and stopHand to end the polling loop in hand.
     */
    volatile boolean whileEnable = true;

    public void sendToMain(byte[] bytes) {
        Logger.logInfo("返回数据 isDeviceInfo：" + isDeviceInfo);
        GTXDeviceInfo gtxDeviceInfo = null;
        // A reply after a timeout is not parsed, and the listener still gets -1003 with null info.
        if (result != -1003) {
            // Rejection is assumed until a payload of at least 7 bytes is parsed; for example, a
            // 6-byte reply leaves -1004.
            result = -1004;
            if (bytes != null && bytes.length >= 7) {//返回的数据至少7位
                if (isDeviceInfo) {
                    int elec = -1;

                    if (GTX.getConnectDevice() != null) {
                        String deviceName = GTX.getConnectDevice().getName();
                        Logger.logDebug("  name  " + deviceName);
                        // For the listed names, bytes[3] is the battery reading: one name with a
                        // hardware byte of 15 or more uses it directly as a percentage, and the
                        // others go through getNewElectricValue.
                        if (!TextUtils.isEmpty(deviceName) && isTypeTeenOrGoProC(deviceName)) {
                            Logger.logDebug("value " + bytes[3]);
                            if ("XiaoYuan-T2SE".equals(deviceName) && bytes[0] >= 15) {
                                elec = bytes[3];
                            } else {
                                elec = getNewElectricValue(bytes[3]);
                            }
                            Logger.logDebug(" elec  " + elec);
                        } else {
                            // Other devices look up the raw reading in mMap; a reading missing
                            // from the map, such as 82, leaves elec at -1 for the fallback below.
                            if (mMap != null) {
                                Integer mappedElec = mMap.get((int) bytes[3]);
                                if (mappedElec != null) {
                                    elec = mappedElec.intValue();
                                }
                            }

                        }

                    }
                    // The fallback also covers the case with no connected device. bytes[3] is a
                    // signed byte, so raw values above 127 read as negative and give 10, while 82
                    // gives countElectricity(82) = 100.
                    if (elec == -1) {
                        // 小于等于71都返回10，否则按电压范围计算
                        if (bytes[3] <= 71) {
                            elec = 10;
                        } else {
                            elec = countElectricity(bytes[3]);
                        }
                    }
                    // The hardware version is given in tenths; for example, byte 23 becomes "2.3".
                    String hardV = (bytes[0] / 10F) + "";
                    // turnsNum and timestamp come from the setters, so they must be set before the
                    // reply arrives to be included.
                    gtxDeviceInfo = new GTXDeviceInfo(bytes[0], hardV, bytes[1], bytes[2] == 1, elec, turnsNum, timestamp, bytes[6], bytes[5]);
                } else {
                    // The plain handshake reply is decoded entirely by ByteUtil2.parseDeviceInfo.
                    gtxDeviceInfo = new GTXDeviceInfo(ByteUtil2.parseDeviceInfo(bytes));
                }
                result = 1;
            }
        }
        // Runs on every path, ending the wait and freeing slot 4 so GtxTask does not start the
        // handshake again unless the slot is set back to 0.
        whileEnable = false;
        TaskControl taskControl = TaskControl.getTaskControl();
        taskControl.taskQueue[4] = -1;
        if (listenerHand != null) {
            listenerHand.returnResult(result, gtxDeviceInfo);
        }
    }

    /**
     * Rises linearly by 7 per step from 68 to 78: 68 gives 10, 72 gives 38 and 78 gives 80. After
     * that, 79 gives 90, 80 gives 95, 81 and above give 100, and anything below 68 gives 10.
     */
    public static int countElectricity(int volV) {
        int elec = 10;
        if (volV >= 68 && volV <= 78) {
            elec = 10 + ((volV - 68) * 7);
        } else if (volV == 79) {
            elec = 90;
        } else if (volV == 80) {
            elec = 95;
        } else if (volV >= 81) {
            elec = 100;
        } else {
            elec = 10;
        }
        return elec;


    }

    /**
     * Falls by 9 per step from 83 down to 76: 83 gives 100, 80 gives 73 and 76 gives 37. Values 72
     * to 75 map to fixed numbers, 71 and below give 10, and 84 and above give 100.
     */
    private int getNewElectricValue(int value) {
        if (value <= 83 && value >= 76) {
            value = 100 - ((83 - value) * 9);
        } else if (value == 75) {
            value = 33;
        } else if (value == 74) {
            value = 28;
        } else if (value == 73) {
            value = 22;
        } else if (value == 72) {
            value = 15;
        } else if (value <= 71) {
            value = 10;
        } else {
            value = 100;
        }
        return value;
    }

    /**
     * Built once per instance, with keys 71 to 81 only.
     */
    private Map<Integer, Integer> mMap = initElectricValue();

    private Map<Integer, Integer> initElectricValue() {
        Logger.logDebug(" initElectricValue ");
        Map<Integer, Integer> valueMap = new HashMap<>();
        valueMap.put(81, 100);
        valueMap.put(80, 90);
        valueMap.put(79, 80);
        valueMap.put(78, 70);
        valueMap.put(77, 60);
        valueMap.put(76, 50);
        valueMap.put(75, 40);
        valueMap.put(74, 30);
        valueMap.put(73, 20);
        valueMap.put(72, 15);
        valueMap.put(71, 10);
        return valueMap;
    }


    /**
     * Exact, case-sensitive match against a fixed list of names.
     */
    private boolean isTypeTeenOrGoProC(String blutName) {
        if ("XiaoYuan-T2SE".equals(blutName)
                || "QUAVERO Teen".equals(blutName)
                || "QUAVERO GO PRO C".equals(blutName)
                || "YDO032".equals(blutName)
                || "YDO041".equals(blutName)

        ) {
            return true;
        } else {
            return false;
        }
    }


    long turnsNum = 0;
    String timestamp = "";

    public void setTimestamp(String timestamp) {
        Logger.logDebug("timeStamp " + timestamp);
        this.timestamp = timestamp;
    }

    public void setTurnsNum(long turnsNum) {
        this.turnsNum = turnsNum;
    }

    /**
     * Drops the listener before ending the wait, so a later sendToMain reports to no one, and the
     * loop exits without posting a timeout.
     */
    public void stopHand() {
        Logger.logError("握手任务：任务强制关闭");
        listenerHand = null;
        whileEnable = false;
        TaskControl taskControl = TaskControl.getTaskControl();
        taskControl.taskQueue[4] = -1;
    }
}
