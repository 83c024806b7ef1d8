package com.dortevio.application.np2600.mathml.module;

import android.graphics.Canvas;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.util.ArrayList;

/**
 * 符号盒：由若干输入格（children，按 ID 存放）组成的公式结构。子类在 addBox 中建格，在 setSpace 中
 * 给出每格旁边/下面还需的空间，在 paint 中摆放各格。
 * The size is the largest child extent (size + space), at least the mini size.
 */
public class SymbolBox extends BoxBasic {

	/** Height above / below the centre line, as the symbol's setSpace reports it. */
	protected float overh, underh;

	public SymbolBox(HandleMathML handle) {
		super(handle);
	}

	public void setOverh(float h) {
		overh = h;
	}

	public void setUnderh(float h) {
		underh = h;
	}

	/** Slot key number as the IDs write it: 1 → "001". */
	public String calcNewRecord(int record) {
		return String.format("%03d", record);
	}

	/**
	 * How far a slot must move down so that its centre line meets the row's. The row this symbol
	 * sits in already aligns the symbol on its centre line, so no further shift is needed.
	 */
	protected float getDeltaInTwoBox(BoxBasic row, BoxBasic child) {
		return 0;
	}

	/** Takes the symbol's height above / below the centre line from the slot it encloses. */
	protected void setBaseLineFunc(SymbolBox symbol, BoxBasic child) {
		symbol.setOverh(child.getAxis());
		symbol.setUnderh(child.getHeight() - child.getAxis());
	}

	public void addBox() {
	}

	public void setSpace() {
	}

	public MathMLParseTemplet[] getMathMLParseTemplet() {
		return null;
	}

	@Override
	public void resize() {
		setSpace();
		float w = miniWidth;
		float h = miniHeight;
		for (BoxBasic c : children.values()) {
			w = Math.max(w, c.getWidth() + c.hspace);
			h = Math.max(h, c.getHeight() + c.vspace);
		}
		width = w;
		height = h;
		if (parent != null)
			parent.resize();
	}

	/** 绘制背景 (an image has none). */
	@Override
	public void paint(Canvas g) {
	}

	/**
	 * The centre line: that of the one standard-size slot (a base), or the middle of the
	 * standard slots (fraction, matrix), or the middle of the box.
	 */
	@Override
	public float getAxis() {
		if (children.isEmpty())
			return height / 2;
		float ox = x, oy = y;
		setLocation(0, 0);
		paint(getDryCanvas());
		ArrayList<BoxBasic> main = new ArrayList<BoxBasic>();
		for (BoxBasic c : children.values()) {
			if (!c.small)
				main.add(c);
		}
		if (main.isEmpty())
			main.addAll(children.values());
		float axis;
		if (main.size() == 1) {
			axis = main.get(0).getY() + main.get(0).getAxis();
		} else {
			float top = Float.MAX_VALUE, bottom = -Float.MAX_VALUE;
			for (BoxBasic c : main) {
				top = Math.min(top, c.getY());
				bottom = Math.max(bottom, c.getY() + c.getHeight());
			}
			axis = (top + bottom) / 2;
		}
		setLocation(ox, oy);
		if (axis < 0 || axis > height)
			axis = height / 2;
		return axis;
	}

	/** Fills the slots from the symbol's MathML node, as getMathMLParseTemplet says. */
	public void allotMathML_to_children(Node node) {
		MathMLParseTemplet[] plan = getMathMLParseTemplet();
		if (plan == null)
			return;
		ArrayList<Node> elements = new ArrayList<Node>();
		NodeList list = node.getChildNodes();
		for (int i = 0; i < list.getLength(); i++) {
			if (list.item(i).getNodeType() == Node.ELEMENT_NODE)
				elements.add(list.item(i));
		}
		for (int i = 0; i < plan.length; i++) {
			MathMLParseTemplet p = plan[i];
			if (p == null || p.getID() == null)
				continue;
			BoxBasic slot = children.get(p.getID());
			if (slot == null)
				continue;
			if (p.isAll()) {
				slot.allotMathML_to_children(list);
				return;
			}
			if (i >= elements.size())
				break;
			Node child = elements.get(i);
			if (p.isUnwrapped(child.getNodeName()))
				slot.allotMathML_to_children(child.getChildNodes());
			else
				slot.insertNode(child);
		}
	}
}
