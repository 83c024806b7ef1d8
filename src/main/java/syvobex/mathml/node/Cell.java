package syvobex.mathml.node;

import common.base.util.Converter;

/**
 * Base with an underscript and an overscript (munderover); subscript holds the underscript and
 * superscript the overscript.
 */
public class Cell extends Box2
{
	public Box2 base;
	public Box2 subscript;
	public Box2 superscript;

	public Cell(Box2 parent, Converter converter)
	{
		super(parent, converter);
	}
}
