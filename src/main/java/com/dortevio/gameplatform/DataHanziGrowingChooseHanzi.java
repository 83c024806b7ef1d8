/*
 * Serializable holder for one choose-the-hanzi question: sound bytes, stem, choice strings and
 * answer. The setters store the references they are given and the getters return them, with no
 * copying.
 */
package com.dortevio.gameplatform;

import java.io.Serializable;

/**
 * @descripition 数据--汉字成长--选择汉字
 */
public class DataHanziGrowingChooseHanzi implements Serializable {
	private static final long serialVersionUID = -5892716829015622596L;
	private byte[] sound;	//声音
	private String strStem;	//题干
	private String[] strChoice;	//选项
	private String strAnswer;	//标答
	
	public void setSound(byte[] sound){
		this.sound = sound;
	}
	
	public byte[] getSound(){
		return sound;
	}
	
	public void setStem(String stem){
		strStem = stem;
	}
	
	public String getStem(){
		return strStem;
	}

	public void setChoice(String[] choice){
		strChoice = choice;
	}
	
	public String[] getChoice(){
		return strChoice;
	}

	public void setAnswer(String ans){
		strAnswer = ans;
	}
	
	public String getAnswer(){
		return strAnswer;
	}
	
	/**
	 * Reports only the sound's length, not its bytes. Two choices render as "strChoice[0] = [a]
	 * ,strChoice[1] = [b] ,". strChoice must be set before this is called, because the loop reads
	 * its length.
	 */
	@Override
	public String toString() {
		String s = "DataHanziGrowingChooseHanzi : ";
		if(sound == null) {
			s += " sound == null, ";
		} else {
			s += "sound.length = " + sound.length + " , ";
		}
		s += "strStem = [" + strStem + "] , " + "strChoice = { ";
		for(int i = 0; i < strChoice.length; i++) {
			s += "strChoice[" + i + "] = [" + strChoice[i] + "] ,";
		}
		s += " } , strAnswer = [" + strAnswer + "]";
			
		return s; 
	}

}
