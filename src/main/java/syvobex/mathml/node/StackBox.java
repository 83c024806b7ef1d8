/*
 * Runs LayoutBox's passes in order so groups line up against the largest count from offset zero,
 * then prints an error if the measured start is not zero.
 */
package syvobex.mathml.node;

import common.base.util.Converter;

public class StackBox extends LayoutBox
{
	public StackBox(Box2 parent, Converter converter) 
	{
		super(parent, converter);
	}
	
	public final void layoutStack()
	{
		int maxCount = maxChildCount();
		shiftChildren(maxCount);
		placeChildren(0);
		shiftSpan(-spanWidth());
		measureChildren();
		
		if (metrics.position != 0)
		{
			System.out.println("ERROR: indexStart must be zero for StackBox");
		}
	}
}
