/*
 * Keeps one tutorship-book question as three int fields and five byte-array text fields; the text
 * getters build a String with ByteUtil.getText on each call, while addr, type and addrSound are
 * returned as stored.
 */
package com.dortevio.middleschoolsync.index;

import com.dortevio.util.ByteUtil;

/**
 * One question of a tutorship book, as the engine reads it.
 */
public class TutorshipQuestion {
	private int addr;
	private int type;
	private byte[] stem;
	private byte[] answer;
	private byte[] explain;
	private byte[] score;
	private byte[] hint;
	private int addrSound;

	public int getAddr() {
		return addr;
	}

	public int getType() {
		return type;
	}

	public String getStem() {
		return ByteUtil.getText(stem);
	}

	public String getAnswer() {
		return ByteUtil.getText(answer);
	}

	public String getExplain() {
		return ByteUtil.getText(explain);
	}

	public String getScore() {
		return ByteUtil.getText(score);
	}

	public String getHint() {
		return ByteUtil.getText(hint);
	}

	public int getAddrSound() {
		return addrSound;
	}
}
