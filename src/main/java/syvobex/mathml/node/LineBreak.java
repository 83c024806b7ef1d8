package syvobex.mathml.node;

import common.base.util.Converter;

/**
 * Line break (mspace with linebreak); forced for linebreak="newline".
 */
public class LineBreak extends Box2
{
	public boolean forced = false;

	public LineBreak(Box2 parent, Converter converter)
	{
		super(parent, converter);
	}
}
