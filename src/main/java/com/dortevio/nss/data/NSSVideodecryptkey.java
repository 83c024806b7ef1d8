/*
 * Loads the native library nssvideodecryptkey when the class is first used and exposes its static
 * functions for key derivation and video-args file handling.
 */
package com.dortevio.nss.data;

public final class NSSVideodecryptkey {
	static {
		System.loadLibrary("nssvideodecryptkey");
    }
	public static native int GetDecryptKey32(byte inputKeyBuf[], int keySize, byte[] outDecryptKeyBuf);
	public static native int GetDecryptKey64(byte inputKeyBuf[], int keySize, byte[] outDecryptKeyBuf);
	public static native int RemoveVideoArgsFile();
	public static native int WriteVideoArgsToFileByC(byte[] videoArgs, int type, int keySize, int encryptType);
	public static native int Test();
}
