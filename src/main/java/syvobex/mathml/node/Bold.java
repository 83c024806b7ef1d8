package syvobex.mathml.node;

import common.base.util.Converter;

/**
 * Layout box drawn in bold; it produces no output of its own.
 */
public class Bold extends Box2
{

	public Bold(Box2 parent, Converter converter)
	{
		super(parent, converter);
	}
}
