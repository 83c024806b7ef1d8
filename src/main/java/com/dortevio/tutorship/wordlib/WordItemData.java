/*
 * Holds picture and sound byte arrays for one word. The word-lib readers store only arrays longer
 * than one byte, so any getter may return null. Setters keep the given array reference, and
 * getters hand it back as is.
 */
package com.dortevio.tutorship.wordlib;

/**
 * Word item resource data class.
 */
public class WordItemData {
	private byte[] wordPic;
	private byte[] wordSound;
	private byte[] egSound;
	private byte[] wordExplainSound;

	public byte[] getWordPic() {
		return wordPic;
	}

	public void setWordPic(byte[] wordPic) {
		this.wordPic = wordPic;
	}

	/**
	 * Get word sound data.
	 * @return
	 */
	public byte[] getWordSound() {
		return wordSound;
	}

	public void setWordSound(byte[] wordSound) {
		this.wordSound = wordSound;
	}

	/**
	 * Get eg sound data. 
	 * @return
	 */
	public byte[] getEgSound() {
		return egSound;
	}
	
	public void setEgSound(byte[] egSound) {
		this.egSound = egSound;
	}

	public byte[] getWordExplainSound() {
		return wordExplainSound;
	}

	public void setWordExplainSound(byte[] wordExplainSound) {
		this.wordExplainSound = wordExplainSound;
	}
}
