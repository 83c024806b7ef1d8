package com.dortevio.application.np2600.GongshiView.mathOut.subselect;

import org.w3c.dom.Node;

/**
 * mover: small box centred above the base (One5).
 */
public class Mover {

	public static String select(Node node) {
		return "syma.One5";
	}
}
