/*
 * A Hyperlink box for a spacer string, one space by default and reset to one space if null or
 * empty at styling time.
 */
package syvobex.mathml.node;

import common.base.util.Converter;
import common.base.util.StringUtil;
import syvobex.style.FontStyle;

public final class SpacerBox extends Hyperlink
{
	public String spacer;
	
	public SpacerBox(Box2 parent, Converter converter)
	{
		super(parent, converter);
		
		this.spacer = " ";
	}

	@Override
	public final void computeStyle(FontStyle newStyle)
	{
		//apply missing text values
		if (this.spacer == null || this.spacer.isEmpty())
		{
			this.spacer = " ";
		}
		
		// Styling runs on a copy, so changes made to it stay off the caller's FontStyle; the copy
		// lacks color, weight, italic and sizeChange.
		super.computeStyle(newStyle.copy());
	}

	@Override
	public final boolean isEmpty()
	{
		return StringUtil.isBlank(this.spacer);
	}
}
