/*
 * Holds one game question type: an exercise count plus exercise flags and serials kept as parallel
 * arrays. No setters exist, and JniSyncWriting.native_getGameTypeInfo returns this type.
 */
package com.dortevio.compositionstart.jni;

public class GameTypeInfo {
	/*
	 * 题型数量 4B 小题标志位 4B 保留 4B 小题信息填充小题的地址后得到
	 */
	private int exerciseCount;
	private int[] exerciseFlags = new int[0]; // 小题标志位
	private int[] exerciseSerials = new int[0];

	public int getExerciseCount() {
		return exerciseCount;
	}

	public int[] getExerciseFlags() {
		return exerciseFlags;
	}

	public int[] getExerciseSerials() {
		return exerciseSerials;
	}

	@Override
	public String toString() {
		StringBuilder strBuilder = new StringBuilder();
		strBuilder.append("[GameTypeInfo]");

		strBuilder.append("[");
		strBuilder.append("exerciseCount:" + exerciseCount + ",");
		// Bounded by exerciseCount rather than array length, so each array needs that many entries
		// or the indexing throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < exerciseCount; i++) {
			strBuilder.append("[");
			strBuilder.append("exerciseFlags:");
			if (null != exerciseFlags) {
				strBuilder.append(exerciseFlags[i]);
			}
			strBuilder.append(",");
			strBuilder.append("exerciseSerials:");
			if (null != exerciseSerials) {
				strBuilder.append(exerciseSerials[i]);
			}
			strBuilder.append("]");
		}
		return strBuilder.toString();
	}
}
