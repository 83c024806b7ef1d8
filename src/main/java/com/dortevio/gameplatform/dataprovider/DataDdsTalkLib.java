package com.dortevio.gameplatform.dataprovider;

import java.io.Serializable;

/**
 * "数字家教机_文字对话库" 的数据
 */
public class DataDdsTalkLib implements Serializable {

	/**
	 * Changing this value stops objects serialized with the current value from being read back.
	 */
	private static final long serialVersionUID = -4458034752244394252L;

	/**
	 * 将 <code>toCopy</code> 的数据内容深度复制到当前对象中。
	 * <p>
	 * 复制内容包括：字数属性、英文文本、中文文本、英文音频、中文音频、操作要求、对白角色。
	 * 
	 * @param toCopy 数据源
	 */
	public DataDdsTalkLib(DataDdsTalkLib toCopy) {
		// A null source leaves attrib at 0 and every text and audio field null.
		if (toCopy != null) {
			this.attrib            = toCopy.getAttrib();
			// Audio arrays are copied into new arrays; an empty source array becomes null, not an
			// empty array.
			this.dataEnSound       = copyByteData(toCopy.getDataEnSound());
			this.dataChSound    = copyByteData(toCopy.getDataChSound());
			// Each string becomes a distinct object with equal content; a null field stays null.
			this.enText        = copyStringData(toCopy.getEnText());
			this.chText     = copyStringData(toCopy.getChText());
			this.orderText  = copyStringData(toCopy.getOrderText());
			this.roleText   = copyStringData(toCopy.getRoleText());
		}
	}

	/**
	 * 零参数的构造方法，不执行任何语句块。
	 */
	public DataDdsTalkLib() { }

	/**
	 * 获取该对话文字的字数属性。
	 * 
	 * @return 该对话文字的字数属性
	 */
	public int getAttrib() {
		return attrib;
	}

	/**
	 * 获取该对话文字的英文文本。
	 * 
	 * @return 该对话文字的英文文本
	 */
	public String getEnText() {
		return enText;
	}

	/**
	 * 获取该对话文字的中文文本。
	 * 
	 * @return 该对话文字的中文文本
	 */
	public String getChText() {
		return chText;
	}

	/**
	 * 获取该对话文字的英文音频。
	 * 
	 * @return 该对话文字的英文音频
	 */
	public byte[] getDataEnSound() {
		// Returns the internal array, so a caller's writes change this object's audio.
		return dataEnSound;
	}

	/**
	 * 获取该对话文字的中文音频。
	 * 
	 * @return 该对话文字的中文音频
	 */
	public byte[] getDataChSound() {
		return dataChSound;
	}

	/**
	 * 获取该对话文字的操作要求。
	 * 
	 * @return 该对话文字的操作要求
	 */
	public String getOrderText() {
		return orderText;
	}

	/**
	 * 获取该对话文字的对白角色。
	 * 
	 * @return 该对话文字的对白角色
	 */
	public String getRoleText() {
		return roleText;
	}

	/**
	 * 设置该对话文字的字数属性。
	 * 
	 * @param attrib 该对话文字的字数属性
	 */
	public void setAttrib(int attrib) {
		this.attrib = attrib;
	}

	/**
	 * 设置该对话文字的英文文本。
	 * 
	 * @param enText 该对话文字的英文文本
	 */
	public void setEnText(String enText) {
		this.enText = enText;
	}

	/**
	 * 设置该对话文字的中文文本。
	 * 
	 * @param chText 该对话文字的中文文本
	 */
	public void setChText(String chText) {
		this.chText = chText;
	}

	/**
	 * 设置该对话文字的英文音频。
	 * 
	 * @param dataEnSound 该对话文字的英文音频
	 */
	public void setDataEnSound(byte[] dataEnSound) {
		// Stores the caller's array without copying; later changes to it show up here.
		this.dataEnSound = dataEnSound;
	}

	/**
	 * 设置该对话文字的中文音频。
	 * 
	 * @param dataChSound 该对话文字的中文音频
	 */
	public void setDataChSound(byte[] dataChSound) {
		this.dataChSound = dataChSound;
	}

	/**
	 * 设置该对话文字的操作要求。
	 * 
	 * @param orderText 该对话文字的操作要求
	 */
	public void setOrderText(String orderText) {
		this.orderText = orderText;
	}

	/**
	 * 设置该对话文字的对白角色。
	 * 
	 * @param roleText 该对话文字的对白角色
	 */
	public void setRoleText(String roleText) {
		this.roleText = roleText;
	}

	/**
	 * 拷贝一个 byte[] 的内容到新建的一个数组中。
	 * 
	 * @param toCopy 要拷贝的数据源
	 * 
	 * @return toCopy的内容副本，如果 toCopy为null或length值为0，则为null
	 */
	private byte[] copyByteData(byte[] toCopy) {
		byte[] dst = null;
		if (toCopy != null) {
			int len = toCopy.length;
			// A zero-length array gives null, so callers must treat null and empty audio alike.
			if (len > 0) {
				dst = new byte[len];
				System.arraycopy(toCopy, 0, dst, 0, len);
			}
		}
		return dst;
	}

	/**
	 * 拷贝一个字符串到一个新建的String对象中。
	 * 
	 * @param toCopy 要拷贝的数据源
	 * 
	 * @return toCopy的内容副本，如果 toCopy为null，则为null
	 */
	private String copyStringData(String toCopy) {
		String dst = null;
		if (toCopy != null) {
			dst = new String(toCopy);
		}
		return dst;
	}

	/**
	 * 以该对象所有属性的字符串形式表示。
	 * 
	 * @return 以该对象所有属性的字符串形式表示
	 */
	@Override
	public String toString() {
		// The two audio arrays are left out of the text.
		return "DataDdsTalkLib [attrib=" + attrib + ", enText=" + enText
				+ ", chText=" + chText + ", orderText=" + orderText
				+ ", roleText=" + roleText + "]";
	}

	private int attrib;

	private String enText; // 英文文本
	private String chText; // 中文文本

	private byte[] dataEnSound; // 英文音频字节流
	private byte[] dataChSound; // 中文音频字节流

	private String orderText;
	private String roleText;

}
