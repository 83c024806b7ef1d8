/*
 * Holds one content index entry: type, id and index as GBK byte arrays, plus a version number.
 * Getters decode the arrays on demand. The copy constructor duplicates each array, and
 * getPackageType classifies the decoded type string into a ConstantValues package kind.
 */
package com.dortevio.gameplatform.engine.sync;

import java.io.UnsupportedEncodingException;

/**
 * 乐句内容索引信息
 *
 */
public class ContentIndexInfo  {
	/**
	 * getPackageType recognises the SD, ST and SK families with suffixes c, m or e, each
	 * optionally followed by p.
	 */
	private byte[] pType; 	//<char+'\0'> SDc、SDm、STc、STm
	private byte[] pId; 		//<char+'\0'> 认读内容的唯一标识，根据类型知道目录
	private int version; 		//<unsigned int> 内容版本编号
	private byte[] pIndex;	//<char+'\0'> 内容索引
	
	public ContentIndexInfo() {}
	
	/**
	 * A null source leaves every field null or 0. Copied arrays are new arrays, so later writes to
	 * the source's arrays do not show here, and a zero-length source array becomes null.
	 */
	public ContentIndexInfo(ContentIndexInfo contentIndexInfo) {
		if(contentIndexInfo != null) {
			pType = copy(contentIndexInfo.getTypeValues());
			pId = copy(contentIndexInfo.getIdValues());
			version = contentIndexInfo.getVersion();
			pIndex = copy(contentIndexInfo.getIndexValues());
		}
	}
	
	public String getType() {
		return getText(pType);
	}

	public String getId() {
		return getText(pId);
	}

	public int getVersion() {
		return version;
	}

	public String getIndex() {
		return getText(pIndex);
	}
	/**
	 * Returns null for a null array, or if the GBK charset is unsupported, after printing the
	 * error.
	 */
	private String getText(byte[] values) {
		String text = null;
		if(values != null) {
			try {
				text = new String(values, "GBK");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return text;
	}
	
	/**
	 * Returns the internal array itself, so a caller writing into it changes this entry.
	 */
	public byte[] getTypeValues() {
		return pType;
	}

	public byte[] getIdValues() {
		return pId;
	}
	
	public byte[] getIndexValues() {
		return pIndex;
	}
	
	public int getPackageType() {
		return getPackageType(getType());
	}
	/**
	 * Matching ignores case. For example, "SDmP" matches "sdmp" and gives PACKAGE_SYNC_PATCH (2),
	 * while null or any unlisted string falls through to PACKAGE_UNKNOW (-1).
	 */
	private int getPackageType(String szType) {
		if(szType != null) {
			//同步包
			if(szType.equalsIgnoreCase("sdc") || szType.equalsIgnoreCase("sdm") 
					|| szType.equalsIgnoreCase("sde")) {
				return ConstantValues.PACKAGE_SYNC;
			}
			//同步补丁包
			else if(szType.equalsIgnoreCase("sdcp") || szType.equalsIgnoreCase("sdmp") 
					|| szType.equalsIgnoreCase("sdep")) {
				return ConstantValues.PACKAGE_SYNC_PATCH;
			}
			//试题包
			else if(szType.equalsIgnoreCase("stc") || szType.equalsIgnoreCase("stm") 
					|| szType.equalsIgnoreCase("ste")) {
				return ConstantValues.PACKAGE_QUESTION;
			}
			//试题补丁包
			else if(szType.equalsIgnoreCase("stcp") || szType.equalsIgnoreCase("stmp") 
					|| szType.equalsIgnoreCase("step")) {
				return ConstantValues.PACKAGE_QUESTION_PATCH;
			}
            //知识点包
            else if(szType.equalsIgnoreCase("skc") || szType.equalsIgnoreCase("skm") 
                    || szType.equalsIgnoreCase("ske")) {
                return ConstantValues.PACKAGE_KNOWLEDGE_POINT;
            }
            //知识点补丁包
            else if(szType.equalsIgnoreCase("skcp") || szType.equalsIgnoreCase("skmp") 
                    || szType.equalsIgnoreCase("skep")) {
                return ConstantValues.PACKAGE_KNOWLEDGE_POINT_PATCH;
            }
		}
		return ConstantValues.PACKAGE_UNKNOW;
	}
	/**
	 * Zero-length input returns null rather than an empty array, so an empty field does not
	 * survive a copy.
	 */
	private byte[] copy(byte[] src) {
		byte[] dst = null;
		if(src != null) {
			int len = src.length;
			if(len > 0) {
				dst = new byte[len];
				System.arraycopy(src, 0, dst, 0, len);
			}
		}
		return dst;
	}
	
	@Override
	public String toString() {
		return "ContentIndexInfo [pType=" + getType() + ", pId=" + getId() + ", version=" + version + ", pIndex=" + getIndex() + "]";
	}
}
