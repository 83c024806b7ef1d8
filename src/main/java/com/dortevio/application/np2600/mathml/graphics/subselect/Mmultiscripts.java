/*
 * Picks the layout for an mmultiscripts element by counting its element children, ignoring text
 * between them.
 */
package com.dortevio.application.np2600.mathml.graphics.subselect;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * mmultiscripts: only one pair of prescripts → Mmsu1_0; up to four columns each side → Mmsu4_4.
 */
public class Mmultiscripts {

	public static String select(Node node) {
		NodeList list = node.getChildNodes();
		int count = 0;
		for (int i = 0; i < list.getLength(); i++) {
			if (list.item(i).getNodeType() == Node.ELEMENT_NODE)
				count++;
		}
		// Four children with an empty mprescripts second (base, mprescripts, pre-sub, pre-sup) is
		// the single-prescript form.
		if (count == 4 && Munder.text(node, 1).isEmpty() && "mprescripts".equals(nameOf(node, 1)))
			return "syma.Mmsu1_0";
		// 18 is one base, four sub/sup pairs after it, mprescripts and four pairs before it.
		if (count <= 18)
			return "syma.Mmsu4_4";
		return "#row";
	}

	private static String nameOf(Node node, int n) {
		NodeList list = node.getChildNodes();
		for (int i = 0; i < list.getLength(); i++) {
			if (list.item(i).getNodeType() == Node.ELEMENT_NODE && n-- == 0)
				return list.item(i).getNodeName();
		}
		return null;
	}
}
