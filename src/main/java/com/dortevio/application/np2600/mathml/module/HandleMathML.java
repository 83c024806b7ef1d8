/*
 * Turns MathML text into a tree of boxes under rootBox and draws it through a creator's canvas.
 * allotMathML_to_child rewrites entities, parses, and feeds the math element's children to a new
 * root box; BoxBasic.insertNode then asks SymbolSelect for each node's kind and calls
 * createSymbol, which builds Root, Fraction and Scripts here and other kinds by reflection.
 * repaint centres the root before the creator redraws.
 */
package com.dortevio.application.np2600.mathml.module;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.Log;

import com.dortevio.application.np2600.mathml.font.InputColor;
import com.dortevio.application.np2600.mathml.graphics.MathMLImageCreatorNoah;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

import java.io.StringReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * 公式排版入口：把 MathML 解析为盒子树（rootBox），再由 MathMLImageCreatorNoah 的画布绘出。
 * One shared instance; every allotMathML_to_child builds a new tree.
 */
public class HandleMathML {
	private static final String TAG = "HandleMathML";
	private static final String SYMBOL_PACKAGE = "com.dortevio.application.np2600.mathml.module.symbol.";
	/**
	 * Single shared instance, created on first getInstance; its setters change state for every
	 * later parse and paint.
	 */
	private static HandleMathML instance;

	private int scale = 2;
	private String fontFace;
	private MathMLImageCreatorNoah creator;
	private BoxBasic rootBox;

	public static synchronized HandleMathML getInstance() {
		if (instance == null)
			instance = new HandleMathML();
		return instance;
	}

	public void setFontFace(String fontFace) {
		this.fontFace = fontFace;
	}

	public void setMathmlImageCreator(MathMLImageCreatorNoah creator) {
		this.creator = creator;
	}

	public void setScale(int scale) {
		this.scale = scale;
	}

	public int getScale() {
		return scale;
	}

	public BoxBasic getRootBox() {
		// Lazily creates an empty standard box so repaint has something to size before any MathML
		// has been laid out.
		if (rootBox == null)
			rootBox = BoxBasic.createStandardBox(this);
		return rootBox;
	}

	/** Parses the MathML text and lays its content out in a new root box. */
	public void allotMathML_to_child(String mathml) {
		// The root is replaced before parsing, so a parse failure leaves an empty root rather than
		// the previous formula.
		rootBox = BoxBasic.createStandardBox(this);
		// 命名实体换成数字引用，未知的无法解析，去掉
		Matcher m = Pattern.compile("&[A-Za-z][A-Za-z0-9]*;").matcher(mathml);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			// getStrToUnicode gives a numeric reference for a known entity, or null, in which case
			// the entity is kept for the next step.
			String numeric = MathmlEntity.getStrToUnicode(m.group());
			m.appendReplacement(sb, Matcher.quoteReplacement(numeric != null ? numeric : m.group()));
		}
		m.appendTail(sb);
		// Any entity still left, other than the five XML ones and numeric references, is deleted
		// so the parser does not fail on it.
		String text = sb.toString().replaceAll("&(?!(lt|gt|amp|quot|apos|#[0-9]+|#x[0-9a-fA-F]+);)[A-Za-z0-9]+;", "");
		try {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setNamespaceAware(false);
			Document doc = f.newDocumentBuilder().parse(new InputSource(new StringReader(text)));
			Element math = doc.getDocumentElement();
			// Only the children of the document element are laid out; the math element itself adds
			// no box.
			rootBox.allotMathML_to_children(math.getChildNodes());
		} catch (Exception e) {
			// On any failure the input is logged and the root keeps only what was added before the
			// exception.
			Log.w(TAG, "cannot parse " + mathml, e);
		}
	}

	/** Draws the root box centred on the creator's canvas. */
	public void repaint() {
		// Nothing happens until a creator with a canvas has been set.
		if (creator == null || creator.getCanvas() == null)
			return;
		Canvas c = creator.getCanvas();
		BoxBasic root = getRootBox();
		// Centres the root: a 50 by 20 box on a 200 by 100 canvas goes to (75, 40).
		root.setLocation((c.getWidth() - root.getWidth()) / 2, (c.getHeight() - root.getHeight()) / 2);
		creator.repaint();
	}

	/** A symbol by its class name under the symbol package (e.g. "syma.One2"), or null. */
	SymbolBox createSymbol(String name) {
		if (name.equals("#sqrt") || name.equals("#root"))
			return new Root(this, name.equals("#root"));
		if (name.equals("#frac"))
			return new Fraction(this);
		if (name.equals("#sub") || name.equals("#subsup") || name.equals("#underover"))
			return new Scripts(this, name);
		try {
			// Other kinds name a class relative to SYMBOL_PACKAGE, such as "syma.EncloseBox",
			// which needs a public constructor taking HandleMathML.
			Class<?> c = Class.forName(SYMBOL_PACKAGE + name);
			return (SymbolBox) c.getConstructor(HandleMathML.class).newInstance(this);
		} catch (Exception e) {
			// A missing class or constructor, or a class that is not a SymbolBox, ends here;
			// insertNode then lays out the node's children as a row.
			Log.w(TAG, "no symbol " + name, e);
			return null;
		}
	}

	/** 根号: msqrt (slot #1#) or mroot (base #1#, small index #2#). */
	static class Root extends SymbolBox {
		private BoxBasic baseBox;
		private BoxBasic indexBox;
		private final boolean withIndex;
		private final Paint mPaint = new Paint();

		Root(HandleMathML handle, boolean withIndex) {
			super(handle);
			this.withIndex = withIndex;
			float w = 8 * handle.getScale();
			setSize(w, w);
			setminiSize(w, w);
			addBox();
			resize();
			mainChild = baseBox;
			if (indexBox != null) {
				baseBox.setWest(indexBox);
				indexBox.setEast(baseBox);
			}
			mPaint.setAntiAlias(true);
			mPaint.setColor(InputColor.standard);
			mPaint.setStyle(Paint.Style.STROKE);
		}

		@Override
		public void addBox() {
			baseBox = BoxBasic.createStandardBox(handle);
			baseBox.setID("#1#");
			baseBox.setParent(this);
			children.put(baseBox.getID(), baseBox);
			if (withIndex) {
				indexBox = BoxBasic.createSmallBox(handle);
				indexBox.setID("#2#");
				indexBox.setParent(this);
				children.put(indexBox.getID(), indexBox);
			}
		}

		private float sign() {
			// Width of the radical sign, half the base font: 16 for a 32-point base.
			return baseBox.getFont() * 0.5f;
		}

		/**
		 * Distance from the left edge to the start of the overbar; an index wider than half the
		 * sign pushes it right, e.g. sign 16 and an index 20 wide give 16 + 12 = 28.
		 */
		private float lead() {
			float lead = sign();
			if (indexBox != null)
				lead += Math.max(0, indexBox.getWidth() - sign() * 0.5f);
			return lead;
		}

		/**
		 * Gap above the base, at least 4, grown so the index never starts above the symbol: index
		 * 24 high over a 32-high base gives 24 - 16 = 8.
		 */
		private float top() {
			float top = 4;
			if (indexBox != null)
				top = Math.max(top, indexBox.getHeight() - baseBox.getHeight() / 2);
			return top;
		}

		@Override
		public void setSpace() {
			// Beside the base: the lead, 2 before the base and 2 more where the overbar runs past
			// it, matching paint.
			baseBox.setHspace(lead() + 4);
			baseBox.setVspace(top() + 2);
			if (indexBox != null) {
				indexBox.setHspace(0);
				indexBox.setVspace(0);
			}
		}

		@Override
		public void paint(Canvas g) {
			super.paint(g);
			float lead = lead(), top = top(), s = sign();
			float bh = baseBox.getHeight();
			baseBox.setLocation(x + lead + 2, y + top);
			baseBox.paint(g);
			if (indexBox != null) {
				// The index's bottom sits on the base's middle line, y + top + bh/2; top() keeps
				// its top at or below y.
				indexBox.setLocation(x, y + top + bh / 2 - indexBox.getHeight());
				indexBox.paint(g);
			}
			float sx = x + lead - s;
			mPaint.setStrokeWidth(Math.max(1, baseBox.getFont() / 20f));
			Path p = new Path();
			// One path draws the sign: a tick from 60% to 50% of the base height, a stroke down to
			// its bottom, the rise to y + 2, then the overbar.
			p.moveTo(sx, y + top + bh * 0.6f);
			p.lineTo(sx + s * 0.3f, y + top + bh * 0.5f);
			p.lineTo(sx + s * 0.6f, y + top + bh);
			p.lineTo(x + lead, y + 2);
			p.lineTo(x + lead + baseBox.getWidth() + 4, y + 2);
			g.drawPath(p, mPaint);
		}

		@Override
		public MathMLParseTemplet[] getMathMLParseTemplet() {
			if (withIndex)
				return new MathMLParseTemplet[] { new MathMLParseTemplet("#1#", new String[] { "mrow" }),
						new MathMLParseTemplet("#2#", new String[] { "mrow" }) };
			return new MathMLParseTemplet[] { new MathMLParseTemplet("#1#", new String[] {}, (byte) -1) };
		}
	}

	/** 分数 mfrac: numerator #001# over denominator #002#, the rule on the centre line. */
	static class Fraction extends SymbolBox {
		private BoxBasic upperBox;
		private BoxBasic lowerBox;
		private final Paint mPaint = new Paint();

		Fraction(HandleMathML handle) {
			super(handle);
			float w = 5 * handle.getScale();
			float h = 16 * handle.getScale();
			setSize(w, h);
			setminiSize(w, h);
			addBox();
			resize();
			mainChild = upperBox;
			upperBox.setSouth(lowerBox);
			lowerBox.setNorth(upperBox);
			mPaint.setAntiAlias(true);
			mPaint.setColor(InputColor.standard);
		}

		@Override
		public void addBox() {
			upperBox = BoxBasic.createStandardBox(handle);
			upperBox.setID("#001#");
			upperBox.setParent(this);
			children.put(upperBox.getID(), upperBox);
			lowerBox = BoxBasic.createStandardBox(handle);
			lowerBox.setID("#002#");
			lowerBox.setParent(this);
			children.put(lowerBox.getID(), lowerBox);
		}

		@Override
		public void setSpace() {
			upperBox.setHspace(4);
			lowerBox.setHspace(4);
			// Each slot's vertical room is the other slot's height plus the 6 taken by the rule: 3
			// above it and 3 below.
			upperBox.setVspace(lowerBox.getHeight() + 6);
			lowerBox.setVspace(upperBox.getHeight() + 6);
			setOverh(upperBox.getHeight() + 3);
			setUnderh(lowerBox.getHeight() + 3);
		}

		@Override
		public float getAxis() {
			// The axis is the rule's line, so BoxBasic.layoutRow aligns the fraction bar with the
			// centre line of the surrounding row; a 20-high numerator puts it at 23.
			return upperBox.getHeight() + 3;
		}

		@Override
		public void paint(Canvas g) {
			super.paint(g);
			upperBox.setLocation(x + (getWidth() - upperBox.getWidth()) / 2, y);
			upperBox.paint(g);
			mPaint.setStrokeWidth(Math.max(1, upperBox.getFont() / 20f));
			g.drawLine(x + 1, y + upperBox.getHeight() + 3, x + getWidth() - 1, y + upperBox.getHeight() + 3, mPaint);
			lowerBox.setLocation(x + (getWidth() - lowerBox.getWidth()) / 2, y + upperBox.getHeight() + 6);
			lowerBox.paint(g);
		}

		@Override
		public MathMLParseTemplet[] getMathMLParseTemplet() {
			return new MathMLParseTemplet[] { new MathMLParseTemplet("#001#", new String[] { "mrow" }),
					new MathMLParseTemplet("#002#", new String[] { "mrow" }) };
		}
	}

	/**
	 * 上下标: msub (base #001#, subscript #002#), msubsup (+ superscript #003#) beside the base;
	 * munderover (under #002#, over #003#) centred below and above it.
	 */
	static class Scripts extends SymbolBox {
		private BoxBasic baseBox;
		private BoxBasic lowerBox;
		private BoxBasic upperBox;
		private final boolean stacked;

		Scripts(HandleMathML handle, String kind) {
			super(handle);
			// Only munderover stacks its scripts above and below; msub and msubsup put them to the
			// right, and only msub has no upper slot.
			stacked = kind.equals("#underover");
			boolean withUpper = !kind.equals("#sub");
			float w = 9 * handle.getScale();
			setSize(w, w);
			setminiSize(w, w);
			baseBox = slot(BoxBasic.createStandardBox(handle), "#001#");
			lowerBox = slot(BoxBasic.createSmallBox(handle), "#002#");
			if (withUpper)
				upperBox = slot(BoxBasic.createSmallBox(handle), "#003#");
			resize();
			mainChild = baseBox;
			if (stacked) {
				baseBox.setSouth(lowerBox);
				lowerBox.setNorth(baseBox);
			} else {
				baseBox.setEast(lowerBox);
				lowerBox.setWest(baseBox);
			}
			if (upperBox != null) {
				if (stacked) {
					baseBox.setNorth(upperBox);
					upperBox.setSouth(baseBox);
				} else {
					upperBox.setWest(baseBox);
					upperBox.setSouth(lowerBox);
					lowerBox.setNorth(upperBox);
				}
			}
		}

		private BoxBasic slot(BoxBasic box, String id) {
			box.setID(id);
			box.setParent(this);
			children.put(id, box);
			return box;
		}

		private float upperHeight() {
			return upperBox == null ? 0 : upperBox.getHeight();
		}

		private float upperWidth() {
			return upperBox == null ? 0 : upperBox.getWidth();
		}

		/** Top of the base: under a stacked upper box, or below the upper part of a superscript. */
		private float baseTop() {
			// Example with a 20-high upper slot: stacked gives 22 (a gap of 2), side scripts give
			// 8, so the superscript rises 12 above the base.
			return stacked ? upperHeight() + (upperBox == null ? 0 : 2) : upperHeight() * 0.4f;
		}

		@Override
		public void setSpace() {
			// These spaces repeat the offsets paint uses below; a change to one needs the same
			// change in the other.
			if (stacked) {
				baseBox.setHspace(0);
				lowerBox.setHspace(0);
				baseBox.setVspace(baseTop() + lowerBox.getHeight() + 2);
			} else {
				baseBox.setHspace(Math.max(lowerBox.getWidth(), upperWidth()) + 2);
				baseBox.setVspace(baseTop() + lowerBox.getHeight() * 0.25f);
				lowerBox.setHspace(baseBox.getWidth() + 2);
				lowerBox.setVspace(baseTop() + baseBox.getHeight() - lowerBox.getHeight() * 0.75f);
			}
			if (upperBox != null) {
				upperBox.setHspace(stacked ? 0 : baseBox.getWidth() + 2);
				upperBox.setVspace(0);
			}
		}

		@Override
		public void paint(Canvas g) {
			super.paint(g);
			float top = baseTop();
			if (stacked) {
				baseBox.setLocation(x + (getWidth() - baseBox.getWidth()) / 2, y + top);
				lowerBox.setLocation(x + (getWidth() - lowerBox.getWidth()) / 2, y + top + baseBox.getHeight() + 2);
				if (upperBox != null)
					upperBox.setLocation(x + (getWidth() - upperBox.getWidth()) / 2, y);
			} else {
				baseBox.setLocation(x, y + top);
				// The subscript's top is three quarters of its height above the base's bottom, so
				// a quarter hangs below: base 32 and subscript 20 high put it at top + 17.
				lowerBox.setLocation(x + baseBox.getWidth() + 2, y + top + baseBox.getHeight() - lowerBox.getHeight() * 0.75f);
				if (upperBox != null)
					upperBox.setLocation(x + baseBox.getWidth() + 2, y);
			}
			baseBox.paint(g);
			lowerBox.paint(g);
			if (upperBox != null)
				upperBox.paint(g);
		}

		@Override
		public MathMLParseTemplet[] getMathMLParseTemplet() {
			MathMLParseTemplet base = new MathMLParseTemplet("#001#", new String[] { "mrow" });
			MathMLParseTemplet lower = new MathMLParseTemplet("#002#", new String[] { "mrow" });
			if (upperBox == null)
				return new MathMLParseTemplet[] { base, lower };
			return new MathMLParseTemplet[] { base, lower, new MathMLParseTemplet("#003#", new String[] { "mrow" }) };
		}
	}
}
