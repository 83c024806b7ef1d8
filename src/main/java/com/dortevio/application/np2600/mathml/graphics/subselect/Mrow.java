/*
 * Classifies row-like elements and decides whether an mrow is a fenced group, sharing its fence
 * table with Mfenced.
 */
package com.dortevio.application.np2600.mathml.graphics.subselect;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * mrow / mstyle / merror / mtext: mtext 是文字；首尾为一对括号 mo 的 mrow 生成可拉伸括号
 * ("bracket.类型")；其余按行展开 ("#row")。
 */
public class Mrow {

	public static String select(Node node) {
		String name = node.getNodeName();
		if (name.equals("mtext"))
			return "#text";
		if (!name.equals("mrow"))
			return "#row";
		NodeList list = node.getChildNodes();
		Node first = null, last = null;
		for (int i = 0; i < list.getLength(); i++) {
			Node n = list.item(i);
			// Whitespace text between children is skipped; any other text, comment or non-element
			// node makes the whole mrow a row.
			if (n.getNodeType() == Node.TEXT_NODE && n.getTextContent().trim().isEmpty())
				continue;
			if (n.getNodeType() != Node.ELEMENT_NODE)
				return "#row";
			if (first == null)
				first = n;
			last = n;
		}
		// No element children, or just one, leaves first equal to last, so the group stays a row.
		if (first != last && first.getNodeName().equals("mo") && last.getNodeName().equals("mo")) {
			// Example: children mo "(", mi "x", mo ")" give fenceType 1 and the kind "bracket.1".
			int type = fenceType(first.getTextContent().trim(), last.getTextContent().trim());
			if (type > 0)
				return "bracket." + type;
		}
		return "#row";
	}

	/** Bracket type (Bracket.smallBracket ...) of a pair of fences, 0 if they are no pair. */
	public static int fenceType(String open, String close) {
		// The fences are compared as one joined string, so each pair is a single equals test.
		String pair = open + close;
		if (pair.equals("()"))
			return 1;
		if (pair.equals("[]"))
			return 2;
		if (pair.equals("{}"))
			return 3;
		if (pair.equals("\u2329\u232A") || pair.equals("\u27E8\u27E9") || pair.equals("<>"))
			return 4;
		if (pair.equals("||"))
			return 5;
		if (pair.equals("\u2016\u2016"))
			return 6;
		if (pair.equals("\u2308\u2309"))
			return 7;
		if (pair.equals("\u230A\u230B"))
			return 8;
		if (pair.equals("\u27E6\u27E7"))
			return 9;
		return 0;
	}
}
