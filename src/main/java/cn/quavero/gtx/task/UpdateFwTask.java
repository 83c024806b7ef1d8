/*
 * Downloads a firmware image over HTTP into app storage, loads it into memory, and streams it to a
 * Bluetooth device as numbered packets. startUpdate runs the download and install steps in order,
 * then starts a watchdog timer. sendPkg sends the packet selected by the public static
 * currPacketCoding. checkReturnRead matches a device reply to that packet, and sendToMain turns
 * the packet index into install progress. Progress and status go to the listener through
 * sendCallBack, which also resets the watchdog. Packet state, the image bytes and the loading flag
 * are static, so every caller shares one update at a time.
 */
package cn.quavero.gtx.task;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;

import cn.quavero.gtx.listener.OnBluetoothListener;
import cn.quavero.gtx.listener.OnUpdateFwListener;
import cn.quavero.gtx.util.BluetoothUtil;
import cn.quavero.gtx.util.ByteArrayUtil;
import cn.quavero.gtx.util.ByteUtil2;
import cn.quavero.gtx.util.Logger;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

public class UpdateFwTask {

    int newVersion;

    static UpdateFwTask updateFwTask;
    /**
     * Set by startUpdate and cleared by installFw or the watchdog; while it is true, sendPkg sends
     * nothing.
     */
    public static boolean isLoadingFw;
    public static boolean isUpdating;

    /**
     * Also the starting value of result, so a callback sent before any step succeeds reports
     * failure.
     */
    public static final int UPDATE_FW_FAIL = 444;


    static byte[] bytesVersion;
    /**
     * Payload bytes per data packet; countPacketForBytes and sendPkg both split the image with it.
     */
    static int singlePacketLen = 1024;//单个数据包的内容长度
    /**
     * Packet 0 is the header, packets 1 to allPacketNum-1 carry image data, and allPacketNum
     * itself is the closing packet.
     */
    public static int currPacketCoding = 0;//当前数据包
    public static int allPacketNum = 0;//总包数

    Context mContext;
    String urlPath;
    static byte[] bytesUpdateDat;
    OnUpdateFwListener updateFwListener;

    public static final int taskCode_downLoad = 1;
    public static final int taskCode_install = 2;

    /**
     * Status code passed with every callback: 1 while downloading or loaded, 2 (taskCode_install)
     * while installing, UPDATE_FW_FAIL on failure, -1003 on watchdog timeout.
     */
    int result = UPDATE_FW_FAIL;
    static int installProgess;
    int downProgess;

    int urlFileLeng;

    boolean whileEnable = true;

    /**
     * Reads the packet number from the leading reply bytes through ByteUtil2, and takes byte 2 as
     * the status flag. Returns true only when the flag is 1 and the number equals
     * currPacketCoding, so a reply needs at least three bytes.
     */
    public static boolean checkReturnRead(byte[] bytes) {

        short pc = ByteUtil2.bytesToShort(bytes);
        Logger.logDebug(" 接收到的数据  " + Arrays.toString(bytes) + " 校验包号 " + pc);
        if (bytes[2] == 1) {
            if (pc == currPacketCoding) {
                Logger.logDebug("包号正确");
                return true;
            }
        }
        return false;
    }

    /**
     * Lazily created shared instance; its per-update state is overwritten by each startUpdate
     * call.
     */
    public static UpdateFwTask getUpdateFwTask() {
        if (updateFwTask == null)
            updateFwTask = new UpdateFwTask();
        return updateFwTask;
    }

    /**
     * Ceiling division by singlePacketLen: 2048 bytes gives 2 packets, 2049 gives 3, and null or
     * empty gives 0.
     */
    public int countPacketForBytes(byte[] bytesData) {
        int sum = 0;
        if (bytesData != null && bytesData.length > 0) {
            sum = (bytesData.length / singlePacketLen) + (bytesData.length % singlePacketLen == 0 ? 0 : 1);
        }
        return sum;
    }

    Timer timer;

    /**
     * Watchdog tick counter; sendCallBack sets it back to 0 whenever progress is reported.
     */
    int timeCount = 0;

    /**
     * Registers the Bluetooth listener, downloads and loads the image, sends the header packet,
     * and only then arms the watchdog.
     */
    public void startUpdate(Context context, String urlPath, int newVersion, final Handler handler, OnUpdateFwListener updateFwListener, OnBluetoothListener onBluetoothListener) {
        this.updateFwListener = updateFwListener;
        Log.d("Test", "startUpdate  " + updateFwListener);
        this.mContext = context;
        this.urlPath = urlPath;
        this.newVersion = newVersion;

        BluetoothUtil.getInstance().setBluetoothListener(onBluetoothListener);

        isLoadingFw = true;


        // Both steps run synchronously on the calling thread, so installFw sees bytesUpdateDat
        // only after loadingFw has finished.
        loadingFw();
        installFw();
        timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // Ticks every 2 seconds after a 2-second delay. After six ticks with no callback
                // in between (about 12 seconds), it reports -1003 and stops the timer.
                timeCount++;
                if (timeCount > 5) {
                    result = -1003;
                    isLoadingFw = false;
                    sendCallBack(0);
                    timer.cancel();
                }
            }
        };

        timer.schedule(task, 2000, 2000);
    }

    private void installFw() {
        // Restarts packet numbering at the header packet before any data is sent.
        currPacketCoding = 0;//下载完bin文件，记录当前发送的功能状态，置为0。这个值作为升级时的升级包索引。
        if (bytesUpdateDat != null) {
            if (bytesUpdateDat.length > 0) {
                // One extra packet for the header. A 2500-byte image gives 3 data packets, so
                // allPacketNum is 4: header 0, data 1 to 3, then the closing packet 4.
                allPacketNum = countPacketForBytes(bytesUpdateDat) + 1;
                Logger.logDebug(" 总包数  " + allPacketNum);//　最后一包另外加一包
                byte[] bytesNewVersion = new byte[4];//低位在前高位在后
                bytesNewVersion[0] = (byte) (newVersion % 0XFF00);
                bytesNewVersion[1] = (byte) ((newVersion >> 8) % 0XFF00);
                bytesNewVersion[2] = (byte) ((newVersion >> 16) % 0XFF00);
                bytesNewVersion[3] = (byte) ((newVersion >> 24) % 0XFF00);
                bytesVersion = bytesNewVersion;

                // Must be cleared before sendPkg, which returns early while the flag is set.
                isLoadingFw = false;

                sendPkg();//发送固件包 用于启动升级 然后从返回值收到启动升级

            }
        }
    }

    private void loadingFw() {
        try {
            File file = getFileFromServer();
            // getContentLength returns -1 when the server gives no length, so any downloaded file
            // passes this check.
            if (file != null && file.length() >= urlFileLeng) {
                InputStream inputStream = new FileInputStream(file);
                bytesUpdateDat = readInputStream(inputStream);
                Logger.logDebug("  总数据字节数  " + bytesUpdateDat.length);
                result = 1;
            } else {
                result = UPDATE_FW_FAIL;
            }

        } catch (Exception e) {
            result = UPDATE_FW_FAIL;
            e.printStackTrace();
        }
    }

    /**
     * Reads the whole stream into memory in 1 KB chunks. On an IOException it returns the bytes
     * read so far, and a null stream gives an empty array.
     */
    public static byte[] readInputStream(InputStream inputStream) {
        byte[] buffer = new byte[1024];
        int len = 0;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            if (inputStream != null)
                while ((len = inputStream.read(buffer)) != -1) {
                    bos.write(buffer, 0, len);
                }
            bos.close();
            if (inputStream != null)
                inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return bos.toByteArray();
    }

    /***
     * 向蓝牙发送 升级包
     */
    public static void sendPkg() {

        Logger.logInfo(" isLoadingFw  " + isLoadingFw);
        // Blocks sending while the image is still loading.
        if (isLoadingFw) return;
        Logger.logInfo(allPacketNum + "  sendUpgradePacket发送当前升级包数:" + currPacketCoding + "  总包数 " + allPacketNum);
        if (bytesUpdateDat == null) {
            return;
        }
        byte head = 0x05;
        byte[] packetNo = ByteUtil2.intToBytes(currPacketCoding);//0是第一包

        // Header packet layout: 0x05, packet number, total packet count as 2 little-endian bytes,
        // image length as 4 bytes, then the 4 version bytes built in installFw.
        if (currPacketCoding == 0) {
            byte[] pkgNum = new byte[2];//总包数
            pkgNum[0] = (byte) (allPacketNum & 0XFF);
            pkgNum[1] = (byte) ((allPacketNum >> 8) & 0XFF);

            int byteLen = bytesUpdateDat.length;
            byte[] bytesUpdateDatLength = new byte[4];
            bytesUpdateDatLength[0] = (byte) (byteLen % 0XFF00);
            bytesUpdateDatLength[1] = (byte) ((byteLen >> 8) % 0XFF00);
            bytesUpdateDatLength[2] = (byte) ((byteLen >> 16) % 0XFF00);
            bytesUpdateDatLength[3] = (byte) ((byteLen >> 24) % 0XFF00);
            byte[] bytesSend = ByteArrayUtil.concatAll(new byte[][]{packetNo, pkgNum, bytesUpdateDatLength, bytesVersion});
            bytesSend = ByteArrayUtil.concat(new byte[]{head}, bytesSend);
            BluetoothUtil.getInstance().write(bytesSend);
            Logger.logDebug(" 发送FW第一包------- ");
        } else if (currPacketCoding == allPacketNum) {
            byte[] bytesSend = ByteArrayUtil.concat(new byte[]{head}, packetNo);
            BluetoothUtil.getInstance().write(bytesSend);
            Logger.logDebug(" 发送FW最后一包------- ");
        } else if (currPacketCoding < allPacketNum) {
            Logger.logDebug(" 发送FW 第 " + currPacketCoding + " 包 ");

            // Data packet n carries the image from offset (n-1)*1024. For a 2500-byte image,
            // packet 3 starts at 2048 and leaves 452 bytes, so len is 452.
            int lastLen = bytesUpdateDat.length - (currPacketCoding - 1) * singlePacketLen;
            Logger.logDebug("  lase Len  " + lastLen);
            int len = Math.min(lastLen, singlePacketLen);
            byte[] bytesSend = new byte[len];

            Logger.logDebug("this pkg data len  " + len);
            //数据包区域长度
            System.arraycopy(bytesUpdateDat, (currPacketCoding - 1) * singlePacketLen, bytesSend, 0, bytesSend.length);
            bytesSend = ByteArrayUtil.concatAll(new byte[][]{packetNo, bytesSend});
            bytesSend = ByteArrayUtil.concat(new byte[]{head}, bytesSend);
            Logger.logDebug("  当前包号  " + ByteUtil2.bytesToShort(packetNo));
            Logger.logInfo("发送升级包：" + ByteUtil2.bytesToString(bytesSend));

            BluetoothUtil.getInstance().write(bytesSend);
        }


    }

    /**
     * Resends the packet at the current index, for example after a reply that checkReturnRead
     * rejects.
     */
    public void reStartInstall() {
        sendPkg();
    }

    /**
     * Cancels the watchdog, drops the listener and frees this task's slot 6 in TaskControl's
     * queue. After this, a sendCallBack call would have no listener.
     */
    public void stopUpdate() {//强制停止升级服务
        Logger.logInfo("强制停止升级服务 stopUpdate（）");

        if (timer != null) {
            Logger.logInfo("强制停止升级服务 关闭超时计时器timer");
            timeCount = 0;
            timer.cancel();
        }

        updateFwListener = null;
        whileEnable = false;
        TaskControl.getTaskControl().readySetting = new int[2];
        TaskControl.getTaskControl().taskQueue[6] = -1;

    }


    /*****
     * 升级包下载到本地
     *
     * @throws IOException
     */

    public File getFileFromServer() throws IOException {
        // Marks the download phase, so each progress callback below carries status 1.
        result = 1;
        if (mContext != null) {
            URL url = new URL(urlPath);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(5 * 1000);
            // Asks the server not to compress the body, so the reported content length matches the
            // bytes written to the file.
            conn.setRequestProperty("Accept-Encoding", "identity");
            // 获取文件大小
            urlFileLeng = conn.getContentLength();


            // The local file name is the last URL path segment with ".bin" removed, stored under
            // filesDir/BleDeviceFiles.
            String[] pathSplit = urlPath.split("/");
            String filePath = pathSplit[pathSplit.length - 1];
            filePath = filePath.replace(".bin", "");

            File parentFile = new File(mContext.getFilesDir(), "BleDeviceFiles");
            if (!parentFile.exists()) {
                parentFile.mkdirs();
            }
            // 创建文件
            File file = new File(parentFile, filePath);
            if (file.exists()) {
                file.delete();
            }
            RandomAccessFile randomAccessFile = new RandomAccessFile(file, "rw");
            InputStream is = null;
            try {
            // Returns without reading the body when the local file already holds at least the
            // reported length.
            if (conn.getContentLength() >= 0 && file.length() >= conn.getContentLength()) {
                return file;
            }

            int startPos = 0;
            if (file.length() > 0) {
                Logger.logInfo("===================断点续传===================");
                // HttpURLConnection only sends request headers on connect, so Range must be set
                // before getInputStream below.
                conn.setRequestProperty("Range", "bytes=" + file.length() + "-");
                //从以下位置开始写文件
                randomAccessFile.seek(file.length());
                //起始点
                startPos = (int) file.length();
            }
            int totalLen = startPos;
            int percent = 0;
            Logger.logInfo("New File Size:" + file.length() + "  totalLen:0");

            is = conn.getInputStream();
            BufferedInputStream bin = new BufferedInputStream(is);
            byte[] dates = new byte[1024];
            int len;
            long contentLength = conn.getContentLength();
            long bfb = contentLength / 1024;
            while ((len = bin.read(dates)) != -1) {

                totalLen += len;
                randomAccessFile.write(dates, 0, len);
                percent = downProgess = (int) ((float) totalLen / bfb) * 100 / 1024;

                result = 1;
                // Each chunk reports progress, which also resets the watchdog counter during long
                // downloads.
                sendCallBack(percent);
            }
            return file;
            } finally {
                randomAccessFile.close();
                if (is != null) {
                    is.close();
                }
                conn.disconnect();
            }
        } else {
            return null;
        }
    }


    /**
     * Forwards result and progress to the listener and resets the watchdog. An install progress of
     * 100 or a timeout ends the update through stopUpdate.
     */
    public void sendCallBack(int progress) {
        timeCount = 0;//有数据进来恢复计时
        updateFwListener.returnResult(result, progress);
        if (result == taskCode_install && progress == 100) {
            stopUpdate();
            timer.cancel();
        }
        if (result == -1003) {
            stopUpdate();

        }
    }


    /**
     * Called with a device reply. It reports install progress only while a listener is still set,
     * that is, before stopUpdate.
     */
    public void sendToMain(byte[] data) {

        if (updateFwListener != null) {

            result = taskCode_install;

            // Progress is the share of packets reached: at index 2 of 4 it is 50. At index 4 it is
            // 100, which frees the task slot and, in sendCallBack, stops the update.
            installProgess = currPacketCoding * 100 / allPacketNum;
            if (installProgess >= 100) {
                installProgess = 100;
                TaskControl.getTaskControl().readySetting = new int[2];
                Logger.logInfo("sendToMain >>>>>>>>>  ");
                TaskControl.getTaskControl().taskQueue[6] = -1;
            }

            sendCallBack(installProgess);
        }
    }
}
