/*
 * Field holder for the header at the start of a literacy data file. Literacy reads it at address 0
 * and accepts the file only when getDataFlag matches its expected signature. It then takes the
 * section table's address from getAddrChildLib and the logo section's base from getAddrLogo.
 * Byte-array fields are exposed as text through Util.getText, except headFlag and reserve, which
 * are returned as arrays.
 */
package com.dortevio.literacy.engine;

public class Head {

	/*资料 code */
	private byte code;
	/*主版本号 */
	private byte majorVersion;
	/*次版本号 */
	private byte minorVersion;
	/*文件大小 */
	private int  fileSize;
	/*校验和 */
	private short checkSum;
	/*子库标志 */
	private byte[]  dataFlag;
	/*版本代码 */
	private byte[]  versionCode;   
	/*保留    */
	private byte[]  reserve;
	/*分割标志 */
	private byte splitFlag;
	/*加密标志 */
	private byte encryptFlag;
	/*打包标志 */
	private byte packageFlag;
	/*创建时间 */
	private byte[]  timeCreated;
	/*ID */
	private byte[]  id;   
	/*文件名 */
	private byte[]   fileName  ; 
	/*Key  地址 */
	private int addrKey;
	/*定位资源 地址 */
	private int addrResourceType;
	/*logo文件地址 */
	private int addrLogo;
	/*附加头大小 */
	private short extendHeadSize;
	/*头标识符 */
	private byte[]  headFlag;
	/*子资料地址 */
	private int addrChildLib;
	
	
	public Head() {
		super();
	}

	/**
	 * Literacy compares this text against its file signature, ignoring case.
	 */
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
	
	public String getTimeCreated(){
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
	 * Returns the stored array itself, so a caller's changes to it show in this header.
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
	
}
