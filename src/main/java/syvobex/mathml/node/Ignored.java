package syvobex.mathml.node;

import common.base.util.Converter;

/**
 * Element that the converters do not know; it produces no output.
 */
public class Ignored extends Box2
{

	public Ignored(Box2 parent, Converter converter)
	{
		super(parent, converter);
	}
}
