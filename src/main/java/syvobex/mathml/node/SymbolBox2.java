/*
 * A Hyperlink box holding one symbol string, a single space by default, and counting as empty when
 * StringUtil.isBlank says so.
 */
package syvobex.mathml.node;

import common.base.util.Converter;
import common.base.util.StringUtil;

public final class SymbolBox2 extends Hyperlink
{
	public String symbol;
	
	public SymbolBox2(Box2 parent, Converter converter)
	{
		super(parent, converter);
		
		this.symbol = " ";
	}

	@Override
	public final boolean isEmpty()
	{
		return StringUtil.isBlank(this.symbol);
	}
}
