package syvobex.mathml.node;

import common.base.util.Converter;

/**
 * Blank space (mspace); it produces no output.
 */
public class Spacer extends Box2
{

	public Spacer(Box2 parent, Converter converter)
	{
		super(parent, converter);
	}
}
