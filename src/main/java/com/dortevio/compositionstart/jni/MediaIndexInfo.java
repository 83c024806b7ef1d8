/*
 * Holds the media index: count entries as parallel arrays of name addresses, names and media
 * content addresses. names and mediaContentAddrs have setters, nameAddrs does not. toString prints
 * the count, then one group per entry.
 */
package com.dortevio.compositionstart.jni;

public class MediaIndexInfo {
	/*
	 * 音视频信息个数 4B nameAddr1 地址
	 * 
	 * media地址4B mediaAddr1
	 */

	private int count;

	private int[] nameAddrs = new int[0];

	private String[] names = new String[0];

	private int[] mediaContentAddrs = new int[0];

	public int getCount() {
		return count;
	}

	public int[] getNameAddrs() {
		return nameAddrs;
	}

	public void setNames(String[] names) {
		this.names = names;
	}

	public String[] getNames() {
		return names;
	}

	public void setMediaContentAddrs(int[] mediaContentAddrs) {
		this.mediaContentAddrs = mediaContentAddrs;
	}

	public int[] getMediaContentAddrs() {
		return mediaContentAddrs;
	}

	@Override
	public String toString() {

		StringBuilder strBuilder = new StringBuilder();
		strBuilder.append("[MediaIndexInfo]");
		strBuilder.append("[");
		strBuilder.append("count:" + count + "]");
		// Bounded by count rather than array length, so all three arrays need count entries; a
		// shorter array set through a setter makes this loop throw.
		for (int i = 0; i < count; i++) {
			strBuilder.append("[");
			strBuilder.append("nameAddr:");
			if (null != nameAddrs) {
				strBuilder.append(nameAddrs[i]);
			}
			strBuilder.append(",");
			strBuilder.append("names:");
			if (null != names) {
				strBuilder.append(names[i]);
			}
			strBuilder.append(",");
			strBuilder.append("mediaContentAddrs:");
			if (null != mediaContentAddrs) {
				strBuilder.append(mediaContentAddrs[i]);
			}
			strBuilder.append("]");
		}
		return strBuilder.toString();
	}
}
