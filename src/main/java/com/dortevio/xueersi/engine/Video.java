/*
 * Holds one video entry: a flag byte, a file count, a per-file preview flag (0 non-preview, 1
 * preview) and a per-file address. Indexed getters guard against a negative index, an index past
 * the end and a null array. Setters keep the caller's arrays by reference.
 */
package com.dortevio.xueersi.engine;

import java.util.Arrays;

/**
 * 按照文本说明表(如门户章节)
 * 顺序存放多媒体
 *
 */
public class Video {
	private byte flag;
	private short count; // 视频 flv / wmv(自选视频) 文件个数
	private byte dataFlags[];// flv / wmv(自选视频) 文件总预览版类标志：0 非预览版本 / 1 预览版本
	private int addr[];// wmv(自选视频) 文件地址

	public byte getFlag() {
		return flag;
	}

	public void setFlag(byte flag) {
		this.flag = flag;
	}

	public short getCount() {
		return count;
	}

	public void setCount(short count) {
		this.count = count;
	}

	public byte getDataFlags(int index) {
		if (index >= 0 && dataFlags != null && index < dataFlags.length) {
			return dataFlags[index];
		}
		// An out-of-range index yields 0, the same value as a non-preview file.
		return 0;
	}

	public byte[] getDataFlags() {
		return dataFlags;
	}

	public void setDataFlags(byte dataFlags[]) {
		this.dataFlags = dataFlags;
	}

	public int getAddr(int index) {
		if (index >= 0 && addr != null && index < addr.length) {
			return addr[index];
		}
		return -1;
	}

	public int[] getAddr() {
		return addr;
	}

	public void setAddr(int addr[]) {
		this.addr = addr;
	}

	@Override
	public String toString() {
		return "Flash [flag=" + flag + ", count=" + count + ", dataFlags="
				+ Arrays.toString(dataFlags) + ", addr=" + Arrays.toString(addr)
				+ "]";
	}
	
}
