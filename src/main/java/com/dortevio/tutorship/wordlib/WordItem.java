/*
 * Holds the text of one word as IWordLib.getWord returns it: seven string fields, each with a
 * plain getter and setter and no checks, so any of them may be null until set; toString lists all
 * seven in declaration order.
 */
package com.dortevio.tutorship.wordlib;

/**
 * The text of one word of a word library.
 */
public class WordItem {
	private String head;
	private String phonetic;
	private String explain;
	private String eg;
	private String egExplain;
	private String pindu;
	private String propterty;

	public String getHead() {
		return head;
	}

	public void setHead(String head) {
		this.head = head;
	}

	public String getPhonetic() {
		return phonetic;
	}

	public void setPhonetic(String phonetic) {
		this.phonetic = phonetic;
	}

	public String getExplain() {
		return explain;
	}

	public void setExplain(String explain) {
		this.explain = explain;
	}

	public String getEg() {
		return eg;
	}

	public void setEg(String eg) {
		this.eg = eg;
	}

	public String getEgExplain() {
		return egExplain;
	}

	public void setEgExplain(String egExplain) {
		this.egExplain = egExplain;
	}

	public String getPindu() {
		return pindu;
	}

	public void setPindu(String pindu) {
		this.pindu = pindu;
	}

	public String getPropterty() {
		return propterty;
	}

	public void setPropterty(String propterty) {
		this.propterty = propterty;
	}

	@Override
	public String toString() {
		// String concatenation writes a field that was never set as "null".
		return "WordItem [head=" + head + ", phonetic=" + phonetic + ", explain=" + explain
				+ ", eg=" + eg + ", egExplain=" + egExplain + ", pindu=" + pindu
				+ ", propterty=" + propterty + "]";
	}
}
