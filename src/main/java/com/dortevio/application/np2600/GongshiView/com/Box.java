package com.dortevio.application.np2600.GongshiView.com;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.dortevio.application.np2600.GongshiView.com.symbol.bracket.Bracket;
import com.dortevio.application.np2600.GongshiView.font.InputColor;
import com.dortevio.application.np2600.GongshiView.font.InputFont;
import com.dortevio.application.np2600.GongshiView.mathOut.SymbolSelect;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * 公式中的一个输入格：按从左到右排成一行的文字与嵌套符号，各项的中线对齐。
 * Standard and small boxes differ only in font size. A SymbolBox places its own slots in paint;
 * the size of a box is kept up to date by resize, which each change passes on to the parent.
 */
public class Box {
	protected float x, y;
	protected float width, height;
	protected float miniWidth, miniHeight;
	/** Room the enclosing symbol needs beside / below this box (set in the symbol's setSpace). */
	protected float hspace, vspace;
	protected Hashtable<String, Box> children = new Hashtable<String, Box>();
	protected Box mainChild;
	protected Box parent;
	protected Handle handle;
	protected int font;
	protected boolean small;

	private String id = "";
	private String mathTag = "<mrow></mrow>";
	private boolean selectionAll;
	private Box west, east, north, south;

	/** Row content in order: Run (text) or Box. */
	private final ArrayList<Object> items = new ArrayList<Object>();
	private float[] itemTop = new float[0];
	private float rowAxis;

	private static final float GAP = 1;
	private static Canvas dryCanvas;

	static class Run {
		String text;
		boolean italic;

		Run(String text, boolean italic) {
			this.text = text;
			this.italic = italic;
		}
	}

	protected Box(Handle handle) {
		this(handle, InputFont.getStandardFontSize(handle), false);
	}

	private Box(Handle handle, int font, boolean small) {
		this.handle = handle;
		this.font = font;
		this.small = small;
		miniWidth = font / 2;
		miniHeight = font;
		width = miniWidth;
		height = miniHeight;
		rowAxis = height / 2;
	}

	public static Box createStandardBox(Handle handle) {
		return new Box(handle, InputFont.getStandardFontSize(handle), false);
	}

	public static Box createSmallBox(Handle handle) {
		return new Box(handle, InputFont.getSmallFontSize(handle), true);
	}

	// ---- geometry ----
	public float getY() {
		return y;
	}

	public float getWidth() {
		return width;
	}

	public float getHeight() {
		return height;
	}

	public void setWidth(float w) {
		width = w;
	}

	public void setHeight(float h) {
		height = h;
	}

	public void setMiniWidth(float w) {
		miniWidth = w;
	}

	public void setMiniHeight(float h) {
		miniHeight = h;
	}

	public void setSize(float w, float h) {
		width = w;
		height = h;
	}

	public void setminiSize(float w, float h) {
		miniWidth = w;
		miniHeight = h;
	}

	public void setLocation(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public void setHspace(float h) {
		hspace = h;
	}

	public void setVspace(float v) {
		vspace = v;
	}

	public void setFont(int size) {
		font = size;
	}

	int getFont() {
		return font;
	}

	// ---- tree ----
	public String getID() {
		return id;
	}

	public void setID(String id) {
		this.id = id;
	}

	public void setParent(Box parent) {
		this.parent = parent;
	}

	public void setMathTag(String tag) {
		mathTag = tag;
	}

	public boolean isSelectionAll() {
		return selectionAll;
	}

	public void setSelectionAll(boolean all) {
		selectionAll = all;
	}

	public void setWest(Box b) {
		west = b;
	}

	public void setEast(Box b) {
		east = b;
	}

	public void setNorth(Box b) {
		north = b;
	}

	public void setSouth(Box b) {
		south = b;
	}

	/** Appends a box (symbol or row) to this row. */
	public void insertBox(Box box) {
		box.setParent(this);
		items.add(box);
		resize();
	}

	/** The n-th box of this row (text runs not counted), or null. */
	Box getItemBox(int n) {
		for (Object o : items) {
			if (o instanceof Box && n-- == 0)
				return (Box) o;
		}
		return null;
	}

	void addText(String text, boolean italic) {
		if (text.length() == 0)
			return;
		items.add(new Run(text, italic));
		resize();
	}

	// ---- MathML ----
	/** Fills this row from MathML nodes (the children of an mrow, mtd, math...). */
	public void allotMathML_to_children(NodeList list) {
		for (int i = 0; i < list.getLength(); i++) {
			insertNode(list.item(i));
		}
	}

	/** Fills this row from one MathML node (an mrow is laid out by its content). */
	public void allotMathML_to_children(Node node) {
		if (node != null)
			insertNode(node);
	}

	void insertNode(Node node) {
		if (node.getNodeType() == Node.TEXT_NODE) {
			String t = node.getNodeValue().trim();
			if (t.length() > 0)
				addText(t, false);
			return;
		}
		if (node.getNodeType() != Node.ELEMENT_NODE)
			return;
		String kind = SymbolSelect.select(node);
		String name = node.getNodeName();
		if (kind == null || kind.equals("#row")) {
			allotMathML_to_children(node.getChildNodes());
		} else if (kind.equals("#text")) {
			String t = node.getTextContent().trim();
			// 单个字母的标识符用斜体
			addText(t, name.equals("mi") && t.length() == 1 && Character.isLetter(t.charAt(0))
					&& !"normal".equals(((Element) node).getAttribute("mathvariant")));
		} else if (kind.equals("#space")) {
			addText(" ", false);
		} else if (kind.equals("#none")) {
			return;
		} else if (kind.startsWith("bracket.")) {
			Box b = Bracket.createBrackets(Integer.parseInt(kind.substring(8)), handle);
			Box inner = b.getItemBox(1);
			NodeList list = node.getChildNodes();
			boolean fenced = name.equals("mfenced");
			int n = list.getLength();
			int first = 0, last = n - 1;
			while (first < n && list.item(first).getNodeType() != Node.ELEMENT_NODE)
				first++;
			while (last >= 0 && list.item(last).getNodeType() != Node.ELEMENT_NODE)
				last--;
			for (int i = 0; i < n; i++) {
				// an mrow with fences keeps its first and last mo out of the inner box
				if (!fenced && (i == first || i == last))
					continue;
				inner.insertNode(list.item(i));
			}
			insertBox(b);
		} else if (kind.equals("#sqrt") || kind.equals("#root")) {
			Handle.Root r = new Handle.Root(handle, kind.equals("#root"));
			r.allotMathML_to_children(node);
			insertBox(r);
		} else {
			SymbolBox s = handle.createSymbol(kind);
			if (s == null) {
				allotMathML_to_children(node.getChildNodes());
				return;
			}
			s.allotMathML_to_children(node);
			insertBox(s);
		}
	}

	// ---- layout ----
	/** Distance from the top of the box to the line the row centres its items on. */
	public float getAxis() {
		return rowAxis;
	}

	Paint textPaint(boolean italic) {
		Paint p = new Paint();
		p.setAntiAlias(true);
		p.setColor(InputColor.standard);
		p.setTextSize(font);
		p.setTypeface(Typeface.create(Typeface.SERIF, italic ? Typeface.ITALIC : Typeface.NORMAL));
		return p;
	}

	private float runAxis(Paint p) {
		return -p.ascent() - font * 0.25f;
	}

	/** Lays out the row and passes the change on to the parent. */
	public void resize() {
		layoutRow();
		if (parent != null)
			parent.resize();
	}

	private void layoutRow() {
		int n = items.size();
		itemTop = new float[n];
		if (n == 0) {
			width = miniWidth;
			height = miniHeight;
			rowAxis = height / 2;
			return;
		}
		float above = 0, below = 0, w = 0;
		float[] axis = new float[n];
		float[] h = new float[n];
		for (int i = 0; i < n; i++) {
			Object o = items.get(i);
			if (o instanceof Run) {
				Paint p = textPaint(((Run) o).italic);
				h[i] = p.descent() - p.ascent();
				axis[i] = runAxis(p);
				w += p.measureText(((Run) o).text);
			} else {
				Box b = (Box) o;
				w += b.getWidth();
				if (b instanceof Bracket)
					continue;
				h[i] = b.getHeight();
				axis[i] = b.getAxis();
			}
			above = Math.max(above, axis[i]);
			below = Math.max(below, h[i] - axis[i]);
			w += GAP;
		}
		if (above + below <= 0) {
			above = miniHeight / 2;
			below = miniHeight / 2;
		}
		// 括号随内容拉伸
		for (int i = 0; i < n; i++) {
			Object o = items.get(i);
			if (o instanceof Bracket) {
				((Box) o).setHeight(above + below);
				axis[i] = above;
			}
			itemTop[i] = above - axis[i];
		}
		width = Math.max(w, miniWidth);
		height = above + below;
		rowAxis = above;
	}

	public void paint(Canvas g) {
		float cx = x;
		for (int i = 0; i < items.size() && i < itemTop.length; i++) {
			Object o = items.get(i);
			if (o instanceof Run) {
				Run r = (Run) o;
				Paint p = textPaint(r.italic);
				g.drawText(r.text, cx, y + itemTop[i] - p.ascent(), p);
				cx += p.measureText(r.text) + GAP;
			} else {
				Box b = (Box) o;
				b.setLocation(cx, y + itemTop[i]);
				b.paint(g);
				cx += b.getWidth() + (b instanceof Bracket ? 0 : GAP);
			}
		}
	}

	/** A canvas that draws nowhere, for laying symbols out before they are painted. */
	static Canvas getDryCanvas() {
		if (dryCanvas == null)
			dryCanvas = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
		return dryCanvas;
	}
}
