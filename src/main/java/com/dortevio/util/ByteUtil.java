package com.dortevio.util;

import com.dortevio.middleschoolsync.index.Util;

/**
 * Text of the engines' fixed-width byte fields (GB18030, up to the first zero byte); the same
 * decoding as middleschoolsync.index.Util.getText, which does the work.
 */
public class ByteUtil {
    public static String getText(byte[] data) {
        return Util.getText(data);
    }
}
