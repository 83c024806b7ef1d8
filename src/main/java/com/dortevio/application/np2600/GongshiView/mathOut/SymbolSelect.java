/*
 * Picks the handler for a DOM node by its exact, case-sensitive node name and returns the string
 * that handler builds; mi and mo share MoMi, and electronExpressions, which is not a MathML tag,
 * has its own handler.
 */
package com.dortevio.application.np2600.GongshiView.mathOut;

import com.dortevio.application.np2600.GongshiView.mathOut.subselect.ElectronExpressions;
import com.dortevio.application.np2600.GongshiView.mathOut.subselect.MoMi;
import com.dortevio.application.np2600.GongshiView.mathOut.subselect.Mover;
import com.dortevio.application.np2600.GongshiView.mathOut.subselect.Mrow;
import com.dortevio.application.np2600.GongshiView.mathOut.subselect.Mstyle;
import com.dortevio.application.np2600.GongshiView.mathOut.subselect.Msup;
import com.dortevio.application.np2600.GongshiView.mathOut.subselect.Mtable;
import com.dortevio.application.np2600.GongshiView.mathOut.subselect.Munder;
import com.dortevio.application.np2600.GongshiView.mathOut.subselect.Simple;

import org.w3c.dom.Node;

public class SymbolSelect {

	/**
	 * 工厂模式 根据mathml标签的类别生成对应的符号
	 * @param node
	 * @return
	 */
	public static String select(Node node) {
		String symbol = null;
		String nodeName = node.getNodeName();
		// Checks run in order and stop at the first match; names are compared with equals, so a
		// prefixed name like m:mrow does not match.
		if (nodeName.equals("mrow")) {
			symbol = Mrow.select(node);
		} else if (nodeName.equals("mi") || nodeName.equals("mo")) {
			symbol = MoMi.select(node);
		} else if (nodeName.equals("mover")){
			symbol = Mover.select(node);
		}else if(nodeName.equals("mstyle")){
			symbol = Mstyle.select(node);
		}else if (nodeName.equals("msup")) {
			symbol = Msup.select(node);
		} else if (nodeName.equals("mtable")) {
			symbol = Mtable.select(node);
		} else if (nodeName.equals("munder")) {
			symbol = Munder.select(node);
		} else if (nodeName.equals("electronExpressions")) {
			symbol = ElectronExpressions.select(node);
		} else {
			// Every other name, including unknown ones, falls through to Simple.
			symbol = Simple.select(node);
		}
		return symbol;
	}
}
