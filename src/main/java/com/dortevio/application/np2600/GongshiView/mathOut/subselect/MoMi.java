package com.dortevio.application.np2600.GongshiView.mathOut.subselect;

import org.w3c.dom.Node;

/**
 * mi / mo: drawn as text.
 */
public class MoMi {

	public static String select(Node node) {
		return "#text";
	}
}
