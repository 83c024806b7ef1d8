/*
 * Holds the file header filled by the native reader. Text fields are decoded through
 * ByteUtil.getText on each call, and numeric fields are returned as read. It also derives values:
 * the file name without its extension, which doubles as the sync id, and five positional parts of
 * the dash-separated id. EveryDayPractice uses getDataFlag to accept a file and getAddrChildLib to
 * find the child-library table.
 */
package com.dortevio.ttl.engine;

import com.dortevio.util.ByteUtil;

// 文件头信息
public class Head {
	private byte[] dataFlag;
	private byte[] versionCode;
	private byte[] id;
	private int fileSize;
	private short checkSum;
	private byte majorVersion;
	private byte minorVersion;
	private byte code;
	private byte encryptFlag;
	private byte[] fileName;
	private byte[] timeCreated;
	private byte splitFlag;
	private byte packageFlag;
	private int addrResourceType;
	private int addrKey;
	private int addrLogo;
	private byte[] headFlag;
	private byte[] reserve;
	private short extendHeadSize;
	private int addrChildLib;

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
	 * Cuts at the last dot only, so "unit.part.dat" gives "unit.part", and a name with no dot
	 * comes back unchanged.
	 */
	public String getFileNameNoSuffix() {
		String filename = getFileName();
		int index = filename.lastIndexOf(".");
		if (index == -1)
			return filename;
		return filename.substring(0, index);
	}

	public String getSyncId() {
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

	/**
	 * Absolute address of the child-library table that EveryDayPractice loads after accepting the
	 * file.
	 */
	public int getAddrChildLib() {
		return addrChildLib;
	}

	/**
	 * These five accessors pick parts of the dash-split id by position: 0 edition, 1 learning
	 * period, 2 subject, 3 grade, 4 term.
	 */
	public String getSubject() {
		return getIdInfo(2);
	}

	public String getGrade() {
		return getIdInfo(3);
	}

	public String getTerm() {
		return getIdInfo(4);
	}

	public String getLearnPeriod() {
		return getIdInfo(1);
	}

	public String getEdition() {
		return getIdInfo(0);
	}

	/**
	 * Returns null for a negative num, a null id or too few parts; for id "A-B-C", num 2 gives "C"
	 * and num 3 gives null. String.split drops trailing empty parts, so "A-B--" yields only two.
	 */
	public String getIdInfo(int num) {
		String info = null;
		if (num >= 0) {
			String idStr = getId();
			if (idStr != null) {
				String[] array = idStr.split("-");
				if (array != null && array.length > num) {
					info = array[num];
				}
			}
		}
		return info;
	}

	@Override
	public String toString() {
		// headFlag and reserve are appended through the array's default toString, not decoded like
		// the text fields.
		return "Head [dataFlag=" + getDataFlag() + " versionCode="
				+ getVersionCode() + " id=" + getId() + " fileSize="
				+ getFileSize() + " checkSum=" + getCheckSum()
				+ " majorVersion=" + getMajorVersion() + " minorVersion="
				+ getMinorVersion() + " code=" + getCode() + " encryptFlag="
				+ getEncryptFlag() + " fileName=" + getFileName()
				+ " timeCreated=" + getTimeCreated() + " splitFlag="
				+ getSplitFlag() + " packageFlag=" + getPackageFlag()
				+ " addrResourceType=" + getAddrResourceType() + " addrKey="
				+ getAddrKey() + " addrLogo=" + getAddrLogo() + " headFlag="
				+ getHeadFlag() + " reserve=" + getReserve()
				+ " extendHeadSize=" + getExtendHeadSize() + " addrChildLib="
				+ getAddrChildLib() + "]";
	}

}
