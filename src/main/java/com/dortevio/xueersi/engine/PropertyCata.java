/*
 * Property record returned by native_getPropertyCataByAddrVersion; every field except len is text
 * stored as a byte array. Getters decode the bytes through ByteUtil.getText and parse the numeric
 * fields, each with its own fallback on bad text. number and the three address fields fall back to
 * -1, the type and layout flags to 0, node level to 2, and isBigIcon to false. Setters store the
 * caller's array reference.
 */
package com.dortevio.xueersi.engine;

import com.dortevio.midtesting.Util;
import com.dortevio.util.ByteUtil;

public class PropertyCata {
	private short len;
	private byte[] content;
	private byte[] number;
	private byte[] knowledgePointName;
	private byte[] knowledgePointNameID;
	private byte[] newKnowledgePointName;
	private byte[] newKnowledgePointNameID;
	private byte[] typeFlag;
	private byte[] addrVideo;
	private byte[] nodeLevel;
	private byte[] layoutFlag;
	private byte[] fiveIconLevel;
	private byte[] isBigIcon;
	private byte[] addrRucksacks;
	private byte[] addrIntellectualBg;
	
	/**
	 * Leaves every array null, so each getter returns its fallback value until setters are called.
	 */
	public PropertyCata() {
		
	}
	
	/**
	 * All fields are carried over, each byte array copied.
	 */
	public PropertyCata(PropertyCata src) {
		this.len = src.len;
		this.content = Util.copy(src.content);
		this.number = Util.copy(src.number);
		this.knowledgePointName = Util.copy(src.knowledgePointName);
		this.knowledgePointNameID = Util.copy(src.knowledgePointNameID);
		this.newKnowledgePointName = Util.copy(src.newKnowledgePointName);
		this.newKnowledgePointNameID = Util.copy(src.newKnowledgePointNameID);
		this.typeFlag = Util.copy(src.typeFlag);
		this.addrVideo = Util.copy(src.addrVideo);
		this.nodeLevel = Util.copy(src.nodeLevel);
		this.layoutFlag = Util.copy(src.layoutFlag);
		this.fiveIconLevel = Util.copy(src.fiveIconLevel);
		this.isBigIcon = Util.copy(src.isBigIcon);
		this.addrRucksacks = Util.copy(src.addrRucksacks);
		this.addrIntellectualBg = Util.copy(src.addrIntellectualBg);
	}

	public short getLen() {
		return len;
	}

	public String getContent() {
		return ByteUtil.getText(content);
	}

	public void setContent(byte[] content) {
		this.content = content;
	}

	public String getNumber() {
		return ByteUtil.getText(number);
	}
	
	/**
	 * "7" gives 7. Null or non-numeric text, such as "7a" or " 7", stays at -1, so -1 also means
	 * that no number was present.
	 */
	public int getNumberValue() {
		String value = getNumber();
		int nret = -1;
		if(value != null) {
			try {
				nret = Integer.parseInt(value);
			} catch(Exception e) {
			
			}
		}
		return nret;
	}

	public void setNumber(byte[] number) {
		this.number = number;
	}

	/**
	 * Any parse failure gives 0, including a null value, since parseInt(null) throws
	 * NumberFormatException. A stored "0" therefore can't be told apart from missing or bad text.
	 */
	public static int string2Int(String value) {
		int ret = 0;
		try {
			ret = Integer.parseInt(value);
		} catch(Exception e) {
			
		}
		return ret;
	}
	
	public String getKnowledgePointName() {
		return ByteUtil.getText(knowledgePointName);
	}
	
	public String getKnowledgePointNameID() {
		return ByteUtil.getText(knowledgePointNameID);
	}

	public void setKnowledgePointName(byte[] knowledgePointName) {
		this.knowledgePointName = knowledgePointName;
	}

	public void setKnowledgePointNameID(byte[] knowledgePointNameID) {
		this.knowledgePointNameID = knowledgePointNameID;
	}

	public String getNewKnowledgePointName() {
		return ByteUtil.getText(newKnowledgePointName);
	}

	public void setNewKnowledgePointName(byte[] newKnowledgePointName) {
		this.newKnowledgePointName = newKnowledgePointName;
	}

	public String getNewKnowledgePointNameID() {
		return ByteUtil.getText(newKnowledgePointNameID);
	}

	public void setNewKnowledgePointNameID(byte[] newKnowledgePointNameID) {
		this.newKnowledgePointNameID = newKnowledgePointNameID;
	}

	/**
	 * Missing or unparsable text reads as 0 through string2Int.
	 */
	public int getTypeFlag() {
		return string2Int(ByteUtil.getText(typeFlag));
	}

	public void setTypeFlag(byte[] typeFlag) {
		this.typeFlag = typeFlag;
	}

	/**
	 * Falls back to -1 instead of string2Int's 0, so a stored "0" and a missing value stay
	 * distinct.
	 */
	public int getAddrVideo() {
		int ret = -1;
		try {
			ret = Integer.parseInt(ByteUtil.getText(addrVideo));
		} catch(Exception e) {
			
		}
		return ret;
	}

	public void setAddrVideo(byte[] addrVideo) {
		this.addrVideo = addrVideo;
	}

	/**
	 * Missing text, bad text and "0" all become 0 and are then mapped to 2, so "3" gives 3 and
	 * "abc" gives 2, and this never returns 0.
	 */
	public int getNodeLevel() {
		int level = string2Int(ByteUtil.getText(nodeLevel));
		if(level == 0) {
			level = 2;
		}
		return level;
	}

	public void setNodeLevel(byte[] nodeLevel) {
		this.nodeLevel = nodeLevel;
	}
	
	public int getLayoutFlag() {
		return string2Int(ByteUtil.getText(layoutFlag));
	}
	
	public String getFiveIconLevel() {
		return ByteUtil.getText(fiveIconLevel);
	}
	
	public boolean isBigIcon() {
		// Only a parsed value of exactly 1 is true; "0", "2" and bad text are all false.
		return (string2Int(ByteUtil.getText(isBigIcon)) == 1)? true : false;
	}
	
	/**
	 * Same -1 fallback as getAddrVideo.
	 */
	public int getAddrRucksacks() {
		int ret = -1;
		try {
			ret = Integer.parseInt(ByteUtil.getText(addrRucksacks));
		} catch(Exception e) {
			
		}
		return ret;
	}
	
	/**
	 * Same -1 fallback as getAddrVideo.
	 */
	public int getAddrIntellectualBg() {
		int ret = -1;
		try {
			ret = Integer.parseInt(ByteUtil.getText(addrIntellectualBg));
		} catch(Exception e) {
			
		}
		return ret;
	}

	public void setLayoutFlag(byte[] layoutFlag) {
		this.layoutFlag = layoutFlag;
	}

	@Override
	public String toString() {
		// Goes through the parsing getters, so numeric fields show their fallback values, such as
		// nodeLevel=2 when unset, and not the raw text.
		return "PropertyCata [len=" + len + ", content=" + getContent() + ", number=" + getNumber() + ", knowledgePointName=" + getKnowledgePointName()
				+ ", knowledgePointNameID=" + getKnowledgePointNameID() + ", newKnowledgePointName=" + getNewKnowledgePointName() +", newKnowledgePointNameID=" + getNewKnowledgePointNameID()
				+ ", typeFlag=" + getTypeFlag() + ", addrVideo=" + getAddrVideo() + ", nodeLevel=" + getNodeLevel() + 
				", layoutFlag=" + getLayoutFlag() + ", getFiveIconLevel=" + getFiveIconLevel() + 
				", isBigIcon=" + isBigIcon() + ", getAddrRucksacks=" + getAddrRucksacks() +
				", getAddrIntellectualBg=" + getAddrIntellectualBg() + "]";
	}
	
}
