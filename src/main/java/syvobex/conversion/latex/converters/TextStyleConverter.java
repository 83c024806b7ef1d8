package syvobex.conversion.latex.converters;

import syvobex.conversion.mathml.MathNode;
import syvobex.conversion.mathml.TokenElement;
import syvobex.mathml.entity.EntityTables;

import java.util.List;

/**
* Turns text with customizable font styles into MathML tags.
* 
*/

public final class TextStyleConverter extends ConversionBase {
	
	/**
	 * Applies the font style of a style command to the element at <code>position</code>,
	 * descending into first children until a token element is reached.
	 *  
	 * @param te the style command token element 
	 * @param l the list holding the element to be styled
	 * @param position the position of the element in <code>l</code>
	 */
	private static void applyTextStyle(TokenElement te, List l, int position){
		MathNode n = (MathNode)(l.get(position));
		if(n instanceof TokenElement){
			TokenElement teSucc = (TokenElement)n;
			// Only \texttt selects monospace. Every other command uses the normal family.
			String family = "\\texttt".equals(te.getText()) ? "monospace" : "normal";
			
			// A token with the normal family gets its previous style cleared
			// and the family of the command.
			if(teSucc.style.getBaseVariant().equals("normal")) {
				teSucc.style.setItalic(false);
				teSucc.style.setBold(false);
				teSucc.style.applyVariant(family);
			}
				
			boolean italic = false;
			if("\\textit".equals(te.getText()) || "\\emph".equals(te.getText())) italic = true;
			// Italic and bold are always set, so any command other than \textit or \emph turns
			// italic off.
			teSucc.style.setItalic(italic);
			
			boolean bold = false;
			if("\\textbf".equals(te.getText())) bold = true;
			teSucc.style.setBold(bold);
		}
		else{
			// A non-token element is styled through its first child, recursively. An element with
			// no children is left unchanged.
			if(n.getChildren().size() > 0) 
				applyTextStyle(te, n.getChildren(), 0);
		}
	}
	
	/**
	 * Applies font styles.
	 *  
	 * @param node the entity to run the method on 
	 */
	public static void applyStyles(MathNode node){
		applyStyleCommands(node);
	}

	/**
	 * Implementation of the "applyStyles" method; also recurrent.
	 * 
	 * @param root the entity to run the method on
	 */
	private static void applyStyleCommands(MathNode root){
		boolean modif;
		do{
			modif = false;
			List l = root.getChildren();
			for(int i = 0; i < l.size(); ++i){
				MathNode n1 = (MathNode)(l.get(i));
				if(n1 instanceof TokenElement){
					TokenElement te = (TokenElement)n1;
					String s = te.getText();
					String[] styles = EntityTables.textStyleCommands.split(",");
					boolean gasit = false;
						
					for(int j = 0; j < styles.length && !gasit; ++j)
					if(styles[j].equals(s)) gasit = true;

					// A command in last position is kept. A command followed by another command
					// styles that command token, which is then consumed, so only the last command
					// of a run styles the element after it.
					if(gasit && i < l.size() - 1){
						applyTextStyle(te, l, i+1);
						root.getChildren().remove(i);
						modif = true;
						break;
					}
				}
			}
			
		}while(modif);
		
		List l = root.getChildren();
		for (int i = 0; i < l.size(); ++i){
			MathNode cn = (MathNode)(l.get(i));
			applyStyleCommands(cn);
		}
	}
}
