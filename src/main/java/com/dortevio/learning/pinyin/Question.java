package com.dortevio.learning.pinyin;

/**
 * 
 * C结构：问题项 <br>
 * 
 * 
 * <pre>
 * BYTE m_fQuestion；//问题项里是带有叙述项（含有文档提示型问题），还是带有问题（问题即有叙述题，又有选择题）
 * Or 指向 搜索索引基本元素项
 * BYTE m_nfStr;//字符串号（如果不否点命中，此项为0）
 * D WORD m_ffSA;//发音索引项
 * D WORD m_dwPictureAddr;//显示图片文件的地址（＝0：无图片）
 * </pre>
 * 
 */
public class Question {
	/**
	 * 问题项
	 */
	private byte flag;
	/**
	 * 内容项,其v最高位：cv=0：叙述；cv=1：字符串号
	 */
	private int addrContent;
	/**
	 * “发音索引项”地址（＝0：无音响）
	 */
	private int addrSound;
	/**
	 * 显示图片文件的地址（＝0：无图片）
	 */
	private int addrPic;

	public Question() {

	}

	/**
	 * Copy constructor; a null source leaves every field 0.
	 */
	public Question(Question question) {
		if (question != null) {
			flag = question.getFlag();
			addrContent = question.getAddrContent();
			addrSound = question.getAddrSound();
			addrPic = question.getAddrPic();
		}
	}

	public byte getFlag() {
		return flag;
	}

	/**
	 * Returned as stored; the highest bit is not split off here, so callers must test it
	 * themselves.
	 */
	public int getAddrContent() {
		return addrContent;
	}

	public int getAddrSound() {
		return addrSound;
	}

	public int getAddrPic() {
		return addrPic;
	}

	@Override
	public String toString() {
		return "Question [flag=" + flag + ", addrContent=" + addrContent + ", addrSound=" + addrSound + ", addrPic="
				+ addrPic + "]";
	}
}
