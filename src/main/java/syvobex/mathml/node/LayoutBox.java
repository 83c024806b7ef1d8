/*
 * Lays out GroupBox children along one integer axis, recursing through nested LayoutBox children:
 * shiftChildren starts each group at value minus its count, placeChildren steps them by gap and
 * padding, spanWidth and shiftSpan remove the smallest start, and measureChildren sets extents,
 * this box's span, and the places of Size2 and ScaledBox children. computeStyle also copies
 * alignment and spacing to layout children.
 */
package syvobex.mathml.node;

import common.base.util.Converter;
import syvobex.style.FontStyle;

public class LayoutBox extends MeasuredBox
{
	public int gap;
	public String alignment;
	public String leftSpacing;
	public String rightSpacing;
	
	public LayoutBox(Box2 parent, Converter converter)
	{
		super(parent, converter);
		
		this.gap = 0;
		this.alignment = "right";
		this.leftSpacing = "0";
		this.rightSpacing = "0";
	}
	
	public final void shiftChildren(int value)
	{
		//set left offsets recursively
		for (int i = 0; i < children.size(); i++)
		{
			Box2 child = (Box2)children.get(i);
			
			if (child instanceof GroupBox)
			{
				GroupBox aGroup = (GroupBox)child;
				aGroup.setOffset(value);
			}
			else if (child instanceof LayoutBox)
			{
				LayoutBox aLayout = (LayoutBox)child;
				aLayout.shiftChildren(value);
			}
		}
	}
	
	@Override
	public void computeStyle(FontStyle context)
	{
		super.computeStyle(context);
		
		for (int i = 0; i < children.size(); i++)
		{
			Box2 child = (Box2)children.get(i);
			child.computeStyle(computedStyle);
			
			//cascade alignment and spacing attributes
			if (!(child instanceof GroupBox) && child instanceof LayoutBox)
			{
				LayoutBox aLayout = (LayoutBox)child;
				aLayout.alignment = alignment;
				aLayout.leftSpacing = leftSpacing;
				aLayout.rightSpacing = rightSpacing;
			}
		}
	}
	
	/**
	 * Zero when there are no children; a ScaledBox reports zero.
	 */
	public final int maxChildCount()
	{
		int maxCount = 0;

		for (int i = 0; i < children.size(); i++)
		{
			Box2 child = (Box2)children.get(i);
			int count = 0;
			
 			if (child instanceof GroupBox)
			{
				count = ((GroupBox)child).count();
			}
			else if (child instanceof LayoutBox)
			{
				count = ((LayoutBox)child).maxChildCount();
			}
			
			if (count > maxCount)
			{
				maxCount = count;
			}
		}

		return maxCount;
	}
	
	public final void placeChildren(int value)
	{
		for (int i = 0; i < children.size(); i++)
		{
			Box2 child = (Box2)children.get(i);
			
			if (child instanceof GroupBox)
			{
				GroupBox aGroup = (GroupBox)child;
				// i counts every child, not just groups, so with gap 2, padding 1 and a group at
				// index 2 with padding 0, the offset is value minus 5.
				int offset = value - gap * i - this.padding;
				aGroup.metrics.position =  aGroup.metrics.position + offset - aGroup.padding;
			}
			else if (child instanceof LayoutBox)
			{
				LayoutBox aLayout = (LayoutBox)child;
				aLayout.placeChildren(value - gap * i - this.padding);
			}
		}
	}
	
	@Override
	public final int spanWidth()
	{
		// Starts at 1000, so an empty layout returns 1000; ScaledBox and Size2 are skipped, and
		// any other child that is neither group nor layout counts as 0.
		int maxSpan = 1000;

		for (int i = 0; i < children.size(); i++)
		{
			Box2 child = (Box2)children.get(i);
			
			//scaled boxes and Size2 boxes are excluded
			if (child instanceof ScaledBox || child instanceof Size2)
			{
				continue;
			}

			int span = 0;
			
			if (child instanceof GroupBox)
			{
				span = ((GroupBox)child).spanWidth();
			}
			else if (child instanceof LayoutBox)
			{
				span = ((LayoutBox)child).spanWidth();
			}
			
			if (span < maxSpan)
			{
				maxSpan = span;
			}
		}

		return maxSpan;
	}
	
	@Override
	public final void shiftSpan(int span)
	{
		// Adds span to every group position in the subtree; StackBox passes minus spanWidth() so
		// the smallest start becomes zero.
		for (int i = 0; i < children.size(); i++)
		{
			Box2 child = (Box2)children.get(i);
			
			if (child instanceof GroupBox)
			{
				GroupBox aGroup = (GroupBox)child;
				aGroup.shiftSpan(span);
			}
			else if (child instanceof LayoutBox)
			{
				LayoutBox aLayout = (LayoutBox)child;
				aLayout.shiftSpan(span);
			}
		}
	}
	
	public final void measureChildren()
	{
		//set extent values of position based boxes
		for (int i = 0; i < children.size(); i++)
		{
			Box2 child = (Box2)children.get(i);
			BoxMetrics box;
			int extent;
			
			if (child instanceof GroupBox)
			{
				GroupBox aGroup = (GroupBox)child;
				box = aGroup.metrics;
				// A group's extent is its current child count, read directly rather than through
				// the cached count().
				extent = aGroup.children.size(); //GroupBox extent
			}
			else if (child instanceof LayoutBox)
			{
				LayoutBox aLayout = (LayoutBox)child;
				aLayout.measureChildren();
				continue;
			}
			else if (child instanceof Size2)
			{
				Size2 aSize = (Size2)child;
				box = aSize.metrics; //Size2 extent
				extent = aSize.size;
			}
			else
			{
				continue;
			}
			
			box.extent = extent;
		}

		//measure the position of actual boxes
		metrics.position = 100; //large initial value
		// lastEndPosition keeps the span reaching as far as earlier children: groups at 5 with
		// extent 2, then at 0 with extent 1, give position 0 and extent 7.
		int lastEndPosition = 0;
		
		for (int i = 0; i < children.size(); i++)
		{
			Box2 child = (Box2)children.get(i);
			
			if (child instanceof Size2)
			{
				continue;
			}

			// Every child other than Size2 must be a MeasuredBox, or this cast throws
			// ClassCastException.
			MeasuredBox aBox = (MeasuredBox)child;
			BoxMetrics box = aBox.metrics;

			if (box.position < metrics.position)
			{
				metrics.position = box.position;
			}

			if (box.position + box.extent > metrics.position + metrics.extent)
			{
				metrics.extent = (box.position + box.extent) - metrics.position;
			}

			if (metrics.position + metrics.extent < lastEndPosition)
			{
				metrics.extent = lastEndPosition - metrics.position;
			}
			
			lastEndPosition = metrics.position + metrics.extent;
		}

		//set shifts and offsets of meta boxes
		for (int i = 0; i < children.size(); i++)
		{
			Box2 child = (Box2)children.get(i);
			
			if (child instanceof Size2)
			{
				Size2 aSize = (Size2)child;
				BoxMetrics box = aSize.metrics;
				
				// A Size2 of size 0 sits just past this box's end with the same extent; otherwise
				// it starts maxChildCount() after this box's start.
				if (aSize.size == 0)
				{
					box.position = metrics.position + metrics.extent;
					box.extent = metrics.extent;
				}
				else
				{
					box.position = metrics.position + maxChildCount();
				}
			}
			else if (child instanceof ScaledBox)
			{
				ScaledBox aScaled = (ScaledBox)child;
				BoxMetrics box = aScaled.metrics;
				// Moves a ScaledBox so its bottom meets this box's end: start 0, extent 4 and a
				// scaled extent of 2 put it at 2.
				int lineDescent = metrics.position + metrics.extent;
				box.position = box.position + lineDescent - box.extent;
			}
		}
	}
}
