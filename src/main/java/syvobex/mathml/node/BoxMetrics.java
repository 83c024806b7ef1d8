/*
 * Carries a box's integer position and extent, and separately turns a Matrix2's base and
 * overscript into LaTeX: recognized overscripts become an accent command around the base, anything
 * else a superscript.
 */
package syvobex.mathml.node;

import common.base.util.StringUtil;
import syvobex.conversion.latex.LatexConverter;
import syvobex.mathml.util.MathTypes;

public class BoxMetrics
{
	public int position;
	public int extent;
	
	public BoxMetrics()
	{
		position = 0;
		extent = 0;
	}
	
	public static String toLatex(Matrix2 box, boolean substitute)
	{
		String supersctipt = "";
		String base = LatexConverter.applyLimits(StringUtil.normalize(LatexConverter.toLatex(box.base, substitute)), box.base, true);
		String over = StringUtil.normalize(LatexConverter.toLatex(box.overscript, substitute));
		
		// Overscripts that MathTypes classifies as overbrace, overbracket, vector or dot get the
		// matching command; the bar form below has no leading space, unlike the others.
		if (MathTypes.isOverbrace(over))
		{
			supersctipt = new StringBuilder(" \\overbrace{")
			.append(base)
			.append("}").toString();
		} 
		else if (MathTypes.isOverbracket(over))
		{
			supersctipt = new StringBuilder(" \\overbracket{")
			.append(base)
			.append("}").toString();
		} 
		else if (MathTypes.isVector(over))
		{
			supersctipt = new StringBuilder(" \\vec{")
			.append(base)
			.append("}").toString();
		} 
		else if (MathTypes.isDot(over))
		{
			supersctipt = new StringBuilder(" \\dot{")
			.append(base)
			.append("}").toString();
		}
		else if ("\\oline".equals(over) || "\\macr".equals(over))
	    {
	       supersctipt = new StringBuilder("\\bar{")
			.append(base)
			.append("}").toString();
	    }
	    else
	    {
	    	// Fallback: the wrapped base goes before ^ and the wrapped overscript after it, padded
	    	// with spaces.
	    	String over2 = LatexConverter.wrapArgument(base, box.base);
	    	String base2 = LatexConverter.wrapArgument(over, box.overscript);
	    	
	    	supersctipt = new StringBuilder(" ")
			.append(over2)
			.append("^")
			.append(base2)
			.append(" ").toString();
	    }

		return supersctipt;
	}
}
