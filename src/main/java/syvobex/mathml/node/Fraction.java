package syvobex.mathml.node;

import common.base.util.Converter;

/**
 * Table (mtable); the children are its rows (Stack2). columnAlign holds the columnalign
 * attribute (null when not given).
 */
public class Fraction extends Box2
{
	public String columnAlign = null;

	public Fraction(Box2 parent, Converter converter)
	{
		super(parent, converter);
	}
}
