package syvobex.mathml.node;

import common.base.util.Converter;

/**
 * N-ary operator (OMML nary): the operator character, where its limits sit ("subSup" or
 * "undOvr"), which limits are hidden, the limits and the body it applies to.
 */
public class Nary extends Box2
{
	public String chr = "\u222B";
	public String limLoc = "subSup";
	public boolean supHidden = false;
	public boolean subHidden = false;
	public Box2 subscript;
	public Box2 superscript;
	public Box2 body;

	public Nary(Box2 parent, Converter converter)
	{
		super(parent, converter);
	}
}
