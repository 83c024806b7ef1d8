package syvobex.mathml.node;

import common.base.util.Converter;

/**
 * Measured box whose extent is a given size (0: it follows the whole layout).
 */
public class Size2 extends MeasuredBox
{
	public int size = 0;

	public Size2(Box2 parent, Converter converter)
	{
		super(parent, converter);
	}
}
