package cn.quavero.gtx.util;

/**
 * Byte-array helpers and the fixed commands of the printer protocol. A command is its head byte
 * followed by its payload.
 */
public class ByteArrayUtil {

    /** Head of the handshake family; the printer answers with a frame of type 0. */
    private static final byte HEAD_HAND = 0x00;
    private static final byte HAND_SHAKE = 0x00;
    private static final byte HAND_DEVICE_INFO = 0x01;

    public static byte[] concat(byte[] a, byte[] b) {
        if (a == null) {
            a = new byte[0];
        }
        if (b == null) {
            b = new byte[0];
        }
        byte[] result = new byte[a.length + b.length];
        System.arraycopy(a, 0, result, 0, a.length);
        System.arraycopy(b, 0, result, a.length, b.length);
        return result;
    }

    public static byte[] concatAll(byte[][] arrays) {
        int len = 0;
        for (byte[] a : arrays) {
            if (a != null) {
                len += a.length;
            }
        }
        byte[] result = new byte[len];
        int pos = 0;
        for (byte[] a : arrays) {
            if (a != null) {
                System.arraycopy(a, 0, result, pos, a.length);
                pos += a.length;
            }
        }
        return result;
    }

    public static byte[] getHandshakeCmd() {
        return new byte[]{HEAD_HAND, HAND_SHAKE};
    }

    public static byte[] getDeviceInfoCmd() {
        return new byte[]{HEAD_HAND, HAND_DEVICE_INFO};
    }
}
