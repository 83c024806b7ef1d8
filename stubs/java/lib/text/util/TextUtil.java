// Stand-in for TextUtil of the small outside utility library "lib.text.util" (not served by any registry),
// called members only.
package lib.text.util;

public final class TextUtil
{
	private TextUtil()
	{
	}

	/** Trims the text and folds each run of whitespace into one space; null gives "". */
	public static String normalize(String s)
	{
		return common.base.util.StringUtil.normalize(s);
	}
}
