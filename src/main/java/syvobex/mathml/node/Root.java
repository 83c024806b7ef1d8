package syvobex.mathml.node;

import common.base.util.Converter;

/**
 * Square root (msqrt); the children are the radicand.
 */
public class Root extends Box2
{

	public Root(Box2 parent, Converter converter)
	{
		super(parent, converter);
	}
}
