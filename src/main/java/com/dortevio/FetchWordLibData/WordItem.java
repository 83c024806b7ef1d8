/*
 * Holds one word's fields as undecoded byte arrays, as returned by the native wordInfo calls;
 * every field starts null.
 */
package com.dortevio.FetchWordLibData;

public class WordItem {
	public byte[] wordHead = null;
	public byte[] wordExplain = null;
	public byte[] pindu = null;
	public byte[] wordPhonetic = null;
	public byte[] wordPropterty = null;
	//word eg
	public byte[] wordEg = null;
	public byte[] wordEgExplain = null;
	public byte[] writeFlag = null; 
	public byte[] wordSoundName = null;
};
