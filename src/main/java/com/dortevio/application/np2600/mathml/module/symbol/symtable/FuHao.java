/*
 * Draws one symbol from SymTable, centred in its box at the symbol font size. createFuHao looks up
 * the text once to size the box and stores the key. paint looks the text up again by that key on
 * every call and draws nothing when the lookup gives null.
 */
package com.dortevio.application.np2600.mathml.module.symbol.symtable;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.dortevio.application.np2600.GongshiView.com.symbol.symtable.SymTable;
import com.dortevio.application.np2600.mathml.font.InputColor;
import com.dortevio.application.np2600.mathml.font.InputFont;
import com.dortevio.application.np2600.mathml.module.HandleMathML;
import com.dortevio.application.np2600.mathml.module.SymbolBox;

/**
 * 符号表中的一个符号（键见 SymTable），按符号字号居中画出。
 */
public class FuHao extends SymbolBox {
	private final Paint mPaint = new Paint();
	private String key;

	public FuHao(HandleMathML h, String symbol) {
		super(h);
		mPaint.setAntiAlias(true);
		mPaint.setColor(InputColor.standard);
		mPaint.setTextSize(InputFont.getSymbolFontSize(h));
		// A null symbol makes the box half the text size wide; otherwise it is the measured width
		// plus 2. The height is always the text size.
		float w = symbol == null ? mPaint.getTextSize() / 2 : mPaint.measureText(symbol) + 2;
		setSize(w, mPaint.getTextSize());
		setminiSize(w, mPaint.getTextSize());
	}

	public static FuHao createFuHao(HandleMathML h, String key) {
		FuHao f = new FuHao(h, SymTable.getValue(key));
		// The key is set only here, not by the constructor.
		f.key = key;
		return f;
	}

	@Override
	public void paint(Canvas canvas) {
		super.paint(canvas);
		String symbol = SymTable.getValue(key);
		if (symbol == null)
			return;
		float w = mPaint.measureText(symbol);
		// ascent() is negative, so subtracting (ascent + descent) / 2 from the middle puts the
		// glyph's visual centre on the box's centre.
		canvas.drawText(symbol, x + (width - w) / 2, y + height / 2 - (mPaint.ascent() + mPaint.descent()) / 2,
				mPaint);
	}
}
