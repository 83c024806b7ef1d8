/*
 * A formula box that shows one symbol: a factory looks the display string up in SymTable by key,
 * builds the box and stores the key, and the constructor sizes the box by the handle's scale.
 * paint looks the string up again from the stored key and draws it centred across the box width.
 */
package com.dortevio.application.np2600.GongshiView.com.symbol.symtable;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.dortevio.application.np2600.GongshiView.com.Handle;
import com.dortevio.application.np2600.GongshiView.com.SymbolBox;
import com.dortevio.application.np2600.GongshiView.font.InputFont;

public class FuHao extends SymbolBox {
	private Paint mPaint = null;
	private String key;

	public FuHao(Handle h, String symbol) {
		super(h);

		mPaint = new Paint();

		mPaint.setTextSize(InputFont.getSymbolFontSize(h));
		// At scale 2 the size follows the text: symbol font size 24*2=48 gives height 48/2+2=26
		// and width the measured text plus 4; the mini size drops the padding to +1 and 24.
		if (h.getScale() == 2) {
			setSize(mPaint.measureText(symbol)+4, mPaint.getTextSize() / 2+2);
			setminiSize(mPaint.measureText(symbol)+1, mPaint.getTextSize() / 2);
		} else if (h.getScale() == 3) {
			setSize(24, 32);
			setminiSize(24, 32);
		} else {
			setSize(12, 14);
			setminiSize(12, 14);
		}
		setFont(InputFont.getSymbolFontSize(h));
		addBox();
		this.resize();
	}

	public static FuHao createFuHao(Handle h, String key) {
		String symbol = SymTable.getValue(key);
		FuHao f = new FuHao(h, symbol);
		f.setKey(key);
		return f;
	}

	public static FuHao createFuHao(Handle h, String key, String mo) {
		String symbol = SymTable.getValue(key);
		FuHao f = new FuHao(h, symbol);
		f.setKey(key);
		f.setMathTag(mo);
		return f;

	}

	public void setKey(String key) {
		this.key = key;
	}

	@Override
	public void paint(Canvas canvas) {
		super.paint(canvas);
		// The string comes from the stored key, not the one given to the constructor; a null
		// lookup returns after super.paint, drawing no text.
		String symbol = SymTable.getValue(key);
		if (symbol == null) {
			return;
		}
		mPaint.setAntiAlias(true);
		double x_width = mPaint.measureText(symbol);
		double x_height = mPaint.getTextSize();
		float relativeX = 0;
		Rect rec = new Rect();
		mPaint.getTextBounds(symbol, 0, symbol.length(), rec);
		// 符号宽度小于盒子宽度时水平居中
		if (rec.width() < width) {
			// For example, box width 40 and text bounds 20 give an offset of 10; wider text starts
			// at x.
			relativeX = (width - rec.width()) / 2.0F;
		}
		float relativeY = (height - rec.height()) / 2.0F;
		if (handle.getScale() == 3) {
			canvas.drawText(symbol, (float) x + relativeX, (float) (y
					+ x_height - 4), mPaint);
		} else {
			canvas.drawText(symbol, (float) x + relativeX, (float) (y
					+ x_height - 4), mPaint);
		}
	}

}
