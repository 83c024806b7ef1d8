package syvobex.mathml.node;

import common.base.util.Converter;

/**
 * Base with a subscript (msub).
 */
public class Enclosure extends Box2
{
	public Box2 base;
	public Box2 subscript;

	public Enclosure(Box2 parent, Converter converter)
	{
		super(parent, converter);
	}
}
