// Stand-in for StringTools of the small outside utility library "lib.text.util" (not served by any registry),
// called members only.
package lib.text.util;

public final class StringTools
{
	private StringTools()
	{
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
