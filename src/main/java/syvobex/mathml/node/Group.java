package syvobex.mathml.node;

import common.base.util.Converter;

/**
 * Root of a formula (math); the children are the entries of its row.
 */
public class Group extends Sequence
{

	public Group(Box2 parent, Converter converter)
	{
		super(parent, converter);
	}
}
