package syvobex.mathml.node;

import common.base.util.Converter;

/**
 * Base with a superscript (msup).
 */
public class Spacing extends Box2
{
	public Box2 base;
	public Box2 superscript;

	public Spacing(Box2 parent, Converter converter)
	{
		super(parent, converter);
	}
}
