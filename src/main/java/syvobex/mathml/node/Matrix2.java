package syvobex.mathml.node;

import common.base.util.Converter;

/**
 * Base with an overscript (mover).
 */
public class Matrix2 extends Box2
{
	public Box2 base;
	public Box2 overscript;

	public Matrix2(Box2 parent, Converter converter)
	{
		super(parent, converter);
	}
}
