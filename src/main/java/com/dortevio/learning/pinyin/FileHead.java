package com.dortevio.learning.pinyin;

/**\brief文件头，读出后若不合法，则视为错误 */
public class FileHead {
	
	/**
	 * Added to every non-negative stored address. For example, a stored 256 is returned as 320.
	 */
	private static final int headOffset = 64;
	
	/** 文件头数据 */
	private byte[] bHead;

	public FileHead(){
		
	}

	/**
	 * Copies the header buffer. A null source leaves bHead null, and every getter then depends on
	 * how PinyinUtil handles a null buffer.
	 */
	public FileHead(FileHead fileHead){
		if (fileHead != null) {
			this.bHead = PinyinUtil.copyBuffer(fileHead.getbHead());
		}
	}
	
	public byte[] getbHead() {
		return bHead;
	}

	/** -----------------------------------------------------
	 * \brief 记录文件标识字符
	------------------------------------------------------*/
	public String getDataFlag(){
		// LearningPinyin accepts a file only when this equals ".xcpy", ignoring case.
		return PinyinUtil.getText(this.bHead);
	}
	
	/** -----------------------------------------------------
	 * \brief 获取库版本信息
	 * \return -1 失败  >0 实际地址
	------------------------------------------------------*/
	public int getLibVersion(){
		// Reads 3 bytes at index 131. A negative result is returned unchanged, without the offset.
		int addr = PinyinUtil.changeBuffer2Int(this.bHead, 131, 3);
		return addr >= 0 ? addr + headOffset : addr;
	}
	
	/** -----------------------------------------------------
	 * \brief 获取拼音目录信息
	 * \return -1 失败  >0 实际地址
	------------------------------------------------------*/
	public int getLibPinyinCatalogue(){
		// Same 3-byte layout, at index 134.
		int addr = PinyinUtil.changeBuffer2Int(this.bHead, 134, 3);
		return addr >= 0 ? addr + headOffset : addr;
	}
	
	/** -----------------------------------------------------
	 * \brief 获取拼音主索引地址
	 * \return -1 失败  >0 实际地址
	------------------------------------------------------*/
	public int getLibPinyinIndex(){
		// Same 3-byte layout, at index 137.
		int addr = PinyinUtil.changeBuffer2Int(this.bHead, 137, 3);
		return addr >= 0 ? addr + headOffset : addr;
	}
	
	/** -----------------------------------------------------
	 * \brief 拼音主目录
	 * \param len 字节长度：4
	 * \return -1 失败  >0 实际地址
	------------------------------------------------------*/
	public int getLibPinyinMain(){
		// From here on the address fields are 4 bytes wide, at 152, 156, 160, 164, 168, 176, 180
		// and 184.
		int addr = PinyinUtil.changeBuffer2Int(this.bHead, 152, 4);
		return addr >= 0 ? addr + headOffset : addr;
	}
	
	/** -----------------------------------------------------
	 * \brief 记录每个内容的存储地址和附属信息
	 * \param len 字节长度：4
	 * \return -1 失败  >0 实际地址
	------------------------------------------------------*/
	public int getLibContentInfo(){
		int addr = PinyinUtil.changeBuffer2Int(this.bHead, 156, 4);
		return addr >= 0 ? addr + headOffset : addr;
	}
	
	/** -----------------------------------------------------
	 * \brief 记录文本内容
	 * \param len 字节长度：4
	 * \return -1 失败  >0 实际地址
	------------------------------------------------------*/
	public int getLibTextContent(){
		int addr = PinyinUtil.changeBuffer2Int(this.bHead, 160, 4);
		return addr >= 0 ? addr + headOffset : addr;
	}
	
	/** -----------------------------------------------------
	 * \brief 记录Frame内容
	 * \param len 字节长度：4
	 * \return -1 失败  >0 实际地址
	------------------------------------------------------*/
	public int getLibFrame(){
		int addr = PinyinUtil.changeBuffer2Int(this.bHead, 164, 4);
		return addr >= 0 ? addr + headOffset : addr;
	}
	
	/** -----------------------------------------------------
	 * \brief 未使用
	 * \return -1
	------------------------------------------------------*/
	public int getLibDoublePinyinDuiduipeng(){
		// Always -1, so callers that treat a negative address as absent skip this section.
		return -1;
	}
	
	/** -----------------------------------------------------
	 * \brief 未使用
	 * \return -1
	------------------------------------------------------*/
	public int getLibThreePinyinDuiduipeng(){
		return -1;
	}
	
	/** -----------------------------------------------------
	 * \brief 获取游戏目录信息
	 * \param len 字节长度：4
	 * \return -1 失败  >0 实际地址
	------------------------------------------------------*/
	public int getLibGameCatalogue(){
		int addr = PinyinUtil.changeBuffer2Int(this.bHead, 176, 4);
		return addr >= 0 ? addr + headOffset : addr;
	}
	
	/** -----------------------------------------------------
	 * \brief 记录游戏内容信息地址
	 * \param len 字节长度：4
	 * \return -1 失败  >0 实际地址
	------------------------------------------------------*/
	public int getLibGame(){
		int addr = PinyinUtil.changeBuffer2Int(this.bHead, 180, 4);
		return addr >= 0 ? addr + headOffset : addr;
	}
	
	/** -----------------------------------------------------
	 * \brief 其他信息
	 * \param len 字节长度：4
	 * \return -1 失败  >0 实际地址
	------------------------------------------------------*/
	public int getLibOther(){
		int addr = PinyinUtil.changeBuffer2Int(this.bHead, 184, 4);
		return addr >= 0 ? addr + headOffset : addr;
	}
	
	/** -----------------------------------------------------
	 * \brief 游戏辅助信息
	 * \param len 字节长度：4
	 * \return -1 失败  >0 实际地址
	------------------------------------------------------*/
	public int getLibTips(){
		// Reads index 168, which lies between the frame and game-catalogue fields, although this
		// getter appears last.
		int addr = PinyinUtil.changeBuffer2Int(this.bHead, 168, 4);
		return addr >= 0 ? addr + headOffset : addr;
	}
	
	/** -----------------------------------------------------
	 * \brief 获取库更新时间
	 * \param bHead 索引 18
	 * \param len 字节长度：12
	 * \return 时间字符串
	------------------------------------------------------*/
	public String getLibTime(){
		// Text is read from fixed header bytes, not through a native call.
		return PinyinUtil.getText(this.bHead, 18, 12);
	}
	
	/** -----------------------------------------------------
	 * \brief 获取库文件名称（不包含路径）
	 * \param bHead 索引 38
	 * \param len 字节长度：26
	 * \return 名称字符串
	------------------------------------------------------*/
	public String getLibFileName(){
		return PinyinUtil.getText(this.bHead, 38, 26);
	}
	
}
