package syvobex.conversion.latex.converters;

import syvobex.conversion.mathml.MathNode;
import syvobex.conversion.mathml.MatrixNode;
import syvobex.conversion.mathml.TokenElement;
import syvobex.mathml.entity.EntityTables;
import lib.text.util.StringTools;

import java.util.List;

/**
* Conversion of tabular structures (matrices, arrays) to MathML.
* 
*/
public final class MatrixConverter extends ConversionBase{
	
	/**
	 * Converts tabular structures to MathML.
	 * 
	 * @param content the content to be converted
	 * @return tabular-converted content 
	 * @throws Exception if an environment does not close well
	 */	
	public static String convertMatrices(String content) throws Exception{
		
		// Mark the begin and end commands of the known environments first.
		content = markEnvironments(content, "begin");
		// Both passes must run before the loop below, which looks only at the markers and not at
		// the LaTeX commands.
		content = markEnvironments(content, "end");

		// This "while" loop is where the majority of the processing gets done.
		outer:
		while(content.indexOf("{fmathmatrix") >= 0){
			
			do{
				// Find the location of the next environment begin point.
				int firstIndex=content.indexOf("{fmathmatrixbegin");
				if(firstIndex >= 0){
					
					while(true){
						
						// Find the location of the next environment point after it.
						int endIndex=content.indexOf("{fmathmatrix", firstIndex+12);
							
						if(endIndex==-1)
							throw new Exception("The array does not close well");
						
						// Unless another matrix begins there, the environment at firstIndex ends here.
						if(content.substring(endIndex, content.length()).indexOf("{fmathmatrixbegin")!=0){
							// Only the innermost environment is rewritten at a time. Its "\\" and
							// "&" become markers before the enclosing environment's text is
							// scanned, so the outer pass never splits inner cells.
							String toChange=replaceTableSymbols(content.substring(content.indexOf("}",firstIndex)+1,endIndex));
							// Cutting characters 6 to 12 out of each marker drops "matrix", so
							// "{fmathmatrixbeginpmatrix}" becomes "{fmathbeginpmatrix}". Rewritten
							// markers no longer match "{fmathmatrix", which is what lets the outer
							// loop end.
							content=content.substring(0,firstIndex+6)+content.substring(firstIndex+12,content.indexOf("}",firstIndex)+1)+toChange+content.substring(endIndex,endIndex+6)+content.substring(endIndex+12,content.length());
							continue outer;
						}
						
						// The next marker is itself a begin, so the search moves to it to reach
						// the innermost environment first.
						firstIndex=endIndex;
					}
				}
			}while(content.indexOf("{fmathmatrixbegin")>=0);
			// Any marker left once no begin remains is an end without a begin.
			if(content.indexOf("{fmathmatrix") >= 0)
				throw new Exception("The array does not close well");
		}
		return content;
	}
	
	/**
	 * Marks environment start and end points (with the string "{fmathmatrix" + matrixType + environment + "}"). 
	 * Some begin points also have other parameters (they usually mark some amount of columns 
	 * and their format (for eg. center, left or right aligned). If those parameters are 
	 * found they are moved into the marker and cleared out of the the string.
	 * 
	 * @param s the string that needs the begin tags marked
	 * @param matrixType "begin" or "end" (depending, obviously, on what we're dealing with)
	 * @return the marked string 
	 * @throws Exception if the column parameters are not closed
	 */
	private static String markEnvironments(String s, String matrixType) throws Exception {
		
		String[] tipuri=EntityTables.matrixEnvironments.split(",");
		int start=-1,start1;
		
		start = s.indexOf("\\"+matrixType+"{");
		
		// Replace each known environment command with its marker.
		while(start >= 0){	
			int i=0;
			boolean gasit=false;

			// We check to see what type of environment we have. If not found, we'll leave the original.
			String rest = s.substring(start+matrixType.length() + 2,s.length());
			while(i < tipuri.length && !gasit){
				// The closing brace must follow the name directly, so a name that is a prefix of
				// another cannot match it. The first match in table order wins.
				if(rest.indexOf(tipuri[i] + "}") == 0) gasit=true;
				else i++;
			}
			
			if(gasit)	{
				String resttemp=rest.substring(tipuri[i].length() + 1,rest.length());
				if (matrixType.equals("begin")) {
					// Column parameters are read only when "{" directly follows the environment
					// name.
					if(resttemp.length() > 0 && resttemp.substring(0, 1).equals("{")) {
						start1 = resttemp.indexOf("}",1);
						if(start1 < 0) throw new Exception(s + " -- not good formated"); 
						else{
							String columns = resttemp.substring(1, resttemp.indexOf("}",1));
							// The cut spans "\", the type, "{", the name, "}", "{", the columns
							// and "}", which is type+name+columns+5 characters.
							// "\begin{array}{cc}" (17 characters) becomes
							// "{fmathmatrixbeginarrayAcc}". buildTables splits on the first "A",
							// so escaped names must not contain one.
							s = s.substring(0,start) + "{fmathmatrix" + matrixType + escapeSymbols(tipuri[i]) + "A" + escapeSymbols(columns) + "}" + s.substring(start + matrixType.length() + tipuri[i].length() + columns.length() + 5);
						}
					}
					else s = s.substring(0,start) + "{fmathmatrix" + matrixType + escapeSymbols(tipuri[i]) + "}" + s.substring(start + matrixType.length() + tipuri[i].length() + 3);
				}
				else {
					// Here the cut spans "\", the type, "{", the name and "}", which is
					// type+name+3 characters.
					s = s.substring(0,start) + "{fmathmatrix" + matrixType + escapeSymbols(tipuri[i]) + "}" + s.substring(start + matrixType.length() + tipuri[i].length() + 3);
				}
			}
			// Unknown environments stay as written. The search resumes past this command so it is
			// not matched again.
			start = start + matrixType.length();
			
			start = s.indexOf("\\"+matrixType+"{", start);
		}
		return s;
	}
	
	/**
	 * Turn things we need to turn into tabular structures.
	 * 
	 * @param root an entity representing the MathML document we're currently converting  
	 */
	public static void convertTables(MathNode root){
		buildTables(root);
	}
	
	/**
	 * Replaces the text in a matrix/table that is surrounded by the adequate tabular tokens.
	 * 
	 * @param s the string to be modified
	 * @return the modified string
	 */
	private static String replaceTableSymbols(String s){
		
		// "\\\\" in the source is the two-character LaTeX row break. No inserted marker contains
		// any searched text, so each loop ends.
		while(s.indexOf("\\\\") >= 0){
			int pos = s.indexOf("\\\\");
			s = s.substring(0,pos) + "{fmathnewrow}" + s.substring(pos+2,s.length());
		}
		
		while(s.indexOf("&") >= 0){
			int pos = s.indexOf("&");
			s = s.substring(0,pos) + "{fmathnewcol}" + s.substring(pos+1,s.length());
		}
		
		while(s.indexOf("\\hline") >= 0){
			int pos = s.indexOf("\\hline");
			// A horizontal rule also starts a new row.
			s = s.substring(0,pos) + "{fmathrowline}" + "{fmathnewrow}" + s.substring(pos+6,s.length());
		}
		
		return s;
	}

	/**
	 * Builds the actual structures to be used in the arrangement of matrices/tables.
	 * 
	 * @param node the entity on which to run the method
	 */
	private static void buildTables(MathNode node){
		boolean modif;

		do{
			modif = false;
			List l = node.getChildren();
			for(int i = 0; i < l.size(); ++i){
				MathNode n = (MathNode)(l.get(i));
				if(n instanceof TokenElement){
					TokenElement te = (TokenElement)n;
					int pos=te.getText().indexOf("fmathbegin");
					if (pos == 0) {
						int k = -1;
						TokenElement te1 = null;
						List li = node.getChildren();
						// The forward scan stops at the first end. Any begin met before it becomes
						// the new start, so the innermost pair is grouped first and outer pairs
						// are grouped on later passes.
						for(int j = i+1; j < li.size(); ++j){
							n = (MathNode)(li.get(j));
							
							if(n instanceof TokenElement){
								te1 = (TokenElement)n;
								if(te1.getText().indexOf("fmathend") == 0){
									k = j; 
									break;
								}
								else{
									if(te1.getText().indexOf("fmathbegin") == 0) {
										i=j; 
										te = te1;
									}
								}
							}
						}
						
						// No end point was found: drop the begin marker.
						if(k == -1){
							// With no matching end, the last begin seen is dropped and its content
							// stays in place.
							li.remove(i);
							modif = true;
							break;
						}
						
						MatrixNode bn = new MatrixNode();
						String s = te.getText();
						int pz;
						if (s.indexOf("A") >= 0) {
							bn.setColumnSpec(s.substring(s.indexOf("A")+1,s.length()));
							pz=s.indexOf("A");
						}
						else pz=s.length();
						
						// "fmathbegin" is 10 characters long, so "fmathbeginarrayAcc" gives
						// environment "array" and column spec "cc".
						bn.setEnvironment(s.substring(10,pz));
						for(int j = i+1; j < k; ++j)
							bn.addChild((MathNode)(li.get(j)));
						
						li.add(i, bn);
						// After the insert at i, the begin..end run sits at i+1..k+1. The k-i+1
						// removals at i+1 drop the begin marker, the copied content and the end
						// marker.
						for(int j = i+1; j <= k+1; ++j)
							li.remove(i+1);
						
						// A starred name ("*" escaped to "E") may give its column spec as a
						// leading "[...]" in its first token. It is taken only if every character
						// is c, l or r, and "[]" sets an empty spec.
						if (bn.getEnvironment().indexOf("E") >= 0) {
							if (bn.getChildren().size() > 0) {
								MathNode n1 = (MathNode)bn.getChildren().get(0);
								if (n1 instanceof TokenElement) {
									te = (TokenElement)n1;
									s = te.getText();
									if (s.indexOf("[") == 0) {
										if (s.indexOf("]") >= 0) {
											String s1 = s.substring(1,s.indexOf("]"));
											boolean ok = true;
											for (int j = 0; j < s1.length() && ok; ++j) {
												if (!(s1.charAt(j) == 'c' || s1.charAt(j) == 'l' || s1.charAt(j) == 'r'))
													ok = false;
											}
											if (ok) {
												bn.setColumnSpec(s1);
												te.setText(s.substring(s.indexOf("]")+1));
											}
										}
									}
								}
							}
						}
						
						modif=true;
						// The child list has changed, so the scan restarts from the front.
						break;
					}
					else if(te.getText().indexOf("fmathend") == 0){
						// An end reached before any begin has no partner.
						l.remove(i);
						modif = true;
						break;
					}
				}
			}
		}while(modif);
		
		List l = node.getChildren();
		// Children are visited after grouping, so content moved into new MatrixNodes is also
		// processed.
		for (int i = 0; i < l.size(); ++i){
			MathNode cn = (MathNode)(l.get(i));
			buildTables(cn);
		}
	}
	
	/**
	 * "|c|c|" becomes "VcVcV" and "*" becomes "E".
	 */
	private static String escapeSymbols(String s){
		return StringTools.replace(StringTools.replace(s,"*", "E"), "|","V");
	}
	

}
