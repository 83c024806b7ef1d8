package com.dortevio.application.np2600.GongshiView.com;

/**
 * One entry of a symbol's parse plan: the n-th element child of the symbol's MathML node goes into
 * the slot with this ID. The same as com.dortevio.application.np2600.mathml.module.MathMLParseTemplet,
 * which holds the fields and getID/isAll/isUnwrapped.
 */
public class MathMLParseTemplet extends com.dortevio.application.np2600.mathml.module.MathMLParseTemplet {

	public MathMLParseTemplet() {
	}

	public MathMLParseTemplet(String id, String[] tags) {
		super(id, tags);
	}

	public MathMLParseTemplet(String id, String[] tags, byte all) {
		super(id, tags, all);
	}
}
