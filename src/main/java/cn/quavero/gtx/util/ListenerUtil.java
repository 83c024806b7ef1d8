package cn.quavero.gtx.util;

import android.text.TextUtils;

import cn.quavero.gtx.GTX;
import cn.quavero.gtx.listener.OnBluetoothListener;

/**
 * Splits a frame read from the printer and hands its type and body to the listener. A frame is
 * 0xAA, then the body length (2 bytes, low first) and the type byte (for "Cubinote-" printers the
 * type comes first, then the length), then the body. Data that is no such frame is dropped.
 */
public class ListenerUtil {

    private static final byte FRAME_HEAD = (byte) 0xAA;

    public static void dispatch(OnBluetoothListener listener, byte[] frame) {
        if (listener == null || frame == null || frame.length < 4 || frame[0] != FRAME_HEAD) {
            return;
        }
        boolean cubinote = false;
        if (GTX.getConnectDevice() != null) {
            String name = GTX.getConnectDevice().getName();
            cubinote = !TextUtils.isEmpty(name) && name.startsWith("Cubinote-");
        }
        int type;
        int len;
        if (cubinote) {
            type = frame[1];
            len = ByteUtil2.bytesToInt(new byte[]{frame[2], frame[3]});
        } else {
            len = ByteUtil2.bytesToInt(new byte[]{frame[1], frame[2]});
            type = frame[3];
        }
        len = Math.max(0, Math.min(len, frame.length - 4));
        byte[] body = new byte[len];
        System.arraycopy(frame, 4, body, 0, len);
        Logger.logDebug("dispatch type " + type + " body " + ByteUtil2.bytesToString(body));
        listener.returnResult(type, body);
    }
}
