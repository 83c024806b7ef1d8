/*
 * Exposes one catalog node's raw fields as read-only values. The name is kept as GBK bytes and
 * decoded on every getName call. Content lookups pass through to the attached ContentInfo and
 * return 0 or null when no ContentInfo is attached.
 */
package com.dortevio.gameplatform.engine.sync;

import java.io.UnsupportedEncodingException;

/**
 * 目录结构节点
 *
 */
public class CatalogStructNode {
    /**
     * Catalog kind codes run from 1 to 7, and CATALOG_OTHER sits outside that run at 0xFF.
     */
    public static final int CATALOG_UNIT = 1;
    public static final int CATALOG_LESSON_COMMON = 2;
    public static final int CATALOG_LESSON_TEXT = 3;
    public static final int CATALOG_LESSON_TEST = 4;
    public static final int CATALOG_SPECIAL = 5;
    public static final int CATALOG_DEFAULT_PARENT = 6;
    public static final int CATALOG_DEFAULT = 7;
    public static final int CATALOG_OTHER = 0xFF;
	
	private byte[] name;			//目录名称
	private int voiceOffset;		//语音在单元库中位置
	/**
	 * These char fields hold unsigned single-byte codes (0 to 255); toString casts them to int so
	 * they print as numbers instead of characters.
	 */
	private char type; 					//<unsigned char>目录节点类型；0x01-单元类型、0x02-课类型、0x03-课文类型
	private char composeType; 			//<unsigned char>组成方式；0x00-字库组成方式、0x01-习文组成方式
	private char bgFlag;					//<unsigned char>录屏背景；0x00-无背景、0x01-背景1、0x02-背景2、0x03-背景3
	private ContentInfo pContentInfo; 		//内容信息
	private int pos;					//<unsigned int> 位置信息
	private int parentPos; 				//<unsigned int> 父节点位置
    /**
     * Decodes on each call rather than caching, and yields null when no bytes are held or GBK is
     * unavailable; the encoding error is printed, not thrown.
     */
    public String getName() {
        String strName = null;
        if(name != null) {
            try {
                strName = new String(name, "GBK");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return strName;
    }
    public int getVoiceOffset() {
        return voiceOffset;
    }
    public char getType() {
        return type;
    }
    public char getComposeType() {
        return composeType;
    }
    public char getBgFlag() {
        return bgFlag;
    }
    public int getPos() {
        return pos;
    }
    public int getParentPos() {
        return parentPos;
    }
    public ContentInfo getContentInfo() {
        return pContentInfo;
    }
    
    /**
     * Reports 0 without content info, so a loop from 0 to this count does not run when
     * pContentInfo is null.
     */
    public int getContentFromCount() {
        return pContentInfo != null ? pContentInfo.getCount() : 0;
    }
    
    /**
     * Out-of-range indexes and a missing ContentInfo both come back as null, because
     * ContentInfo.getContentIndexInfo bounds-checks against its own count.
     */
    public ContentIndexInfo getContentFrom(int index) {
        return pContentInfo != null ? pContentInfo.getContentIndexInfo(index) : null;
    }
    
    @Override
    public String toString() {
        return "CatalogStructNode [name=" + getName() + ", voiceOffset=" + voiceOffset + ", type=" + ((int)type) + ", composeType=" + ((int)composeType)
                + ", bgFlag=" + ((int)bgFlag) + ", pContentInfo=" + pContentInfo + ", pos=" + pos + ", parentPos=" + parentPos + "]";
    }
}
