package com.dortevio.compositionstart.data.game;

/**
 * One question of the game list: its rule ID and its exercise index in the data file.
 */
public class InfoItem {
	private int rule;
	private int index;

	public int getRule() {
		return rule;
	}

	public void setRule(int rule) {
		this.rule = rule;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	@Override
	public String toString() {
		return "InfoItem [rule=" + rule + ", index=" + index + "]";
	}
}
