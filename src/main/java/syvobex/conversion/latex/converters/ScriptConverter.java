package syvobex.conversion.latex.converters;

import syvobex.conversion.latex.mathml.CharNode;
import syvobex.conversion.mathml.MathNode;
import syvobex.conversion.mathml.PrefixedNode;
import syvobex.conversion.latex.mathml.ScriptNode;
import syvobex.conversion.mathml.TokenElement;

import java.util.List;

/**
* This class is responsible with taking elements and turning them into subscript 
* and exponent structures.
* 
*/
public final class ScriptConverter extends ConversionBase{
	
	/**
	 * Converts the superscript or subscript elements in the MathML code represented by <code>root</code>
	 * into <code>ScriptNode</code> objects.
	 * 
	 * @param root the base object of the MathML code the editor generated
	 * @throws Exception if a script sign has no base or no script
	 */
	public static void convertScripts(MathNode root) throws Exception{
			
			// The superscript/subscript conversion in itself is done here. Also, each time we change an
			// element the structure of root is changed so scanning it all over again is absolutely necessary.
			boolean modif;
			do{
				modif = false;
				List l = root.getChildren();
				
				for(int i = 0; i < l.size(); ++i){
					MathNode n = (MathNode)(l.get(i));
					
					if(n instanceof TokenElement){
						boolean prevNodeIsMerged=false;
						boolean nextNodeIsMerged=false;
						
						TokenElement te = (TokenElement)n;
						// Each replacement alters the child list, so the scan restarts after it.
						if(te.getText().indexOf("_") != -1 || te.getText().indexOf("^") != -1){
							
							modif = true;
							ScriptNode sn = new ScriptNode();
							
							String s = te.getText();
							if(s.indexOf("_") != -1 || s.indexOf("^") != -1){
								
								// We scan the string and add scripts where necessary.
								List li = root.getChildren();
								boolean hasB=false;
								int diff=-1;
								int lastInd=-1;
								
								// Only the first run of adjacent signs is handled per pass.
								// "ab_1c" becomes token "a", a script with base "b" and subscript
								// "1", then token "c". "x_1^2" takes both scripts, and leftover
								// text is handled on a later pass.
								for(int k = 0; k < s.length(); ++k){
									char ch = s.charAt(k);
									if(ch == '_' || ch == '^'){
									
										if(sn.getBase() == null){	
											if(k == 0){ // the token starts with a script sign, so the previous element is the base
												// A leading sign needs a previous sibling as base,
												// and the first child has none.
												if(i == 0)	throw new Exception(s + " -- not good formated");
												else{
													sn.setBase((MathNode)(li.get(i-1)));
													prevNodeIsMerged = true;
												}
											}
											
											else { // the character before the script sign is the base
												CharNode bn = new CharNode(); 
												bn.setText((new Character(s.charAt(k-1)).toString()));
												sn.setBase(bn);
												// diff is the base's index in the token. At 0 no
												// text precedes it, at -1 the base is the previous
												// sibling.
												diff=k-1;
											}
										}		
										
										if(k == s.length()-1){ // the next element is the script
											// A trailing sign needs a following sibling as its
											// script.
											if(i == li.size() - 1)	throw new Exception(s + " -- not good formated");
											else {
												MathNode f = (MathNode)(li.get(i+1));
												if(ch == '_') sn.setSubscript(f);
												else sn.setSuperscript(f);
												lastInd=s.length();
												nextNodeIsMerged=true;
												break;
											}
										}
										
										else{ // we add the script single character
											CharNode fn = new CharNode();
											fn.setText(new Character(s.charAt(k+1)).toString());
											if(ch == '_') sn.setSubscript(fn);
											else sn.setSuperscript(fn);
											lastInd=k+2;
										}
										
										if(k < s.length() - 2){
											char cc = s.charAt(k+2);
											if(cc != '_' && cc != '^') break; // the rest of the text goes to its own token
										}
									}
								}
								
								// The later sibling is removed before the earlier one so that
								// index i-1 stays valid. Afterwards the token sits at gasit.
								if(nextNodeIsMerged)
									root.getChildren().remove(i+1);	
								
								int gasit = i;
								if(prevNodeIsMerged){
									root.getChildren().remove(i-1);
									gasit = i-1;
								}
								
								if(diff>0){ // the text before the base stays in its own token
									TokenElement tt = new TokenElement();
									tt.setText(s.substring(0,diff));
									li.add(gasit,tt);
									gasit++;
								}
							
								// Final assemblance of the base(b)/subscript(s)/superscript(s) structure.
								li.remove(gasit);
								li.add(gasit,sn);
								if(lastInd<s.length()){ // remaining text
										TokenElement tt = new TokenElement();
										tt.setText(s.substring(lastInd));
										li.add(gasit+1,tt);
								}
									
								// No leftover token is added in this case, so the element after
								// the script node is the one that followed the merged script.
								if(nextNodeIsMerged) {
									gasit++;
									attachScriptsFrom(root,gasit,sn); // checks for more scripts stacked one on top of the other
								}
								
								sn.normalize();
								root.setChildren(li);
								// The list has changed, so the scan restarts.
								break;
							}
						}
					}
					
					else convertScripts(n);
				}
				
				mergeEmptyScripts(root);
			}while(modif);
	}
		
	/**
	 * Another method for checking if any child node represents a subscript.
	 * 
	 * @param root the entity on which the method will run
	 * @param position offset to look from
	 * @param sn the script node to modify & check for subscripts
	 * @throws Exception if a script sign has no script
	 */
	private static void attachScriptsFrom(MathNode root, int position, ScriptNode sn) throws Exception{

		List l = root.getChildren();
		if (position >= root.getChildren().size()) return;
		
		MathNode n = (MathNode)(l.get(position));
		if(n instanceof TokenElement){
			TokenElement te = (TokenElement)n;
			String s = te.getText();
			if(s != null && s.length() != 0){
				
				if(s.charAt(0) == '_' || s.charAt(0) == '^'){
					char ch = s.charAt(0); 
					// A lone sign takes the next sibling as its script. Both are removed and the
					// check repeats for further stacked scripts.
					if(s.length() == 1){
						if(position == l.size() - 1)
							throw new Exception(s + " -- not good formated");
						
						MathNode f = (MathNode)(l.get(position+1));
						if(ch == '_') sn.setSubscript(f);
						else sn.setSuperscript(f);
						
						l.remove(position); 
						// The same index again, because the script has shifted into place.
						l.remove(position);
						attachScriptsFrom(root, position, sn);				
						return;
					}

					// Only the second character becomes the script. Text after it stays in the
					// token and is not checked here for more scripts.
					CharNode fn = new CharNode();
					fn.setText(new Character(s.charAt(1)).toString());
					
					if(ch == '_') sn.setSubscript(fn);
					else sn.setSuperscript(fn);
					if(s.length() == 2) l.remove(position);
					else te.setText(s.substring(2));
					
					return;
				}
			}
		}
	}
	
	/**
	 * Rebuilds the subscript(s)/superscript(s) structures to reflect any changes done on the document.
	 * 
	 * @param root the entity on which the method will run
	 */
	public static void rebuildScripts(MathNode root){
		List l = root.getChildren();
		for (int i = 0; i < l.size(); ++i){
			MathNode n = (MathNode)(l.get(i));
			if (n instanceof ScriptNode) {
				ScriptNode sn = (ScriptNode)n;
				// Children are rebuilt in the order base, all subscripts, all superscripts.
				sn.getChildren().clear();
				sn.getChildren().add(sn.getBase());
				sn.getChildren().addAll(sn.getSubscripts());
				sn.getChildren().addAll(sn.getSuperscripts());
			}
			// Recursion also enters script nodes, so scripts nested inside them are rebuilt.
			rebuildScripts(n);
		}
	}
	
	/**
	 * Merges a script node whose base is an empty prefixed node into the script node before it.
	 * 
	 * @param root the entity on which the method will run
	 */
	private static void mergeEmptyScripts(MathNode root){
		List l = root.getChildren();
		for (int i = 0; i < l.size(); ++i){
			MathNode n = (MathNode)(l.get(i));
			
			if(n instanceof ScriptNode){
				ScriptNode sn = (ScriptNode)n;
				if(sn.getBase() instanceof PrefixedNode){
					// A script on an empty prefixed base that directly follows another script node
					// hands its scripts to that node and is removed.
					if(i > 0 && sn.getBase() != null && "".equals(((PrefixedNode)sn.getBase()).getBody())){	
						
						MathNode n1 = (MathNode)(l.get(i-1));
						if(n1 instanceof ScriptNode){
							ScriptNode sn1 = (ScriptNode)n1;
							sn1.getSubscripts().addAll(sn.getSubscripts());
							sn1.getSuperscripts().addAll(sn.getSuperscripts());
							sn1.normalize();
							l.remove(i);
							// At most one merge per call, since the list has changed.
							return;
						}
					}
				}
			}
		}
	}
}
