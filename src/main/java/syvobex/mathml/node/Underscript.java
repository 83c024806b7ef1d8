package syvobex.mathml.node;

import common.base.util.Converter;

/**
 * Enclosed content (menclose); notation holds the notation attribute.
 */
public class Underscript extends Box2
{
	public String notation = "longdiv";

	public Underscript(Box2 parent, Converter converter)
	{
		super(parent, converter);
	}
}
