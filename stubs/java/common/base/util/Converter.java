// Stand-in for Converter of the small outside utility library "common.base.util" (not served by any registry),
// called members only: the syvobex boxes keep one per box; it carries the box's source text, which
// toString() gives back (null when the box has none).
package common.base.util;

public class Converter
{
	private final String text;

	public Converter(String text)
	{
		this.text = text;
	}

	@Override
	public String toString()
	{
		return text;
	}
}
