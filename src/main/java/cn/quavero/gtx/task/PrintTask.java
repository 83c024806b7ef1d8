package cn.quavero.gtx.task;

import android.os.Handler;

import cn.quavero.gtx.GTXScripElement;
import cn.quavero.gtx.listener.OnBluetoothListener;
import cn.quavero.gtx.listener.OnCodeListener;
import cn.quavero.gtx.util.BluetoothUtil;
import cn.quavero.gtx.util.ByteArrayUtil;
import cn.quavero.gtx.util.ByteUtil2;
import cn.quavero.gtx.util.DataEncodeUtil;
import cn.quavero.gtx.util.Logger;

import java.util.List;

/**
 * 打印任务: sends the elements to the printer in packets and waits for each packet's
 * acknowledgement. The result goes to the listener on the main thread: 1 printed, -1003 timed
 * out, -1004 refused or interrupted, -1005 no printer connected.
 * <p>Packet: head 0x03, packet number (2 bytes, low first), then for packet 0 the packet count (2
 * bytes) and for the others up to 1024 bytes of print data. Print data is each element in turn:
 * print type, bold, underline, font size, data length (4 bytes, low first), data (GBK text or
 * raster image data).</p>
 */
public class PrintTask {

    private static final byte HEAD = 0x03;
    private static final int SINGLE_PACKET_LEN = 1024;
    /** Waiting time for one acknowledgement, in 100 ms steps. */
    private static final int WAIT_STEPS = 150;
    private static final int WAITING = -1000;

    private static PrintTask printTask;

    /**
     * Set by the reply handlers: WAITING before a packet is sent, 1 when it is acknowledged, any
     * other value when the printer refused it.
     */
    public volatile int printResultCode = WAITING;

    private volatile boolean interrupted;
    private OnCodeListener listener;
    private int result;

    public static PrintTask getPrintTask() {
        if (printTask == null) {
            printTask = new PrintTask();
        }
        return printTask;
    }

    /**
     * Blocks the calling thread until every packet is acknowledged, one is refused or times out,
     * or interruptPrint is called; then posts what=2 to the handler.
     */
    public void print(List<GTXScripElement> elements, Handler handler, OnCodeListener listener,
                      OnBluetoothListener onBluetoothListener) {
        this.listener = listener;
        interrupted = false;
        BluetoothUtil.getInstance().setBluetoothListener(onBluetoothListener);
        if (BluetoothUtil.getInstance().getState() != 3) {
            Logger.logError("打印任务：设备未连接");
            result = -1005;
        } else {
            result = send(buildData(elements));
        }
        handler.sendMessage(handler.obtainMessage(2));
    }

    private static byte[] buildData(List<GTXScripElement> elements) {
        byte[] data = new byte[0];
        if (elements == null) {
            return data;
        }
        for (GTXScripElement e : elements) {
            byte[] body = DataEncodeUtil.stringToBytes(e.getBasetext());
            byte[] head = new byte[]{(byte) e.getPrintType(), (byte) e.getBold(), (byte) e.getUnderline(),
                    (byte) e.getFontSize(),
                    (byte) body.length, (byte) (body.length >> 8), (byte) (body.length >> 16), (byte) (body.length >> 24)};
            data = ByteArrayUtil.concatAll(new byte[][]{data, head, body});
        }
        return data;
    }

    private int send(byte[] data) {
        int packets = (data.length + SINGLE_PACKET_LEN - 1) / SINGLE_PACKET_LEN + 1;
        for (int no = 0; no < packets; no++) {
            byte[] payload;
            if (no == 0) {
                payload = ByteUtil2.intToBytes(packets);
            } else {
                int from = (no - 1) * SINGLE_PACKET_LEN;
                int len = Math.min(SINGLE_PACKET_LEN, data.length - from);
                payload = new byte[len];
                System.arraycopy(data, from, payload, 0, len);
            }
            printResultCode = WAITING;
            BluetoothUtil.getInstance().write(ByteArrayUtil.concatAll(
                    new byte[][]{new byte[]{HEAD}, ByteUtil2.intToBytes(no), payload}));
            int code = waitForReply();
            if (code != 1) {
                Logger.logError("打印任务：第" + no + "包失败 " + code);
                return code;
            }
        }
        return 1;
    }

    private int waitForReply() {
        for (int step = 0; step < WAIT_STEPS; step++) {
            if (interrupted) {
                return -1004;
            }
            int code = printResultCode;
            if (code != WAITING) {
                return code == 1 ? 1 : -1004;
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                return -1004;
            }
        }
        return -1003;
    }

    /**
     * Frees the print slot and reports the result.
     */
    public void sendToMain() {
        TaskControl.getTaskControl().taskQueue[2] = -1;
        if (listener != null) {
            listener.returnResult(result);
        }
    }

    /**
     * Stops a running print after the packet being sent.
     */
    public void interruptPrint() {
        Logger.logInfo("打印任务：中断打印");
        interrupted = true;
    }
}
