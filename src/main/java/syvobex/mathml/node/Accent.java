package syvobex.mathml.node;

import common.base.util.Converter;
import java.util.ArrayList;
import java.util.List;

/**
 * Base with scripts before and after it (mmultiscripts). Each list holds boxes; entry i of a sub
 * list pairs with entry i of the matching sup list.
 */
public class Accent extends Box2
{
	public Box2 base;
	public List preSubs = new ArrayList();
	public List preSups = new ArrayList();
	public List postSubs = new ArrayList();
	public List postSups = new ArrayList();

	public Accent(Box2 parent, Converter converter)
	{
		super(parent, converter);
	}
}
