/*
 * Declares static native entry points for decompression and media-data decryption. Their bodies
 * live in the microvideo native library, which the static initializer loads before any of them can
 * be called.
 */
package com.dortevio.fileparse;

public class HaffmanDecode {

    // The native methods below are implemented in libmicrovideo
    static
    {
        // Runs once when the class is first initialized. If the library cannot be found,
        // loadLibrary throws UnsatisfiedLinkError and none of the native methods can be used.
        System.loadLibrary("microvideo");
    }


    public static native int HuffmanUnzip(final byte[] pDecompressedBuf,
                                          final int nDecompressedLen,
                                          final byte[] pCompressedBuf,
                                          final int nCompressedLen,
                                          final byte[] pCodeTreeBuf,
                                          final byte[] src);

    public static native int DecryptMediaData(final int nVal,
                                              final byte[] pData,
                                              final int nLen);

    public static native int DecryptMediaOneData(final byte nVal,
                                                 final byte[] pData,
                                                 final int nLen);
}
