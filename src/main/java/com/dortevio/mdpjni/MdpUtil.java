/*
 * Exposes a native YUV transform, loading the mdpjni library only when the camera constant
 * enabling it is set.
 */
package com.dortevio.mdpjni;

import com.dortevio.constants.CameraConstants;

public class MdpUtil {

	static {
		if (CameraConstants.ENABLE_MTK_MDP) {
			System.loadLibrary("mdpjni");
		}
	}
	
	/*
	  MTK的MDP硬件加速
	*/
	public native static void transformYUV(boolean nv12, byte[] srcData, int srcWidth, int srcHeight,
			byte[] tarData, int tarWidth, int tarHeight, int tranFmt, boolean fullRange);

}
