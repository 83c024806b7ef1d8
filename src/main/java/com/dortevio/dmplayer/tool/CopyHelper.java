/*
 * Shallow-copies arrays of ints and engine element objects, returning null for a null or empty
 * array instead of a new empty one.
 */
package com.dortevio.dmplayer.tool;

import com.dortevio.dmplayer.engine.EleFrame;
import com.dortevio.dmplayer.engine.EleGroup;
import com.dortevio.dmplayer.engine.EleTrack;

public class CopyHelper {
	public static int[] copyIntBufferData(int[] buff) {
		int[] retVal = null;
		if (buff != null) {
			int len = buff.length;
			if (len > 0) {
				// The copy has the same length and, for the object arrays, shares the same element
				// references as the source.
				retVal = new int[len];
				System.arraycopy(buff, 0, retVal, 0, len);
			}
		}
		return retVal;
	}

	public static EleGroup[] copyEleGroupArray(EleGroup[] buff) {
		EleGroup[] retVal = null;
		if (buff != null) {
			int len = buff.length;
			if (len > 0) {
				retVal = new EleGroup[len];
				System.arraycopy(buff, 0, retVal, 0, len);
			}
		}
		return retVal;
	}

	public static EleTrack[] copyEleTrackArray(EleTrack[] buff) {
		EleTrack[] retVal = null;
		if (buff != null) {
			int len = buff.length;
			if (len > 0) {
				retVal = new EleTrack[len];
				System.arraycopy(buff, 0, retVal, 0, len);
			}
		}
		return retVal;
	}

	public static EleFrame[] copyEleFrameArray(EleFrame[] buff) {
		EleFrame[] retVal = null;
		if (buff != null) {
			int len = buff.length;
			if (len > 0) {
				retVal = new EleFrame[len];
				System.arraycopy(buff, 0, retVal, 0, len);
			}
		}
		return retVal;
	}

}
