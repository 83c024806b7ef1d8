package syvobex.mathml.node;

import common.base.util.Converter;

/**
 * Table row (mtr); the children are its cells (Grid).
 */
public class Stack2 extends Box2
{

	public Stack2(Box2 parent, Converter converter)
	{
		super(parent, converter);
	}
}
