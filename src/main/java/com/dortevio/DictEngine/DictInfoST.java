/*
 * Holds one dictionary descriptor as sixteen public, writable fields: int values for its id, name,
 * pictures, data files, history, topic and info, five boolean feature flags and its language type.
 */
package com.dortevio.DictEngine;

import com.dortevio.DictEngine.DictInfo.EnumLangType;

/**
 * One dictionary descriptor of the DictInfo table: resource ids of its name, pictures and data
 * files, what it supports, and its language.
 */
public class DictInfoST {
	public int nDictID;
	public int nNameID;
	public int nBgDrawableID;
	public int nIconDrawableID;
	public boolean bSaveNewWord;
	public boolean bJumpSearch;
	public boolean bSpeak;
	public boolean bPhonetic;
	public boolean bInDictList;
	public int nFilePathID;
	public int nFileNameID;
	public int nFileSpdID;
	public int nHistoryID;
	public int nTopicID;
	public int nInfoID;
	public EnumLangType eLangType;

	/**
	 * Arguments are copied in the order the fields are declared, so code building the table must
	 * keep that order; swapping two neighbouring ints or booleans compiles without any complaint.
	 */
	public DictInfoST(int nDictID, int nNameID, int nBgDrawableID, int nIconDrawableID,
			boolean bSaveNewWord, boolean bJumpSearch, boolean bSpeak, boolean bPhonetic, boolean bInDictList,
			int nFilePathID, int nFileNameID, int nFileSpdID,
			int nHistoryID, int nTopicID, int nInfoID, EnumLangType eLangType) {
		this.nDictID = nDictID;
		this.nNameID = nNameID;
		this.nBgDrawableID = nBgDrawableID;
		this.nIconDrawableID = nIconDrawableID;
		this.bSaveNewWord = bSaveNewWord;
		this.bJumpSearch = bJumpSearch;
		this.bSpeak = bSpeak;
		this.bPhonetic = bPhonetic;
		this.bInDictList = bInDictList;
		this.nFilePathID = nFilePathID;
		this.nFileNameID = nFileNameID;
		this.nFileSpdID = nFileSpdID;
		this.nHistoryID = nHistoryID;
		this.nTopicID = nTopicID;
		this.nInfoID = nInfoID;
		this.eLangType = eLangType;
	}
}
