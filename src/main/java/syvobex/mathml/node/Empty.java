package syvobex.mathml.node;

import common.base.util.Converter;

/**
 * Empty script slot (none).
 */
public class Empty extends Box2
{

	public Empty(Box2 parent, Converter converter)
	{
		super(parent, converter);
	}
}
