/*
 * Describes the header record at address 0 of a resource file, as returned by the native head
 * lookup; it has no setters, so only the native side fills it. Text fields held as byte arrays
 * become strings through Util.getText, while headFlag and reserve are returned as the raw arrays.
 * SyncCompositionIndex treats the file as valid only when getDataFlag matches one of the two flags
 * named in the field comment, ignoring case. It then uses addrChildLib to load the child libraries
 * and addrLogo as the base for logo lookups.
 */
package com.dortevio.synccompositionindex.engine;

public class Head {
	private byte[] dataFlag;		// 资源包类型标识：“XXTBZWSY” 或 “FZZWQBSY”
	private byte[] versionCode;		// 资源包版本号
	private byte[] id;				// 资源包ID
	
	private int fileSize;			// 资源包文件大小
	private short checkSum;			// 数据校验和
	private byte majorVersion;		// 资源包主版本号
	private byte minorVersion;		// 资源包次版本号
	private byte code;
	private byte encryptFlag;		// 资源包加密标记
	private byte[] fileName;		// 资源包名称
	private byte[] timeCreated;		// 资源包创建时间
	private byte splitFlag;			// 资源分包标记
	private byte packageFlag;		// 资源套包标记
	private byte[] headFlag;		// 头记录结束标志
	private int addrResourceType;	// 资源类型
	/**
	 * Passed unchanged to the native child-library lookup.
	 */
	private int addrChildLib;		// 资源子库信息地址
	private short extendHeadSize;	// 扩展头长度
	private int addrKey;			// 密钥地址
	/**
	 * Logo content lookups add their relative address to this value.
	 */
	private int addrLogo;			// Logo信息地址
	private byte[] reserve;			// 保留区
	
	public Head() {}
	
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

	public short getCheckSum() {
		return checkSum;
	}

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
	
}
