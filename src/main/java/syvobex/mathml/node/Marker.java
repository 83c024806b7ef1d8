package syvobex.mathml.node;

import common.base.util.Converter;

/**
 * Marker between post- and pre-scripts (mprescripts).
 */
public class Marker extends Box2
{

	public Marker(Box2 parent, Converter converter)
	{
		super(parent, converter);
	}
}
