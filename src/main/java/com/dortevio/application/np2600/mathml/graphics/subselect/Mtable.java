/*
 * Sizes an mtable by counting its element rows and the widest row's element cells to pick a fixed
 * matrix symbol.
 */
package com.dortevio.application.np2600.mathml.graphics.subselect;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * mtable: up to 2x2 cells MatrixTwoAndTwo, up to 3x3 MatrixThreeAndThree; a larger table is laid
 * out as a row.
 */
public class Mtable {

	public static String select(Node node) {
		int rows = 0, cols = 0, blank = 0;
		NodeList list = node.getChildNodes();
		for (int i = 0; i < list.getLength(); i++) {
			Node row = list.item(i);
			if (row.getNodeType() != Node.ELEMENT_NODE) {
				if (row.getNodeType() == Node.TEXT_NODE && row.getNodeValue().trim().isEmpty())
					blank++;
				continue;
			}
			rows++;
			int c = 0;
			NodeList cells = row.getChildNodes();
			for (int j = 0; j < cells.getLength(); j++) {
				if (cells.item(j).getNodeType() == Node.ELEMENT_NODE)
					c++;
			}
			cols = Math.max(cols, c);
		}
		// Every child must be an element or blank text; anything else, such as stray text, makes
		// the table a row.
		if (rows + blank != list.getLength())
			return "#row";
		if (rows <= 2 && cols <= 2)
			return "symd.MatrixTwoAndTwo";
		// Example: 2 rows of 3 cells exceed 2x2 but fit 3x3.
		if (rows <= 3 && cols <= 3)
			return "symd.MatrixThreeAndThree";
		return "#row";
	}
}
