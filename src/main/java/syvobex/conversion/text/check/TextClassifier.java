package syvobex.conversion.text.check;

/**
 * Tells mathematical text (symbols, numbers, single letters, LaTeX commands) from words.
 */
public final class TextClassifier
{
	private TextClassifier()
	{
	}

	/**
	 * LaTeX commands ("\alpha") and entities ("&amp;alpha;") are left out first; the text is
	 * mathematical unless two letters follow each other in what remains, as in a word. Null and
	 * "" count as mathematical.
	 */
	public static boolean isMathText(String text)
	{
		if (text == null)
		{
			return true;
		}
		String rest = text.replaceAll("\\\\[A-Za-z]+", " ").replaceAll("&[A-Za-z0-9#]+;", " ");
		for (int i = 1; i < rest.length(); i++)
		{
			if (Character.isLetter(rest.charAt(i - 1)) && Character.isLetter(rest.charAt(i)))
			{
				return false;
			}
		}
		return true;
	}
}
