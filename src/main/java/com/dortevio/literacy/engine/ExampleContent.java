/*
 * Holds one example record: raw example text and explanation bytes, a length and a sound address.
 * The byte arrays are turned into strings through Util.getText each time a getter is called.
 */
package com.dortevio.literacy.engine;

public class ExampleContent {

	private int len;
	private byte[] example;
	private byte[] exampleExplain;
	private int addrSound;
	
	public ExampleContent() {
		super();
	}

	public int getLen() {
		return len;
	}

	public String getExample() {
		return Util.getText(example);
	}

	public String getExampleExplain() {
		return Util.getText(exampleExplain);
	}

	public int getAddrSound() {
		return addrSound;
	}

	public void setLen(int len) {
		this.len = len;
	}

	public void setExample(byte[] example) {
		this.example = example;
	}

	public void setExampleExplain(byte[] exampleExplain) {
		this.exampleExplain = exampleExplain;
	}

	public void setAddrSound(int addrSound) {
		this.addrSound = addrSound;
	}

	@Override
	public String toString() {
		// Builds the text through the getters, so the byte arrays are converted again on every
		// call.
		return "ExampleContent [len=" + len + ", example=" + getExample()
				+ ", exampleExplain=" + getExampleExplain()
				+ ", addrSound=" + addrSound + "]";
	}
	
	
	
}
