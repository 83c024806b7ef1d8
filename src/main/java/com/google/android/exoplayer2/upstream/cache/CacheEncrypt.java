/*
 * Pads each cached file with a URL-derived number of random leading bytes on write and skips that
 * many on read. Writer and reader must therefore pass the same URL. While isEncrypt is false,
 * every method returns 0 and does nothing.
 */
package com.google.android.exoplayer2.upstream.cache;

import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.Random;

public class CacheEncrypt {
    private static boolean isEncrypt = false;

    public static int encryptWrite(String url, OutputStream outputStream) {
        if (!isEncrypt) return 0;
        int skipByte = getSkip(url);
        byte[] randomSkip = new byte[skipByte];
        new Random().nextBytes(randomSkip);
        try {
            outputStream.write(randomSkip);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return skipByte;
    }

    public static int decryptSkip(String dataSpecUrl, RandomAccessFile file) {
        if (!isEncrypt) return 0;

        int skipNumber = getSkip(dataSpecUrl);
        try {
            file.skipBytes(skipNumber);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return skipNumber;
    }

    /**
     * Playlist (.m3u8) and .exi URLs get no padding. For a hash of -13: -13 % 8 is -5, abs gives
     * 5, plus 1 gives 6 bytes, so the result is always between 1 and 8.
     */
    public static int getSkip(String dataSpecUrl) {
        if (!isEncrypt) return 0;

        if (dataSpecUrl.endsWith(".m3u8")) return 0;

        if (dataSpecUrl.endsWith(".exi")) return 0;

        int skipNumber = Math.abs(dataSpecUrl.hashCode() % 8) + 1; // 1-8
        return skipNumber;
    }
}
