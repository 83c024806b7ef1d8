/*
 * Forms one node of a styled box tree, with a parent link, a converter, children, its own declared
 * FontStyle and a computedStyle. computeStyle merges the style handed down by the parent with the
 * own style for this box alone; subclasses that recurse pass their computedStyle on to each child.
 */
package syvobex.mathml.node;

import common.base.util.Converter;
import syvobex.style.FontStyle;
import syvobex.mathml.util.MathUtil;
import java.util.ArrayList;
import java.util.List;

public class Box2
{
	public Box2 parent;
	public Converter converter;
	public FontStyle ownStyle;
	public FontStyle computedStyle; //from context (cascading)
	public List children;
	
	public Box2(Box2 parent, Converter converter)
	{
		this.parent = null;
		this.converter = null;
		this.ownStyle = new FontStyle();
		this.computedStyle = new FontStyle();
		children = new ArrayList();
		
		this.parent = parent;
		this.converter = converter;
	}

	public void addChild(Box2 child)
	{
		children.add(child);
	}
	
	/**
	 * Plain boxes never count as empty; text-holding subclasses override this.
	 */
	public boolean isEmpty()
	{
		return false;
	}
	
	public void computeStyle(FontStyle newStyle)
	{
		//inherit the variant unless it is set on this box
		if (ownStyle.variant == null && newStyle.variant != null)
		{
			computedStyle.variant = newStyle.variant;
		}
		else
		{
			computedStyle.variant = ownStyle.variant;
		}
		
		// Color comes only from this box's own style; an unset own color leaves the earlier
		// computed value.
		if (ownStyle.color != null)
		{
			computedStyle.color = ownStyle.color;
		}
		
		// Applied after the variant is chosen, bold before italic: inherited "sans-serif" with
		// weight "bold" and italic "italic" ends as "sans-serif-bold-italic".
		if (ownStyle.weight != null)
		{
			if ("bold".equals(ownStyle.weight))
			{
				computedStyle.setBold(true);
			}
			else
			{
				computedStyle.setBold(false);
			}
		}
		
		if (ownStyle.italic != null)
		{
			if ("italic".equals(ownStyle.italic))
			{
				computedStyle.setItalic(true);
			}
			else
			{
				computedStyle.setItalic(false);
			}
		}
		
		// Both the parent's style and this box's own style are uppercased in place, so the
		// caller's object changes too.
		if (newStyle.text != null)
		{
			newStyle.text = newStyle.text.toUpperCase();
		}
		if (ownStyle.text != null)
		{
			ownStyle.text = ownStyle.text.toUpperCase();
		}
		if (ownStyle.text == null && newStyle.text != null)
		{
			computedStyle.text = newStyle.text;
		}
		else
		{
			computedStyle.text = ownStyle.text;
		}
		
		if (newStyle.textCase != null)
		{
			newStyle.textCase = newStyle.textCase.toUpperCase();
		}
		if (ownStyle.textCase != null)
		{
			ownStyle.textCase = ownStyle.textCase.toUpperCase();
		}
		if (ownStyle.textCase == null && newStyle.textCase != null)
		{
			computedStyle.textCase = newStyle.textCase;
		}
		else
		{
			computedStyle.textCase = ownStyle.textCase;
		}
		
		//font size cascading
		ownStyle.size = MathUtil.parseSize(ownStyle.baseSize, newStyle.size);
		if (ownStyle.size == 0 && newStyle.size > 0)
		{
			computedStyle.size = newStyle.size;
		}
		else
		{
			computedStyle.size = ownStyle.size;
		}
		
		if (ownStyle.sizeChange != null)
		{
			// A sign then an integer: "+3" adds 3, any other first character subtracts, so "-2" on
			// 12 gives 10; "+" alone throws NumberFormatException.
			int sizeTemp = Integer.parseInt(ownStyle.sizeChange.substring(1, ownStyle.sizeChange.length()));
			
			if (ownStyle.sizeChange.charAt(0) == '+')
			{
				computedStyle.size = computedStyle.size + sizeTemp;
			}
			else
			{
				computedStyle.size = computedStyle.size - sizeTemp;
			}
		}
		
		computedStyle.rank = ownStyle.rank;
		computedStyle.family = ownStyle.family;
		computedStyle.width = ownStyle.width;
		computedStyle.height = ownStyle.height;
		computedStyle.language = ownStyle.language;
	}
	
	public void resetVariant(String str)
	{
		// applyVariant("normal") keeps bold and italic, so "bold-sans-serif" with str "sans-serif"
		// becomes "bold".
		if (computedStyle.variant != null && computedStyle.getBaseVariant().equals(str))
		{
			computedStyle.applyVariant("normal");
		}
		
		for (int i = 0; i < children.size(); i++)
		{
			((Box2)children.get(i)).resetVariant(str);
		}
	}
}
