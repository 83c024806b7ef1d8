package syvobex.mathml.node;

import common.base.util.Converter;

/**
 * Base with an underscript (munder); subscript holds the underscript.
 */
public class Table2 extends Box2
{
	public Box2 base;
	public Box2 subscript;

	public Table2(Box2 parent, Converter converter)
	{
		super(parent, converter);
	}
}
