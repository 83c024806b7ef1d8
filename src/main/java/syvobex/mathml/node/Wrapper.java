package syvobex.mathml.node;

import common.base.util.Converter;

/**
 * Base with a subscript and a superscript (msubsup).
 */
public class Wrapper extends Box2
{
	public Box2 base;
	public Box2 subscript;
	public Box2 superscript;

	public Wrapper(Box2 parent, Converter converter)
	{
		super(parent, converter);
	}
}
