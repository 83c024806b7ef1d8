/*
 * Keeps a flag, a count, a byte array of per-entry flags and an int array of addresses, each array
 * readable whole or by index.
 */
package com.dortevio.xueersi.engine;

import java.util.Arrays;

public class Flash {
	private byte flag;
	private short count; // 个数  2 两字节 
	private byte[] dataFlags ;
	private int[] addr;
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
	/**
	 * A negative index, a null array or an index past the end yields 0 here, whereas getAddr
	 * yields -1; with dataFlags of length 2, index 2 gives 0.
	 */
	public byte getDataFlags(int qest) {
		if(qest<0){ return 0; }
		if(dataFlags !=null && qest<dataFlags.length){
			return dataFlags[qest];
		}
		return 0;
	}
	public byte[] getDataFlags() {
		return dataFlags;
	}
	public void setDataFlags(byte[] dataFlags) {
		this.dataFlags = dataFlags;
	}
	public int getAddr(int qest) {
		if(qest<0){ return -1; }
		if(addr !=null && qest<addr.length){
			return addr[qest];
		}
		return -1;
	}
	public int[] getAddr() {
		return addr;
	}
	public void setAddr(int[] addr) {
		this.addr = addr;
	}
	
	@Override
	public String toString() {
		return "Flash [flag=" + flag + ", count=" + count + ", dataFlags="
				+ Arrays.toString(dataFlags) + ", addr="
				+ Arrays.toString(addr) + "]";
	}
	
	
	
}
