package com.dortevio.application.np2600.GongshiView.mathOut.subselect;

import org.w3c.dom.Node;

/**
 * msup: base with a small script at its upper right (One2).
 */
public class Msup {

	public static String select(Node node) {
		return "syma.One2";
	}
}
