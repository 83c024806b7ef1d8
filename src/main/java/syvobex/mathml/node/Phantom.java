package syvobex.mathml.node;

import common.base.util.Converter;

/**
 * Invisible content (mphantom); it produces no output.
 */
public class Phantom extends Box2
{

	public Phantom(Box2 parent, Converter converter)
	{
		super(parent, converter);
	}
}
