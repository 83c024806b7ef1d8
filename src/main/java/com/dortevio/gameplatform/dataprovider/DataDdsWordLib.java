package com.dortevio.gameplatform.dataprovider;

import java.io.Serializable;

/**
 * "数字家教机_同步词库"的数据
 */
public class DataDdsWordLib implements Serializable {

	/**
	 * Changing this value stops objects serialized with the current value from being read back.
	 */
	private static final long serialVersionUID = -1165494956560645983L;

	/**
	 * 零参数的构造方法，不执行任何语句块。
	 */
	public DataDdsWordLib() { }

	/**
	 * 将 <code>toCopy</code> 的数据内容深度复制到当前对象中。
	 * <p>
	 * 复制内容包括：语音数据、图片数据、例句语音、单词是否够写、单词、音标、词性、中文解释、英文例句、翻译。
	 * 
	 * @param toCopy 数据源
	 */
	public DataDdsWordLib(DataDdsWordLib toCopy) {
		// A null source leaves isCanWrite false and every array and string null.
		if (toCopy != null) {
			// The three byte arrays are copied into new arrays; an empty source array becomes
			// null, not an empty array.
			this.dataSound    = copyByteData(toCopy.getDataSound());
			this.dataPic      = copyByteData(toCopy.getDataPic());
			this.dataEgSound  = copyByteData(toCopy.getDataEgSound());
			// The flag is copied by value, so later changes on the source do not reach this copy.
			this.isCanWrite = toCopy.isCanWrite();
			this.word       = copyStringData(toCopy.getWord());
			this.phonetic   = copyStringData(toCopy.getPhonetic());
			this.property   = copyStringData(toCopy.getProperty());
			this.explain    = copyStringData(toCopy.getExplain());
			this.eg         = copyStringData(toCopy.getEg());
			this.egExpain   = copyStringData(toCopy.getEgExpain());
		}
	}

	/**
	 * 获取该单词的语音数据。
	 * 
	 * @return 该单词的语音数据
	 */
	public byte[] getDataSound() {
		// Returns the internal array, so a caller's writes change this word's sound data.
		return dataSound;
	}

	/**
	 * 获取该单词的图片数据。
	 * 
	 * @return 该单词的图片数据
	 */
	public byte[] getDataPic() {
		return dataPic;
	}

	/**
	 * 获取该单词的例句语音数据。
	 * 
	 * @return 该单词的例句语音数据
	 */
	public byte[] getDataEgSound() {
		return dataEgSound;
	}

	/**
	 * 判读该单词是否够写。
	 * 
	 * @return 如果该单词够写，则返回true；否则返回false
	 */
	public boolean isCanWrite() {
		return isCanWrite;
	}

	/**
	 * 获取该单词。
	 * 
	 * @return 该单词
	 */
	public String getWord() {
		return word;
	}

	/**
	 * 获取该单词的音标。
	 * 
	 * @return 该单词的音标
	 */
	public String getPhonetic() {
		return phonetic;
	}

	/**
	 * 获取该单词的词性。
	 * 
	 * @return 该单词的词性
	 */
	public String getProperty() {
		return property;
	}

	/**
	 * 获取该单词的中文解释。
	 * 
	 * @return 该单词的中文解释
	 */
	public String getExplain() {
		return explain;
	}

	/**
	 * 获取该单词对应的英文例句。
	 * 
	 * @return 该单词对应的英文例句
	 */
	public String getEg() {
		return eg;
	}

	/**
	 * 获取该单词对应的中文例句。
	 * 
	 * @return 该单词对应的中文例句
	 */
	public String getEgExpain() {
		return egExpain;
	}

	/**
	 * 设置该单词的语音数据。
	 * 
	 * @param dataSound 该单词的语音数据
	 */
	public void setDataSound(byte[] dataSound) {
		// Stores the caller's array without copying, unlike the copy constructor.
		this.dataSound = dataSound;
	}

	/**
	 * 设置该单词的图片数据。
	 * 
	 * @param dataPic 该单词的图片数据
	 */
	public void setDataPic(byte[] dataPic) {
		this.dataPic = dataPic;
	}

	/**
	 * 设置该单词的例句语音数据。
	 * 
	 * @param dataEgSound 该单词的例句语音数据
	 */
	public void setDataEgSound(byte[] dataEgSound) {
		this.dataEgSound = dataEgSound;
	}

	/**
	 * 设置该单词是否够写。
	 * 
	 * @param isCanWrite 如果该单词够写，则传入true；否则传入false
	 */
	public void setCanWrite(boolean isCanWrite) {
		this.isCanWrite = isCanWrite;
	}

	/**
	 * 设置该单词。
	 * 
	 * @param word 该单词
	 */
	public void setWord(String word) {
		this.word = word;
	}

	/**
	 * 设置该单词的音标。
	 * 
	 * @param phonetic 该单词的音标
	 */
	public void setPhonetic(String phonetic) {
		this.phonetic = phonetic;
	}

	/**
	 * 设置该单词的词性。
	 * 
	 * @param property 该单词的词性
	 */
	public void setProperty(String property) {
		this.property = property;
	}

	/**
	 * 设置该单词的中文解释。
	 * 
	 * @param explain 该单词的中文解释
	 */
	public void setExplain(String explain) {
		this.explain = explain;
	}

	/**
	 * 设置该单词对应的英文例句。
	 * 
	 * @param eg 该单词对应的英文例句
	 */
	public void setEg(String eg) {
		this.eg = eg;
	}

	/**
	 * 设置该单词对应的中文例句。
	 * 
	 * @param egExpain 该单词对应的中文例句
	 */
	public void setEgExpain(String egExpain) {
		this.egExpain = egExpain;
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
			// A zero-length array gives null, so callers must treat null and empty data alike.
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
			// Returns a distinct String with equal content.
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
		// The sound, picture and example-sound arrays are left out of the text.
		return "DataDdsWordLib [isCanWrite=" + isCanWrite + ", word=" + word
				+ ", phonetic=" + phonetic + ", property=" + property
				+ ", explain=" + explain + ", eg=" + eg + ", egExpain="
				+ egExpain + "]";
	}

	private byte[] dataSound;   //字节流
	private byte[] dataPic;   //字节流
	private byte[] dataEgSound; //字节流

	private boolean isCanWrite;
	private String  word; //字符串
	private String  phonetic; //字符串
	private String  property; //字符串
	private String  explain; //字符串

	private String  eg; //字符串
	private String  egExpain;//字符串

}
