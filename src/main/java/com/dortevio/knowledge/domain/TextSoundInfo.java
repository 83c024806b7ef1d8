/*
 * Contract for a piece of text with optional attached sound.
 */
package com.dortevio.knowledge.domain;

@Deprecated
public interface TextSoundInfo {
	
	byte[]  getSound();
	
	String  getText();
	
	int     getSoundAddr();
	
	boolean hasVoice();
	
	String  getSoundFileName();

}
