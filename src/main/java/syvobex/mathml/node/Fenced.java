package syvobex.mathml.node;

import common.base.util.Converter;

/**
 * Fenced row (mfenced): the children between the begin and end delimiters, split by separator
 * (null when the source gives none).
 */
public class Fenced extends Sequence
{
	public String begin = "(";
	public String end = ")";
	public String separator = null;

	public Fenced(Box2 parent, Converter converter)
	{
		super(parent, converter);
	}
}
