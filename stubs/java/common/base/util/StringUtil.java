// Stand-in for StringUtil of the small outside utility library "common.base.util" (not served by any registry),
// called members only.
package common.base.util;

public final class StringUtil
{
	private StringUtil()
	{
	}

	/** True for null, "" and text of whitespace only. */
	public static boolean isBlank(String s)
	{
		return s == null || s.trim().length() == 0;
	}

	/** Trims the text and folds each run of whitespace into one space; null gives "". */
	public static String normalize(String s)
	{
		if (s == null)
		{
			return "";
		}
		return s.trim().replaceAll("\\s+", " ");
	}
}
