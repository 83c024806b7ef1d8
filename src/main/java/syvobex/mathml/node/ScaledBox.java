/*
 * A group set at reduced size: computed size times scale, so 10 becomes 6.0 at the default, then
 * children restyle from it. setOffset puts it at 0 whatever value is given, and it counts as zero
 * children.
 */
package syvobex.mathml.node;

import common.base.util.Converter;
import syvobex.style.FontStyle;

public final class ScaledBox extends GroupBox
{
	public Double scale;

	public ScaledBox(Box2 parent, Converter converter)
	{
		super(parent, converter);
		
		this.scale = 0.6;
	}
	
	@Override
	public final void setOffset(int value)
	{
		metrics.position = 0;
	}

	@Override
	public final void computeStyle(FontStyle context)
	{
		super.computeStyle(context);
		
		computedStyle.size = computedStyle.size * this.scale;
		
		for (int i = 0; i < children.size(); i++)
		{
			((Box2)children.get(i)).computeStyle(computedStyle);
		}
	}
	
	@Override
	public final int count()
	{
		return 0;
	}
}
