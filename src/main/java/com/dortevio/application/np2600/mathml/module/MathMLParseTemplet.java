package com.dortevio.application.np2600.mathml.module;

/**
 * One entry of a symbol's parse plan: the n-th element child of the symbol's MathML node goes into
 * the slot with this ID. A child whose tag is listed (e.g. "mrow") is unwrapped, any other child is
 * placed whole. An entry without ID skips its child; all = -1 puts every child of the node into
 * the slot.
 */
public class MathMLParseTemplet {
	private String id;
	private String[] tags;
	private byte all;

	public MathMLParseTemplet() {
	}

	public MathMLParseTemplet(String id, String[] tags) {
		this.id = id;
		this.tags = tags;
	}

	public MathMLParseTemplet(String id, String[] tags, byte all) {
		this(id, tags);
		this.all = all;
	}

	public String getID() {
		return id;
	}

	public boolean isAll() {
		return all == -1;
	}

	public boolean isUnwrapped(String tag) {
		if (tags == null)
			return false;
		for (String t : tags) {
			if (t.equals(tag))
				return true;
		}
		return false;
	}
}
