/*
 * Text piece from a knowledge page with a sound address and file name, all set only in the
 * constructor; sound bytes are not held, so getSound returns null.
 */
package com.dortevio.knowledge.domain;

@Deprecated
public class TextSoundInfoAdp implements TextSoundInfo {
	private String text;
	private int handle;
	private int soundaddr  = -1;
	private String filename = null;
	public TextSoundInfoAdp(int handle,String text, int soundaddr,String filename){
		this.handle = handle;
		this.text = text;
		this.soundaddr = soundaddr;
		this.filename = filename;
	}
	
	public byte[]  getSound(){
		return null;
	}
	
	public String  getText(){
		return text;
	}
	
	public int     getSoundAddr(){
		return soundaddr;
	}

	/**
	 * A negative address, -1 by default, means the piece has no sound.
	 */
	public boolean hasVoice() {
		return soundaddr >= 0;
	}

	public String getSoundFileName() {
		return filename;
	}
	

}
