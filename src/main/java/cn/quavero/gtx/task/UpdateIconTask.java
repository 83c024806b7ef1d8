/*
 * Sends an icon image, an icon-clear command or a user-info block to a Bluetooth device as
 * numbered packets. updataIcon chooses the operation from its arguments and keeps the payload,
 * slot index, print value and listener in static fields. sendDataPacket then sends whichever
 * packet currPacketCoding selects. A one-shot 60-second timer aborts an upload that has not
 * finished. stopTask clears the shared state and frees slot 10 in TaskControl's queue, and the
 * final device reply reaches result through sendToMain.
 */
package cn.quavero.gtx.task;

import cn.quavero.gtx.listener.OnCodeListener;
import cn.quavero.gtx.util.BluetoothUtil;
import cn.quavero.gtx.util.ByteArrayUtil;
import cn.quavero.gtx.util.ByteUtil2;
import cn.quavero.gtx.util.Logger;

import java.util.Timer;
import java.util.TimerTask;

public class UpdateIconTask {
    
    
    /**
     * Payload bytes per data packet; it sets both the packet count and the data offsets.
     */
    static int singlePacketLen = 1024;//单个数据包的内容长度
    /**
     * Packet 0 is the header, and packets 1 to allPacketNum-1 carry image data.
     */
    public static int currPacketCoding = 0;//当前数据包
    public static int allPacketNum = 0;//总包数
    
    static UpdateIconTask updateIconTask;
    
    /**
     * Icon bytes being sent; stopTask sets this back to null.
     */
    static byte[] updataData;
    static int imgIndex = 0;
    static OnCodeListener resultListner;
    
    static int printNum;
    
    private static Timer timer;
    
    /**
     * A null data argument clears the icon at index. Index 0 with print 0 sends data as user info.
     * Any other combination uploads data as an icon.
     */
    public void updataIcon(byte[] data, int index, int print, OnCodeListener onCodeListener) {
        if (data == null) {
            clearIcon(index, onCodeListener);
        } else {
            if (index == 0 && print == 0) {
                saveUserInfo(data, onCodeListener);
            } else {
                currPacketCoding = 0;
                setResultListner(onCodeListener);
                if (data != null && data.length > 0) {
                    updataData = data;
                    imgIndex = index;
                    printNum = print;
                    // One header packet plus ceiling(length/1024) data packets.
                    allPacketNum = countPacketForBytes(data) + 1;
                    Logger.logInfo("总包数：" + allPacketNum);
                    // At most 80 data packets, so 81920 bytes. A 90000-byte image needs 88 + 1 =
                    // 89 packets and is rejected with -1006.
                    if (allPacketNum <= 81) {
                        timer = new Timer();
                        TimerTask task = new TimerTask() {
                            @Override
                            public void run() {
                                resultListner.returnResult(-1003);
                                stopTask();
                            }
                        };
                        // One-shot timeout: if stopTask has not cancelled the timer within 60
                        // seconds, the listener gets -1003.
                        timer.schedule(task, 60000);
                        sendDataPacket();
                        return;
                    } else {
                        resultListner.returnResult(-1006);
                    }
                    
                } else {
                    onCodeListener.returnResult(-1007);
                    Logger.logInfo("图片数据为空");
                }
                // Reached only on a rejected upload; it resets shared state and frees the queue
                // slot.
                stopTask();
                
            }
        }
        
    }
    
    /**
     * The last byte of the device reply is taken as the outcome code; result then always ends the
     * task.
     */
    public  void sendToMain(byte[] bytes) {
        int result = bytes[bytes.length - 1];
        result(result);
    }
    
    /**
     * The packet number is little-endian in bytes 0 and 1 (bytes 1, 0 gives 1), and byte 2 is the
     * success flag. Returns true only for a successful reply to the current packet.
     */
    public static boolean checkReturnRead(byte[] bytes) {
        int pc = bytes[0] + bytes[1] * 256;
        Logger.logInfo("解析包号：" + pc + " 当前包是否成功：" + bytes[2] + " 自定义图标指令返回-->" + ByteUtil2.bytesToString(bytes));
        
        if (bytes[2] == 1) {
            if (pc == currPacketCoding) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Ceiling division by singlePacketLen; null or empty input gives 0.
     */
    public int countPacketForBytes(byte[] bytesData) {
        int sum = 0;
        if (bytesData != null && bytesData.length > 0) {
            sum = (bytesData.length / singlePacketLen) + (bytesData.length % singlePacketLen == 0 ? 0 : 1);
        }
        return sum;
    }
    
    public static UpdateIconTask getUpdateIconTask() {
        if (updateIconTask == null) {
            updateIconTask = new UpdateIconTask();
        }
        return updateIconTask;
    }
    
    /**
     * Builds the single clear command: 0x0D, packet number, total count and the slot index. It
     * sends only when currPacketCoding is 0.
     */
    public static void sendClerData() {
        byte head = 0x0D;//识别码 1位  包号 2位  本次升级包总包数    2位   索引值
        byte[] packetNo = new byte[2];
        packetNo[0] = (byte) (currPacketCoding % 0XFF);
        packetNo[1] = (byte) (currPacketCoding / 0XFF);
        byte[] bytesSend;
        // A negative index aborts with -1004 before anything is written.
        if (currPacketCoding < 0) {
            stopTask();
            resultListner.returnResult(-1004);
            return;
        }
        if (currPacketCoding == 0) {
            byte[] index = {(byte) imgIndex};
            byte[] pkgNum = new byte[2];//总包数
            pkgNum[0] = (byte) (allPacketNum % 0XFF);
            pkgNum[1] = (byte) (allPacketNum / 0XFF);
            bytesSend = ByteArrayUtil.concatAll(new byte[][]{packetNo, pkgNum, index});
            bytesSend = ByteArrayUtil.concat(new byte[]{head}, bytesSend);
            Logger.logInfo("清除自定义图标：" + ByteUtil2.bytesToString(bytesSend));
            BluetoothUtil.getInstance().write(bytesSend);
        }
    }
    
    public static void sendDataPacket() {
        byte head = 0x0C;//识别码 1位  包号 2位  本次升级包总包数    2位   索引值
        byte[] packetNo = new byte[2];
        packetNo[0] = (byte) (currPacketCoding % 0XFF);
        packetNo[1] = (byte) (currPacketCoding / 0XFF);
        byte[] bytesSend;
        if (currPacketCoding < 0) {
            stopTask();
            resultListner.returnResult(-1004);
            return;
        }
        // Header layout: 0x0C, packet number, total packet count, slot index, then the print value
        // as one byte.
        if (currPacketCoding == 0) {
            byte pn = (byte) printNum;
            byte[] index = {(byte) imgIndex, pn};
            byte[] pkgNum = new byte[2];//总包数
            pkgNum[0] = (byte) (allPacketNum % 0XFF);
            pkgNum[1] = (byte) (allPacketNum / 0XFF);
            bytesSend = ByteArrayUtil.concatAll(new byte[][]{packetNo, pkgNum, index});
            bytesSend = ByteArrayUtil.concat(new byte[]{head}, bytesSend);
            BluetoothUtil.getInstance().write(bytesSend);
            
            Logger.logInfo(allPacketNum + "第几包：" + currPacketCoding + "  发送数据：" + ByteUtil2.bytesToString(bytesSend));
            return;
        } else if (currPacketCoding < allPacketNum) {
            // Packet n carries bytes from offset (n-1)*1024; the last data packet holds whatever
            // remains, at most 1024 bytes.
            int lastLen = updataData.length - (currPacketCoding - 1) * singlePacketLen;
            Logger.logInfo("数据总长度：" + updataData.length + "lastLen:" + lastLen);
            
            int len = Math.min(lastLen, singlePacketLen);
            byte[] dados = new byte[len];
            //数据包区域长度
            System.arraycopy(updataData, (currPacketCoding - 1) * singlePacketLen, dados, 0, dados.length);
            if (currPacketCoding == 1) {
                // In the first data packet, bytes 22 to 25 are replaced by 255 minus their value,
                // which is their bitwise complement. This needs a first chunk of at least 26
                // bytes.
                dados[22] = (byte) (255 - dados[22]);
                dados[23] = (byte) (255 - dados[23]);
                dados[24] = (byte) (255 - dados[24]);
                dados[25] = (byte) (255 - dados[25]);
            }
            bytesSend = ByteArrayUtil.concatAll(new byte[][]{packetNo, dados});
            bytesSend = ByteArrayUtil.concat(new byte[]{head}, bytesSend);
            
            BluetoothUtil.getInstance().write(bytesSend);
            Logger.logInfo(allPacketNum + "第几包：" + currPacketCoding + "  发送数据：" + ByteUtil2.bytesToString(dados));
        }
        // Once the index reaches the total, nothing more is sent: success code 11 is reported and
        // the task is stopped.
        if (currPacketCoding == allPacketNum) {
            Logger.logInfo("设置成功");
            resultListner.returnResult(11);
            stopTask();
        }
    }
    
    public static void sendUserInfo(byte[] info) {
        // User info always goes as packet 0, with the info bytes right after the total count.
        currPacketCoding = 0;
        byte head = 0x0e;//识别码 1位  包号 2位  本次升级包总包数    2位   用户信息
        byte[] packetNo = new byte[2];
        packetNo[0] = (byte) (currPacketCoding % 0XFF);
        packetNo[1] = (byte) (currPacketCoding / 0XFF);
        
        byte[] bytesSend;
        byte[] pkgNum = new byte[2];//总包数
        pkgNum[0] = (byte) (allPacketNum % 0XFF);
        pkgNum[1] = (byte) (allPacketNum / 0XFF);
        bytesSend = ByteArrayUtil.concatAll(new byte[][]{packetNo, pkgNum, info});
        bytesSend = ByteArrayUtil.concat(new byte[]{head}, bytesSend);
        Logger.logInfo("发送userId" + ByteUtil2.bytesToString(bytesSend));
        BluetoothUtil.getInstance().write(bytesSend);
    }
    
    /**
     * Cancels any pending timeout and clears the payload fields. It does not reset
     * currPacketCoding, allPacketNum or the listener.
     */
    public static void stopTask() {
        TaskControl.getTaskControl().readySetting = new int[2];
        updataData = null;
        imgIndex = 0;
        printNum = 0;
        TaskControl.getTaskControl().taskQueue[10] = -1;
        if (timer != null) {
            timer.cancel();
        }
    }
    
    public void clearIcon(int index, OnCodeListener onCodeListener) {
        Logger.logTrace("clearIcon()");
        currPacketCoding = 0;
        setResultListner(onCodeListener);
        imgIndex = index;
        allPacketNum = 1;
        sendClerData();
    }
    
    /**
     * Reports 11 or -1004 only when every packet has been sent. It stops the task either way, so
     * any reply that arrives earlier ends the upload with no callback.
     */
    public void result(int result) {
        Logger.logInfo(currPacketCoding + "sendToMain()" + allPacketNum);
        
        if (currPacketCoding == allPacketNum) {
            
            Logger.logInfo("自定义图标接口回调结果" + result);
            if (result == 1) {
                resultListner.returnResult(11);
            } else {
                resultListner.returnResult(-1004);
            }
            TaskControl.getTaskControl().taskQueue[10] = -1;
        }
        stopTask();
    }
    
    /**
     * Uses a total count of 1 because the info fits in a single packet.
     */
    public void saveUserInfo(byte[] info, OnCodeListener onCodeListener) {
        currPacketCoding = 0;
        setResultListner(onCodeListener);
        allPacketNum = 1;
        sendUserInfo(info);
        Logger.logTrace("saveUserInfo()");
    }
    
    public OnCodeListener getResultListner() {
        return resultListner;
    }
    
    /**
     * Stores the listener in the static field, so the latest caller's listener serves every task.
     */
    public void setResultListner(OnCodeListener onCodeListener) {
        this.resultListner = onCodeListener;
    }
}
