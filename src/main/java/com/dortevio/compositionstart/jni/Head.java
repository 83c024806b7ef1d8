/*
 * Holds the file header fields: identity, size, checksum, version bytes, flags, and the addresses
 * of the resource list, key, logo and child library list. Fields have no setters, and
 * JniSyncWriting.native_getHeadByAddr returns this type. Byte-array fields are exposed as text
 * through Util.getText, except headFlag and reserve, which come back as the stored arrays.
 * getPrintStr builds a one-line summary of the numeric fields.
 */
package com.dortevio.compositionstart.jni;

public class Head {
	/*
	 * 身份标识 8B 文件大小 4B 校验和 2B
	 */
	/**
	 * 身份标识 Identity
	 */
	private byte[] id;

	/**
	 * 文件大小
	 */
	private int fileSize;
	/**
	 * 校验和 CheckSum
	 */
	private short checkSum;
	/**
	 * 标识 Version
	 */
	private byte[] dataFlag;

	/**
	 * 主版本 Major version
	 */
	private byte majorVersion;

	/**
	 * 次版本 Minor version
	 */
	private byte minorVersion;

	/**
	 * 头文件版本号 VersionCode
	 */
	private byte[] versionCode;
	/**
	 * 版本代码 (00~FF) Code
	 */
	private byte code;

	/**
	 * 加密标志
	 */
	private byte encryptFlag;

	/**
	 * 文件名称 FileName
	 */
	private byte[] fileName;

	/**
	 * 文件制作日期
	 */
	private byte[] timeCreated;

	/**
	 * 拆分标志
	 */
	private byte splitFlag;

	/**
	 * 打包标志
	 */
	private byte packageFlag;

	/**
	 * 键值对列表地址
	 */
	private int addrResourceType;

	/**
	 * 加密密钥地址
	 */
	private int addrKey;

	/**
	 * 开机画面地址
	 */
	private int addrLogo;

	/**
	 * 头文件标志
	 */
	private byte[] headFlag;

	/**
	 * 预留
	 */
	private byte[] reserve;

	/**
	 * 扩展头文件长度
	 */
	private short extendHeadSize;

	/**
	 * 子库列表偏移地址
	 */
	private int addrChildLib;

	public String getDataFlag() {
		return Util.getText(dataFlag);
	}

	public String getVersionCode() {
		return Util.getText(versionCode);
	}

	public String getId() {
		return Util.getText(id);
	}

	public int getFileSize() {
		return fileSize;
	}

	/**
	 * checkSum is a signed short, so a stored 0xFFFF reads -1.
	 */
	public short getCheckSum() {
		return checkSum;
	}

	/**
	 * Byte getters return signed values, so a stored 0xFF comes back as -1; callers wanting the
	 * unsigned value mask with 0xFF.
	 */
	public byte getMajorVersion() {
		return majorVersion;
	}

	public byte getMinorVersion() {
		return minorVersion;
	}

	public byte getCode() {
		return code;
	}

	public byte getEncryptFlag() {
		return encryptFlag;
	}

	public String getFileName() {
		return Util.getText(fileName);
	}

	public String getTimeCreated() {
		return Util.getText(timeCreated);
	}

	public byte getSplitFlag() {
		return splitFlag;
	}

	public byte getPackageFlag() {
		return packageFlag;
	}

	public int getAddrResourceType() {
		return addrResourceType;
	}

	public int getAddrKey() {
		return addrKey;
	}

	public int getAddrLogo() {
		return addrLogo;
	}

	/**
	 * Returns the field itself, so writes to the array change this header.
	 */
	public byte[] getHeadFlag() {
		return headFlag;
	}

	public byte[] getReserve() {
		return reserve;
	}

	public short getExtendHeadSize() {
		return extendHeadSize;
	}

	public int getAddrChildLib() {
		return addrChildLib;
	}

	/**
	 * Covers only the numeric and address fields; minorVersion, packageFlag and every byte-array
	 * field are left out. Each part is a bracketed name:value pair, joined with no separator.
	 */
	public String getPrintStr() {
		String fileSize = "[fileSize:" + this.fileSize + "]";
		String checkSum = "[checkSum:" + this.checkSum + "]";
		String majorVersion = "[majorVersion:" + this.majorVersion + "]";
		String code = "[code:" + this.code + "]";
		String encryptFlag = "[encryptFlag:" + this.encryptFlag + "]";
		String splitFlag = "[splitFlag:" + this.splitFlag + "]";
		String addrResourceType = "[addrResourceType:" + this.addrResourceType
				+ "]";
		String addrKeyStr = "[addrKey:" + this.addrKey + "]";
		String addrLogoStr = "[addrLogo:" + this.addrLogo + "]";

		String extendHeadSize = "[extendHeadSize:" + this.extendHeadSize + "]";
		String addrChildLibStr = "[addrChildLib:" + this.addrChildLib + "]";

		String printStr = fileSize + checkSum + majorVersion + code
				+ encryptFlag + splitFlag + addrResourceType + addrKeyStr
				+ addrLogoStr + extendHeadSize + addrChildLibStr;

		return printStr;
	}
}
