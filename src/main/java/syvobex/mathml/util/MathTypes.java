package syvobex.mathml.util;

/**
 * Tests of the kind of a script: the overscript forms are normalized LaTeX of the script, either
 * an entity turned into a command (such as "\OverBrace") or the character itself.
 */
public final class MathTypes
{
	private MathTypes()
	{
	}

	public static boolean isOverbrace(String s)
	{
		return "\\OverBrace".equals(s) || "\\overbrace".equals(s) || "\u23DE".equals(s) || "\uFE37".equals(s);
	}

	public static boolean isOverbracket(String s)
	{
		return "\\OverBracket".equals(s) || "\\overbracket".equals(s) || "\\tbrk".equals(s) || "\u23B4".equals(s);
	}

	public static boolean isVector(String s)
	{
		return "\\rarr".equals(s) || "\\rightarrow".equals(s) || "\\RightArrow".equals(s) || "\\vec".equals(s)
				|| "\u2192".equals(s) || "\u20D7".equals(s);
	}

	public static boolean isDot(String s)
	{
		return "\\dot".equals(s) || "\\DiacriticalDot".equals(s) || "\\sdot".equals(s) || ".".equals(s)
				|| "\u02D9".equals(s) || "\u0307".equals(s) || "\u22C5".equals(s);
	}

	/** True for null, "" and text of whitespace only. */
	public static boolean isBlank(String s)
	{
		return s == null || s.trim().length() == 0;
	}
}
