/*
 * Groups the question types of one game: a one-byte type count, plus per-type flags, info
 * addresses and GameTypeInfo objects, all indexed in parallel by type position. No setters exist,
 * and JniSyncWriting.native_getGameTypeInfos returns this type. toString prints one line per type
 * between dashed rules.
 */
package com.dortevio.compositionstart.jni;

import java.util.ArrayList;
import java.util.List;

public class GameTypeInfos {
	/*
	 * 题型个数 1B
	 */
	private byte typeCount;

	// typeFlags 小题标志 1B
	private byte[] typeFlags;

	// typeMsgAddrs 题型信息的地址 4B
	private int[] typeMsgAddrs = new int[0];

	// 题型信息内容
	private List<GameTypeInfo> gameTypeItemList = new ArrayList<GameTypeInfo>();

	/**
	 * Widens the signed byte, so a stored count above 127 reads negative: 0xC8 gives -56, not 200.
	 */
	public int getTypeCount() {
		return typeCount;
	}

	public byte[] getTypeFlags() {
		return typeFlags;
	}

	public int[] getTypeMsgAddrs() {
		return typeMsgAddrs;
	}

	public List<GameTypeInfo> getGameTypeItemList() {
		return gameTypeItemList;
	}

	@Override
	public String toString() {
		StringBuilder strBuilder = new StringBuilder();
		strBuilder
				.append("--------------------------------------------------------------------------------");
		strBuilder.append("\n");
		strBuilder.append("[GameTypeInfos]");

		strBuilder.append("[");
		strBuilder.append("typeCount" + (int) typeCount);
		strBuilder.append("]");
		strBuilder.append("\n");
		// A negative typeCount skips the loop. Otherwise typeFlags, typeMsgAddrs and
		// gameTypeItemList each need typeCount entries. typeFlags starts null, which the check
		// below tolerates.
		for (int i = 0; i < typeCount; i++) {
			strBuilder.append("[");
			strBuilder.append("typeFlags:");
			if (null != typeFlags) {
				strBuilder.append(typeFlags[i]);
			}
			strBuilder.append(",");
			strBuilder.append("typeMsgAddrs:");
			if (null != typeMsgAddrs) {
				strBuilder.append(typeMsgAddrs[i]);
			}
			strBuilder.append(",");
			strBuilder.append("gameTypeItemList:");
			if (null != gameTypeItemList) {
				strBuilder.append(gameTypeItemList.get(i).toString());
			}
			strBuilder.append("]");
			strBuilder.append("\n");
		}
		strBuilder
				.append("--------------------------------------------------------------------------------");
		strBuilder.append("\n");
		return strBuilder.toString();
	}
}
