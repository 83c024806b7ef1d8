package syvobex.mathml.node;

import common.base.util.Converter;

/**
 * Table cell (mtd); the children are its content.
 */
public class Grid extends Box2
{

	public Grid(Box2 parent, Converter converter)
	{
		super(parent, converter);
	}
}
