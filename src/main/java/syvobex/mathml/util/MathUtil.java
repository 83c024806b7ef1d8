package syvobex.mathml.util;

/**
 * Numeric helpers of the box tree.
 */
public final class MathUtil
{
	private MathUtil()
	{
	}

	/**
	 * Parses a font size against the parent's size: "75%" gives 0.75 of it, "2em" twice it,
	 * "small" 0.8, "normal" 1.0 and "big" 1.2 of it, "12", "12pt" or "12px" give 12. Null, "0",
	 * an empty or an unreadable value give 0 (the size is then inherited).
	 */
	public static double parseSize(String size, double parentSize)
	{
		if (size == null)
		{
			return 0;
		}
		String value = size.trim();
		try
		{
			if (value.equals("small"))
			{
				return parentSize * 0.8;
			}
			if (value.equals("normal"))
			{
				return parentSize;
			}
			if (value.equals("big"))
			{
				return parentSize * 1.2;
			}
			if (value.endsWith("%"))
			{
				return parentSize * Double.parseDouble(value.substring(0, value.length() - 1)) / 100;
			}
			if (value.endsWith("em"))
			{
				return parentSize * Double.parseDouble(value.substring(0, value.length() - 2));
			}
			if (value.endsWith("pt") || value.endsWith("px"))
			{
				return Double.parseDouble(value.substring(0, value.length() - 2));
			}
			return Double.parseDouble(value);
		}
		catch (NumberFormatException e)
		{
			return 0;
		}
	}
}
