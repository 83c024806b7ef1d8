/*
 * A Hyperlink box for text; a null or empty text is swapped for a space at styling time and the
 * box marked invisible, and visible is never set back to true here.
 */
package syvobex.mathml.node;

import common.base.util.Converter;
import common.base.util.StringUtil;
import syvobex.style.FontStyle;

public final class TextBox extends Hyperlink
{
	public boolean visible;
	public String text;
	
	public TextBox(Box2 parent, Converter converter)
	{
		super(parent, converter);
		
		this.visible = true;
		this.text = "";
	}

	@Override
	public final void computeStyle(FontStyle newStyle)
	{
		//apply missing text values
		if (this.text == null || this.text.isEmpty())
		{
			this.text = " ";
			visible = false;
		}
		
		super.computeStyle(newStyle);
	}

	@Override
	public final boolean isEmpty()
	{
		return StringUtil.isBlank(this.text);
	}

}
