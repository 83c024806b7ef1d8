package syvobex.mathml.node;

import common.base.util.Converter;

/**
 * Layout box carrying a colour; it produces no output of its own.
 */
public class Color2 extends Box2
{

	public Color2(Box2 parent, Converter converter)
	{
		super(parent, converter);
	}
}
