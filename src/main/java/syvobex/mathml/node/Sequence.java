package syvobex.mathml.node;

import common.base.util.Converter;

/**
 * Row of boxes (mrow, mstyle, mpadded, merror, maction); the children are the entries.
 */
public class Sequence extends Box2
{

	public Sequence(Box2 parent, Converter converter)
	{
		super(parent, converter);
	}
}
