/*
 * Rewrites MathML that uses the editor's own tags into standard MathML text. convert parses the
 * string with DOM, then write walks the tree recursively. It copies elements, attributes and text
 * back out with escaping, and rewrites the chemistry tags along the way. element finds the n-th
 * element child that those rewrites need.
 */
package com.dortevio.application.np2600.GongshiView.util;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * 编辑器自有标记转标准 MathML：化学式的箭头/可逆号 (marrow, mdarrow, mbalance, mbalanceharu,
 * mdbalance, mdbalanceharu) become munderover/munder over the arrow, matomic a circled menclose,
 * electronExpressions an mrow. Text that is no well-formed XML is returned as given.
 */
public class Baotong2MathML {

	public static String convert(String mathml) {
		// A null input gives null.
		if (mathml == null)
			return null;
		try {
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new InputSource(new StringReader(mathml)));
			StringBuilder out = new StringBuilder();
			write(doc.getDocumentElement(), out);
			return out.toString();
		} catch (Exception e) {
			return mathml;
		}
	}

	private static void write(Node node, StringBuilder out) {
		if (node.getNodeType() == Node.TEXT_NODE) {
			out.append(escape(node.getNodeValue()));
			return;
		}
		// Comments, processing instructions and other node kinds are dropped.
		if (node.getNodeType() != Node.ELEMENT_NODE)
			return;
		String name = node.getNodeName();
		String arrow = null;
		if (name.equals("marrow") || name.equals("mdarrow"))
			arrow = "\u2192";
		else if (name.equals("mbalance") || name.equals("mdbalance"))
			arrow = "\u21C4";
		else if (name.equals("mbalanceharu") || name.equals("mdbalanceharu"))
			arrow = "\u21CC";
		if (arrow != null) {
			Node first = element(node, 0), second = element(node, 1);
			// munderover takes base, under and over in that order, so the second child is written
			// before the first.
			if (second != null) {
				// 上方 #1#，下方 #2#
				out.append("<munderover><mo>").append(arrow).append("</mo>");
				write(second, out);
				write(first, out);
				out.append("</munderover>");
			} else {
				out.append("<munder><mo>").append(arrow).append("</mo>");
				if (first != null)
					write(first, out);
				else
					out.append("<mrow></mrow>");
				out.append("</munder>");
			}
			return;
		}
		if (name.equals("matomic")) {
			out.append("<menclose notation=\"circle\">");
			writeChildren(node, out);
			out.append("</menclose>");
			return;
		}
		if (name.equals("electronExpressions"))
			name = "mrow";
		out.append('<').append(name);
		NamedNodeMap attrs = node.getAttributes();
		for (int i = 0; i < attrs.getLength(); i++) {
			Node a = attrs.item(i);
			// Values are escaped and their double quotes turned into &quot; so that they fit
			// inside the double-quoted attribute.
			out.append(' ').append(a.getNodeName()).append("=\"").append(escape(a.getNodeValue()).replace("\"", "&quot;")).append('"');
		}
		out.append('>');
		writeChildren(node, out);
		out.append("</").append(name).append('>');
	}

	private static void writeChildren(Node node, StringBuilder out) {
		NodeList list = node.getChildNodes();
		for (int i = 0; i < list.getLength(); i++)
			write(list.item(i), out);
	}

	private static Node element(Node node, int n) {
		NodeList list = node.getChildNodes();
		for (int i = 0; i < list.getLength(); i++) {
			// n counts down at each element, so n = 1 skips the first element and returns the
			// second.
			if (list.item(i) instanceof Element && n-- == 0)
				return list.item(i);
		}
		return null;
	}

	private static String escape(String t) {
		// '&' is replaced first, so the '&' in the added "&lt;" and "&gt;" is not escaped again.
		return t.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
