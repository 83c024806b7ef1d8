package syvobex.mathml.node;

import common.base.util.Converter;

/**
 * Annotation of a semantics element (annotation, annotation-xml); it produces no output.
 */
public class Annotation2 extends Box2
{

	public Annotation2(Box2 parent, Converter converter)
	{
		super(parent, converter);
	}
}
