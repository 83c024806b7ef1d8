/*
 * Dispatches a DOM node from a MathML tree to the subselect module named for its element and
 * returns the string that module produces. Several element names share one module, and any name
 * not listed falls through to Simple. Each branch makes exactly one module call.
 */
package com.dortevio.application.np2600.mathml.graphics;

import com.dortevio.application.np2600.mathml.graphics.subselect.ElectronExpressions;
import com.dortevio.application.np2600.mathml.graphics.subselect.Menclose;
import com.dortevio.application.np2600.mathml.graphics.subselect.Mfenced;
import com.dortevio.application.np2600.mathml.graphics.subselect.Mmultiscripts;
import com.dortevio.application.np2600.mathml.graphics.subselect.MoMi;
import com.dortevio.application.np2600.mathml.graphics.subselect.Mover;
import com.dortevio.application.np2600.mathml.graphics.subselect.Mpadded;
import com.dortevio.application.np2600.mathml.graphics.subselect.Mrow;
import com.dortevio.application.np2600.mathml.graphics.subselect.Msub;
import com.dortevio.application.np2600.mathml.graphics.subselect.Msubsup;
import com.dortevio.application.np2600.mathml.graphics.subselect.Msup;
import com.dortevio.application.np2600.mathml.graphics.subselect.Mtable;
import com.dortevio.application.np2600.mathml.graphics.subselect.Munder;
import com.dortevio.application.np2600.mathml.graphics.subselect.Munderover;
import com.dortevio.application.np2600.mathml.graphics.subselect.Simple;

import org.w3c.dom.Node;

public class SymbolSelect {
	
	/** 
	 * 选择不同的图片处理模块。<br>
	 * @param node 
	 * @return 
	 */
	public static String select(Node node){
		String index = "";
		// getNodeName gives the qualified name, compared case-sensitively, so a prefixed name such
		// as m:mrow, or different letter case, goes to Simple.
		String nodeType = node.getNodeName();
		// mrow, merror, mtext and mstyle all go to Mrow.select; mi, mn and mo share MoMi.select.
		if(nodeType.equals("mrow")){
			index = Mrow.select(node);
		}else if(nodeType.equals("mi") || nodeType.equals("mn") || nodeType.equals("mo")){
			index = MoMi.select(node);
		}else if(nodeType.equals("mover")){
			index = Mover.select(node);
		}else if(nodeType.equals("merror")){
			index = Mrow.select(node);
		}else if(nodeType.equals("mpadded")){
			index = Mpadded.select(node);
		}else if(nodeType.equals("mtext")){
			index = Mrow.select(node);
		}else if(nodeType.equals("mstyle")){
			index = Mrow.select(node);
		}else if (nodeType.equals("msup")) {
			index = Msup.select(node);
		}else if (nodeType.equals("mtable")) {
			index = Mtable.select(node);
		}else if (nodeType.equals("munder")) {
			index = Munder.select(node);
		}else if (nodeType.equals("menclose")) {
			index = Menclose.select(node);
		}else if (nodeType.equals("mmultiscripts")) {
			index = Mmultiscripts.select(node);
		}else if (nodeType.equals("mfenced")) {
			index = Mfenced.select(node);
		}else if (nodeType.equals("electronExpressions"))
			index = ElectronExpressions.select(node);
		else if (nodeType.equals("munderover")) {
			index = Munderover.select(node);
		}else if(nodeType.equals("msubsup")){
			// msubsup is tested before msub, but both are exact comparisons, so the order does not
			// change the outcome.
			index = Msubsup.select(node);
		}else if(nodeType.equals("msub")){
			index = Msub.select(node);
		}else{
			// mfrac, msqrt and mroot are not listed above, so they are handled here along with
			// every other unmatched name.
			index = Simple.select(node);
		}		
		return index;
	}

}
