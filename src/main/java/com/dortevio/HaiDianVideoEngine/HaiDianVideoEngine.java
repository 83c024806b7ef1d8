/*
 * Exposes four static native calls that take a path string and a position. Being static
 * synchronized, they lock the class object, so no two calls overlap; the static block loads the
 * library when the class initializes.
 */
package com.dortevio.HaiDianVideoEngine;

public class HaiDianVideoEngine {

	public static synchronized native int GetDecryptKey(String nss, int pos, byte[] out);
    public static synchronized native int GetDecryptKey_(String nss, int pos, byte[] out);
    public static synchronized native int GetVideoFileStartOffset(String nss, int pos);
    public static synchronized native int GetVideoFileLength(String nss, int pos);
    
    static {
		System.loadLibrary("haidianvideoengine");
	}
}
