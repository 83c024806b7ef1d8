/*
 * Exposes the decoded fields of a file header through getters only; byte-array fields are turned
 * into strings by ByteUtil.getText, while numeric fields come back raw. The resource id is also
 * read as a dash-separated list whose parts back getEdition, getLearnPeriod, getSubject, getGrade
 * and getTerm through getIdInfo, and the file name without its last suffix serves as the sync id.
 */
package com.dortevio.xueersi.engine;

import com.dortevio.util.ByteUtil;

public class Head {
	private byte[] headFlag;		// 文件头标志
	private byte majorVersion;		// 主版本号
	private byte minorVersion;		// 次版本号
	private byte splitFlag;			// 拆分标志
	private byte packageFlag;		// 打包标志
	private byte encryptFlag;		// 加密标志
	private byte code;				// 字符码
	private int fileSize;			// 文件长度
	private byte[] id;			// 资源 id
	private byte[] fileName;		// 文件名
	private byte[] timeCreated;	// 创建时间
	private byte[] dataFlag;		// 加密约定标志
	private int addrResourceType;	// 资源类型地址
	private int addrKey;			// key内容的地址
	private int addrLogo;			// 标志内容地址
	private byte[] versionCode;	// 标准版本信息
	private short checkSum;			// 文件头校验和
	private byte[] reserve;		// 保留字节
	private int addrChildLib;		// 资源子库地址
	private short extendHeadSize;	// 扩展文件头大小
	
	public String getDataFlag() {
		return ByteUtil.getText(dataFlag);
	}
	public String getVersionCode() {
		return ByteUtil.getText(versionCode);
	}
	public String getId() {
		return ByteUtil.getText(id);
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
		return ByteUtil.getText(fileName);
	}
	/**
	 * Cuts at the last dot only, so a.b.c becomes a.b and a name with no dot comes back whole.
	 */
	public String getFileNameNoSuffix() {
		String fileName = getFileName();
		int index = fileName.lastIndexOf(".");
		if(index == -1) return fileName;
		return fileName.substring(0, index);
	}
	/**
	 * Returns exactly getFileNameNoSuffix, so any change to how the suffix is stripped also
	 * changes this id.
	 */
	public String getSyncId(){
		return getFileNameNoSuffix();
	}
	public String getTimeCreated() {
		return ByteUtil.getText(timeCreated);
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
	public String getSubject(){
		return getIdInfo(2);
	}
	public String getGrade(){
		return getIdInfo(3);
	}
	public String getTerm(){
		return getIdInfo(4);
	}
	public String getLearnPeriod(){
		return getIdInfo(1);
	}
	public String getEdition(){
		return getIdInfo(0);
	}
	// 资源 id 以 "-" 分隔，按序号取其中一段
	public String getIdInfo(int qest){
		// With id A-B-C-D-E, index 0 gives A and index 4 gives E, while index 5 or -1 gives null;
		// split drops trailing empty parts, so A-B- has only two parts.
		if(qest<0){ return null; }
		String id = getId();
		if(id!=null){
			String[] infos = id.split("-");
			if(infos !=null && qest < infos.length){
				return infos[qest];
			}
		}
		return null;
	}

}
