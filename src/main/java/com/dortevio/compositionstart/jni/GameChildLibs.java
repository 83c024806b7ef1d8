/*
 * Read-only record of a library count followed by four address/size pairs, for the game-type
 * index, game types, exercise index and exercise info. Only getters are exposed, so the values are
 * assigned outside these methods.
 */
package com.dortevio.compositionstart.jni;

public class GameChildLibs {
	private int libCount;
	private int addrGameTypeIndex;
	private int sizeGameTypeIndex;
	private int addrGameType;
	private int sizeGameType;
	private int addrGameExerciseIndex;
	private int sizeGameExerciseIndex;
	private int addrGameExerciseInfo;
	private int sizeGameExerciseInfo;
	
	public int getLibCount() {
		return libCount;
	}
	public int getAddrGameTypeIndex() {
		return addrGameTypeIndex;
	}
	public int getSizeGameTypeIndex() {
		return sizeGameTypeIndex;
	}
	public int getAddrGameType() {
		return addrGameType;
	}
	public int getSizeGameType() {
		return sizeGameType;
	}
	public int getAddrGameExerciseIndex() {
		return addrGameExerciseIndex;
	}
	public int getSizeGameExerciseIndex() {
		return sizeGameExerciseIndex;
	}
	public int getAddrGameExerciseInfo() {
		return addrGameExerciseInfo;
	}
	public int getSizeGameExerciseInfo() {
		return sizeGameExerciseInfo;
	}
	
	/**
	 * Prints all nine fields in declaration order on one line, each labelled with its name except
	 * libCount, which prints as count.
	 */
	@Override
	public String toString() {
		return "[GameChildLibs][count=" + libCount + ", addrGameTypeIndex=" + addrGameTypeIndex + ", sizeGameTypeIndex=" + sizeGameTypeIndex + ", addrGameType=" + addrGameType + ", sizeGameType=" + sizeGameType
				+ ", addrGameExerciseIndex=" + addrGameExerciseIndex + ", sizeGameExerciseIndex=" + sizeGameExerciseIndex + ", addrGameExerciseInfo=" + addrGameExerciseInfo + ", sizeGameExerciseInfo="
				+ sizeGameExerciseInfo + "]";
	}
}
