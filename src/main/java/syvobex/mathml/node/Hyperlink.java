package syvobex.mathml.node;

import common.base.util.Converter;

/**
 * Base of the token leaves (mi, mn, mo, mtext, ms): boxes that hold text and no child boxes.
 */
public class Hyperlink extends Box2
{

	public Hyperlink(Box2 parent, Converter converter)
	{
		super(parent, converter);
	}
}
