/*
 * A Hyperlink box holding space text; a null or empty value is replaced by a single space when
 * styles are computed, and isEmpty asks StringUtil.isBlank about the current text.
 */
package syvobex.mathml.node;

import common.base.util.Converter;
import common.base.util.StringUtil;
import syvobex.style.FontStyle;

public final class SpaceTextBox extends Hyperlink
{
	public String spaceText;
	
	public SpaceTextBox(Box2 parent, Converter converter)
	{
		super(parent, converter);
		
		this.spaceText = "";
	}

	@Override
	public final void computeStyle(FontStyle newStyle)
	{
		//apply missing values
		if (this.spaceText == null || this.spaceText.isEmpty())
		{
			this.spaceText = " ";
		}
		
		super.computeStyle(newStyle);
	}

	@Override
	public final boolean isEmpty()
	{
		return StringUtil.isBlank(this.spaceText);
	}
}
