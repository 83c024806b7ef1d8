package syvobex.mathml.node;

import common.base.util.Converter;

/**
 * Root with a degree (mroot).
 */
public class Attribute extends Box2
{
	public Box2 radicand;
	public Box2 degree;

	public Attribute(Box2 parent, Converter converter)
	{
		super(parent, converter);
	}
}
