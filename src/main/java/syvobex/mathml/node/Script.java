package syvobex.mathml.node;

import common.base.util.Converter;

/**
 * Fraction (mfrac). type is the line thickness: "0" for a fraction without a bar, "1" otherwise;
 * skewed marks a bevelled fraction.
 */
public class Script extends Box2
{
	public Box2 numerator;
	public Box2 denominator;
	public boolean skewed = false;
	public String type = "1";

	public Script(Box2 parent, Converter converter)
	{
		super(parent, converter);
	}
}
