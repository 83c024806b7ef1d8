package cn.quavero.gtx.util;

/**
 * Number and text forms of protocol bytes. Multi-byte numbers are little endian, low byte first,
 * as the packet numbers of the printer protocol.
 */
public class ByteUtil2 {

    /**
     * Two bytes (low, high) as an unsigned number.
     */
    public static int bytesToInt(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return 0;
        }
        int value = bytes[0] & 0xff;
        if (bytes.length > 1) {
            value |= (bytes[1] & 0xff) << 8;
        }
        return value;
    }

    /**
     * The first two bytes (low, high) as a short.
     */
    public static short bytesToShort(byte[] bytes) {
        return (short) bytesToInt(bytes);
    }

    /**
     * The low 16 bits as two bytes (low, high): the form of a packet number.
     */
    public static byte[] intToBytes(int value) {
        return new byte[]{(byte) (value & 0xff), (byte) ((value >> 8) & 0xff)};
    }

    /**
     * The bytes as decimal numbers, for logs.
     */
    public static String bytesToString(byte[] bytes) {
        if (bytes == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            if (i > 0) {
                sb.append(' ');
            }
            sb.append(bytes[i] & 0xff);
        }
        return sb.toString();
    }

    public static String bytesToHexString(byte[] bytes) {
        if (bytes == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02X", b & 0xff));
        }
        return sb.toString();
    }

    /**
     * The paper size code of a paper-information reply (its first byte).
     */
    public static int parseDeviceInfo(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return -1;
        }
        return bytes[0] & 0xff;
    }
}
