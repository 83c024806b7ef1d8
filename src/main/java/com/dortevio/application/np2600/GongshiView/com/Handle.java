/*
 * Turns a MathML string into a tree of layout boxes and draws it through a MathMLImageCreator. One
 * shared object, obtained from getInstance, gets a new root box on each allotMathML_to_child call.
 * That call cleans entities out of the text, parses it with DOM and hands the root element's
 * children to the new box. repaint centres the root on the creator's canvas before the creator
 * redraws. createSymbol builds symbol boxes by class name, and the nested Root draws a radical
 * around a base slot and an optional index.
 */
package com.dortevio.application.np2600.GongshiView.com;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.Log;

import com.dortevio.application.np2600.GongshiView.font.InputColor;
import com.dortevio.application.np2600.GongshiView.mathOut.MathMLImageCreator;
import com.dortevio.application.np2600.mathml.module.MathmlEntity;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

import java.io.StringReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * 公式排版入口：把 MathML 解析为盒子树（rootBox），再由 MathMLImageCreator 的画布绘出。
 * One shared instance; every allotMathML_to_child builds a new tree.
 */
public class Handle {
	private static final String TAG = "Handle";
	/**
	 * createSymbol appends a relative name such as "syma.One2" to this prefix, so the trailing dot
	 * must stay.
	 */
	private static final String SYMBOL_PACKAGE = "com.dortevio.application.np2600.GongshiView.com.symbol.";
	private static Handle instance;

	private int scale = 2;
	private String fontFace;
	private MathMLImageCreator creator;
	private Box rootBox;

	public static synchronized Handle getInstance() {
		if (instance == null)
			instance = new Handle();
		return instance;
	}

	public void setFontFace(String fontFace) {
		this.fontFace = fontFace;
	}

	public void setMathmlImageCreator(MathMLImageCreator creator) {
		this.creator = creator;
	}

	public void setScale(int scale) {
		this.scale = scale;
	}

	public int getScale() {
		return scale;
	}

	public Box getRootBox() {
		if (rootBox == null)
			rootBox = Box.createStandardBox(this);
		return rootBox;
	}

	/** Parses the MathML text and lays its content out in a new root box. */
	public void allotMathML_to_child(String mathml) {
		// The root is replaced before parsing, so a failed parse leaves an empty root rather than
		// the previous formula.
		rootBox = Box.createStandardBox(this);
		// 命名实体换成数字引用，未知的无法解析，去掉
		Matcher m = Pattern.compile("&[A-Za-z][A-Za-z0-9]*;").matcher(mathml);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			String numeric = MathmlEntity.getStrToUnicode(m.group());
			// quoteReplacement keeps any '$' or '\' in the replacement from being read as a group
			// reference; an entity with no mapping is put back unchanged.
			m.appendReplacement(sb, Matcher.quoteReplacement(numeric != null ? numeric : m.group()));
		}
		m.appendTail(sb);
		// The DOM parser rejects undeclared entities, so every entity except the five XML ones and
		// numeric references is dropped: "&foo;" goes, while "&lt;" and "&#945;" stay.
		String text = sb.toString().replaceAll("&(?!(lt|gt|amp|quot|apos|#[0-9]+|#x[0-9a-fA-F]+);)[A-Za-z0-9]+;", "");
		try {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setNamespaceAware(false);
			Document doc = f.newDocumentBuilder().parse(new InputSource(new StringReader(text)));
			Element math = doc.getDocumentElement();
			// Only the children of the math element become boxes; the element itself adds none.
			rootBox.allotMathML_to_children(math.getChildNodes());
		} catch (Exception e) {
			Log.w(TAG, "cannot parse " + mathml, e);
		}
	}

	/** Draws the root box centred on the creator's canvas. */
	public void repaint() {
		if (creator == null || creator.getCanvas() == null)
			return;
		Canvas c = creator.getCanvas();
		Box root = getRootBox();
		// Centres the root on the canvas: a 400x200 canvas and a 100x40 root give location (150,
		// 80).
		root.setLocation((c.getWidth() - root.getWidth()) / 2, (c.getHeight() - root.getHeight()) / 2);
		creator.repaint();
	}

	/** A symbol by its class name under the symbol package (e.g. "syma.One2"), or null. */
	SymbolBox createSymbol(String name) {
		try {
			Class<?> c = Class.forName(SYMBOL_PACKAGE + name);
			return (SymbolBox) c.getConstructor(Handle.class).newInstance(this);
		} catch (Exception e) {
			Log.w(TAG, "no symbol " + name, e);
			return null;
		}
	}

	/** 根号: msqrt (slot #1#) or mroot (base #1#, small index #2#). */
	static class Root extends SymbolBox {
		private Box baseBox;
		private Box indexBox;
		private final boolean withIndex;
		private final Paint mPaint = new Paint();

		/**
		 * addBox must run before resize, because resize calls setSpace, and setSpace reads
		 * baseBox; only after that is the index linked west of the base.
		 */
		Root(Handle handle, boolean withIndex) {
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
			baseBox = Box.createStandardBox(handle);
			baseBox.setID("#1#");
			baseBox.setParent(this);
			children.put(baseBox.getID(), baseBox);
			if (withIndex) {
				indexBox = Box.createSmallBox(handle);
				indexBox.setID("#2#");
				indexBox.setParent(this);
				children.put(indexBox.getID(), indexBox);
			}
		}

		private float sign() {
			return baseBox.getFont() * 0.5f;
		}

		/**
		 * Room left of the base is the hook width plus any part of the index wider than half the
		 * hook: a hook of 10 and an index 12 wide give 10 + 7 = 17.
		 */
		private float lead() {
			float lead = sign();
			if (indexBox != null)
				lead += Math.max(0, indexBox.getWidth() - sign() * 0.5f);
			return lead;
		}

		/**
		 * Room above the base is at least 4; with an index, it is enough for the index bottom to
		 * reach the base's middle, so an index 30 high over a base 20 high gives 20.
		 */
		private float top() {
			float top = 4;
			if (indexBox != null)
				top = Math.max(top, indexBox.getHeight() - baseBox.getHeight() / 2);
			return top;
		}

		@Override
		public void setSpace() {
			// SymbolBox.resize adds these spaces to each child's size, so the box spans lead + 4 +
			// the base width, which is where the overline ends.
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
				indexBox.setLocation(x, y + top + bh / 2 - indexBox.getHeight());
				indexBox.paint(g);
			}
			// The hook starts one hook width left of the base, dips to the base bottom, rises to y
			// + 2 and runs along the top of the base; the stroke is font/20 wide, at least 1.
			float sx = x + lead - s;
			mPaint.setStrokeWidth(Math.max(1, baseBox.getFont() / 20f));
			Path p = new Path();
			p.moveTo(sx, y + top + bh * 0.6f);
			p.lineTo(sx + s * 0.3f, y + top + bh * 0.5f);
			p.lineTo(sx + s * 0.6f, y + top + bh);
			p.lineTo(x + lead, y + 2);
			p.lineTo(x + lead + baseBox.getWidth() + 4, y + 2);
			g.drawPath(p, mPaint);
		}

		@Override
		public MathMLParseTemplet[] getMathMLParseTemplet() {
			// mroot maps its first and second element children to #1# and #2#, listing "mrow" for
			// each; msqrt has a single templet with a byte -1 flag.
			if (withIndex)
				return new MathMLParseTemplet[] { new MathMLParseTemplet("#1#", new String[] { "mrow" }),
						new MathMLParseTemplet("#2#", new String[] { "mrow" }) };
			return new MathMLParseTemplet[] { new MathMLParseTemplet("#1#", new String[] {}, (byte) -1) };
		}
	}
}
