package com.dortevio.learning.pinyin;

/**
 * 
 * C结构：其它项 <br>
 * 
 * 
 * <pre>
 * WORD m_nFlag;// 属性:
 * DWORD m_dwLength; //长度（含本结构）
 * BYTE m_pcInfoName[30]; //其它信息项名字（如：“动画文字”）（输入注音也用此名字）
 * DWORD m_dwInfoLength; //其它信息的长度
 * DWORD m_dwInfoOffset; //存放信息的偏移地址
 * </pre>
 * 
 */
public class LibOther {
	private short flag;// 属性
	private int len;// 长度
	private byte[] bName;// 其它信息项名字
	private int offset;// 存放信息的偏移地址
	private int size;// 某一信息项之大小
	private byte[] data;

	public LibOther() {

	}

	/**
	 * Copy constructor; a null source leaves defaults. The name and data bytes are duplicated, and
	 * empty arrays become null.
	 */
	public LibOther(LibOther libOther) {
		if (libOther != null) {
			flag = libOther.getFlag();
			len = libOther.getLen();
			bName = PinyinUtil.copyBuffer(libOther.getbName());
			offset = libOther.getOffset();
			size = libOther.getSize();
			data = PinyinUtil.copyBuffer(libOther.getData());
		}
	}

	public short getFlag() {
		return flag;
	}

	public int getLen() {
		return len;
	}

	/**
	 * Decodes bName as GB18030 up to its first NUL; null when bName is null.
	 */
	public String getName() {
		return PinyinUtil.getText(bName);
	}

	public byte[] getbName() {
		return bName;
	}

	public int getOffset() {
		return offset;
	}

	public int getSize() {
		return size;
	}

	public byte[] getData() {
		return data;
	}

	@Override
	public String toString() {
		// data is left out, so large payloads never reach the log string.
		return "LibOther [flag=" + flag + ", len=" + len + ", bName=" + getName() + ", offset=" + offset + ", size="
				+ size + "]";
	}
}
