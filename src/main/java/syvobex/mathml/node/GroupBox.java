/*
 * A measured box whose width is its child count: setOffset(5) with three children sets the start
 * to 2, and computeStyle hands its computed style to each child.
 */
package syvobex.mathml.node;

import common.base.util.Converter;
import syvobex.style.FontStyle;
import java.util.ArrayList;
import java.util.List;

public class GroupBox extends MeasuredBox
{
	public int cachedCount;
	private List items;

	public GroupBox(Box2 parent, Converter converter)
	{
		super(parent, converter);
		
		this.cachedCount = -1;
		items = new ArrayList();
	}

	public void setOffset(int value)
	{
		metrics.position = value - count();
	}

	@Override
	public final void addChild(Box2 child)
	{
		super.addChild(child);
		items.add(child);
	}
	
	@Override
	public void computeStyle(FontStyle newStyle)
	{
		super.computeStyle(newStyle);
		
		for (int i = 0; i < children.size(); i++)
		{
			((Box2)children.get(i)).computeStyle(computedStyle);
		}
	}
	
	public int count()
	{
		// Cached on first use and never reset, so later children are not counted.
		if (cachedCount == -1)
		{
			cachedCount = children.size();
		}
		
		return cachedCount;
	}
	
}
