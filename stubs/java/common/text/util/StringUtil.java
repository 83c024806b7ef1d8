// Stand-in for StringUtil of the small outside utility library "common.text.util" (not served by any registry),
// called members only.
package common.text.util;

public final class StringUtil
{
	private StringUtil()
	{
	}

	/** Removes leading and trailing whitespace; null gives "". */
	public static String clean(String s)
	{
		return s == null ? "" : s.trim();
	}

	/** Replaces every occurrence of from (taken literally) by to. */
	public static String replace(String s, String from, String to)
	{
		if (s == null || from == null || from.length() == 0)
		{
			return s;
		}
		return s.replace(from, to);
	}
}
