/*
 * A Hyperlink box holding markup text plus border, underline and strike flags; a null markup
 * becomes an empty string before the inherited styling runs, and emptiness is judged by
 * StringUtil.isBlank on the markup.
 */
package syvobex.mathml.node;

import common.base.util.Converter;
import common.base.util.StringUtil;
import syvobex.style.FontStyle;

public final class MarkupBox extends Hyperlink
{
	public String markup;
	public boolean bordered;
	public boolean underlined;
	public boolean struck;

	public MarkupBox(Box2 parent, Converter converter)
	{
		super(parent, converter);
		
		this.markup = "";
		this.bordered = false;
		this.underlined = false;
		this.struck = false;
	}

	@Override
	public final void computeStyle(FontStyle newStyle)
	{
		//apply missing values
		if (this.markup == null || this.markup == "")
		{
			this.markup = "";
		}
		
		super.computeStyle(newStyle);
	}

	@Override
	public final boolean isEmpty()
	{
		return StringUtil.isBlank(this.markup);
	}
}
