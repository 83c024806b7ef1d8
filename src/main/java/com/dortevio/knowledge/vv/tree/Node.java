/*
 * A tree node that measures, lays out and draws itself, then does the same for its children when
 * it is expanded. TreeView drives it in three passes. measure sizes each subtree from the bottom
 * up, where a collapsed node counts only as its own 70-pixel box. setChildFrame gives each node
 * its frame posAll and stacks the children in one column to the right. draw paints the node's nail
 * bitmap, rounded box, name and a line back to the parent. Through mtv the node reads TreeView's
 * animation flag: while an animation runs, its position gains the animated x and y offsets.
 * setTargetV and layout must come before drawing or hit testing, because both read mtv and posAll.
 */
package com.dortevio.knowledge.vv.tree;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.FontMetrics;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class Node {

	/**
	 * Fixed box size used for drawing, for the hit rectangle in getNodeRect, and as the minimum
	 * measured size.
	 */
	public static final int W_NODE = 170;
	public static final int H_NODE = 70;// 70

	/**
	 * Horizontal gap between a parent box and its children's column; onMeasure2 and setChildFrame
	 * both add it, so the measured size matches the layout.
	 */
	public static final int MARGIN_LEVEL = 120;
	public static final int MARGIN_Bottom_NODE = 10;// 10

	private String name;
	private List<Node> childList;
	private Node mparent;
	private Paint paint;
	private Paint paintLine;
	private TextPaint textpaint;
	private float textHeight;
	private TreeView mtv;

	private int mLevel;// 层次
	private Rect pos;
	/**
	 * Assigned only by setChildFrame; getX, getY, getNodeRect and drawSelf all dereference it.
	 */
	private Rect posAll;// 父界面布局，包括子布局
	/**
	 * Set in drawSelf in node-local coordinates after the canvas is translated; isTouchNail reads
	 * it.
	 */
	private Point pNail;

	private int nail_wid;

	/**
	 * Starts true, so a new tree shows only its top-level nodes.
	 */
	private boolean collapse;// 收起和展开的flag，true，收起
	private int mMeasuredHeight;
	private int mMeasuredWidth;
	/**
	 * Total height and widest width of the visible children; both are zero while collapsed.
	 */
	private int allChildHei;
	private int allchildWid;
	/**
	 * Full opacity; getMrValue adds mrValue to it, and mrValue is zero or negative.
	 */
	private static final int malphaValueDef = 255;
	/**
	 * Animated offsets written by ObjectAnimator through setX and setY; they apply only while
	 * TreeView reports an animation in progress.
	 */
	private int x;
	private int y;
	private int nail_Height;
	private int mrValue;
	
	/**
	 * lev selects the width rule in onMeasure2.
	 */
	public Node(String name, int lev) {
		this.name = name;
		this.childList = new ArrayList<Node>();
		paint = new Paint();
		paint.setColor(Color.RED);
		paint.setTextSize(24);

		paintLine = new Paint();
		paintLine.setFlags(Paint.ANTI_ALIAS_FLAG);
		paintLine.setColor(Color.BLACK);

		textpaint = new TextPaint();
		textpaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		textpaint.setTextSize(35);
		FontMetrics ff = textpaint.getFontMetrics();
		textHeight = ff.bottom - ff.top;

		mLevel = lev;
		collapse = true;
	}

	/**
	 * 添加子节点
	 * 
	 * @param no
	 */
	public void addChild(Node no) {
		// setParent runs first, so a node that already has a parent throws before it can be added
		// to a second list.
		no.setParent(this);
		childList.add(no);
	}

	/**
	 * One-time assignment: a second call throws, even with the same parent.
	 */
	public void setParent(Node no) {
		if (mparent != null) {
			throw new IllegalStateException("父节点不为空，已经有父节点！");
		}

		this.mparent = no;
	}

	public boolean iscollapse() {
		return collapse;
	}

	public int getLevl() {
		return mLevel;
	}

	protected void onLayout() {

	}

	/**
	 * Both specs are ignored; TreeView passes WRAP_CONTENT specs and measurechild passes -1.
	 */
	public final void measure(int widthMeasureSpec, int heightMeasureSpec) {
		onMeasure2();
	}

	/**
	 * Example: an expanded level-1 node with two level-3 children of 170x70 gets height max(70,
	 * 140) = 140 and width 170 + 170 + 120 = 460. Collapsed, it gets 70 and 290. A level outside 1
	 * to 3 only logs, and the width keeps its previous value.
	 */
	protected void onMeasure2() {
		final int width = W_NODE;
		final int height = H_NODE;

		measurechild();

		mMeasuredHeight = Math.max(height, allChildHei);

		if (mLevel == 2) {
			mMeasuredWidth = allchildWid + width + MARGIN_LEVEL;
		} else if (mLevel == 1) {
			mMeasuredWidth = allchildWid + width + MARGIN_LEVEL;
		} else if (mLevel == 3) {
			mMeasuredWidth = width;
		} else {
			Log.e("know_error", "=======errrr level=====");
		}

	}

	public boolean hasChild() {
		return childList.size() > 0;
	}

	private void measurechild() {

		// Children of a collapsed node are not re-measured and keep stale sizes, but they are
		// never drawn.
		if (iscollapse()) {
			allChildHei = 0;
			allchildWid = 0;

			return;
		}

		int allhh = 0;
		int wid = 0;// 获得子节点的最大宽度，在水平方向子节点要排列整齐。

		for (int i = 0; i < childList.size(); i++) {
			Node node = childList.get(i);
			node.measure(-1, -1);
			allhh += node.getMeasureH();
			wid = Math.max(wid, node.getMeasureW());
		}
		allChildHei = allhh;

		if (childList.size() > 0) {
			allchildWid = wid;
		} else {
			allchildWid = 0;
		}

	}

	/**
	 * The parent is painted first, so its children draw over it.
	 */
	protected void draw(Canvas canvas) {
		drawSelf(canvas);
		dispatchdrawChild(canvas);
	}

	private void dispatchdrawChild(Canvas canvas) {
		if (iscollapse()) {
			return;
		}
		for (int i = 0; i < childList.size(); i++) {
			Node node = childList.get(i);
			node.draw(canvas);
		}

	}

	/**
	 * 画自己,和他到父类节点的线
	 * 
	 * @param canvas
	 */
	private void drawSelf(Canvas canvas) {
		// During handBack2, mrValue runs from 0 to -238, so alpha fades from 255 to 17.
		int alp = getMrValue();
		paint.setAlpha(alp);
		textpaint.setAlpha(alp);

		int x0 = getX();
		int y0 = getY();

		// The nail size is only known after a first draw, which matters for isTouchNail.
		nail_wid = 30;
		nail_Height = 40;

		int textx = nail_wid;

		RectF rectUnit = new RectF(textx, 0, W_NODE - nail_wid, H_NODE);
		rectUnit.top += 5f;
		rectUnit.bottom -= 5f;

		canvas.save();
		canvas.translate(x0, y0);

		// Vertical centre of the whole frame, including the expanded children, so a parent's box
		// is centred on its child column.
		int texty = posAll.height() / 2;

		pNail = new Point(0, texty - 20);
		Point pname = new Point(textx, texty);

		if (hasChild()) {
			if (iscollapse()) {
				canvas.drawBitmap(TreeView.nu.getNail(true), pNail.x, pNail.y, paint);
			} else {
				canvas.drawBitmap(TreeView.nu.getNail(false), pNail.x, pNail.y, paint);
			}
		}

		// The box's top-left moves to (30, texty), then up 40, so it spans texty-40 to texty+20
		// and the text baseline at texty falls inside it.
		rectUnit.offsetTo(pname.x, pname.y);
		rectUnit.offset(0, -40);
		canvas.drawRoundRect(rectUnit, 5f, 5f, paint);

		canvas.drawText(name, pname.x, pname.y, textpaint);
		canvas.restore();

		// 绘制线,到父类节点
		if (this.mparent != null && !Rect.intersects(mparent.getNodeRect(), getNodeRect())) {
			// Drawn only at rest, because during an animation getNodeRect moves with the offsets;
			// the check above also skips boxes that overlap.
			if (isAnimEnd()) {
				Path path = new Path();
				// From the child's left middle to the parent's right middle, in view coordinates
				// because the canvas was restored.
				Point p = getLeftMidFromRect(getNodeRect());
				Point pend = getRightMidFromRect(mparent.getNodeRect());
				path.moveTo(p.x, p.y);
				path.lineTo(pend.x, pend.y);

				Log.d("tree_line", p + "===" + pend);

				canvas.drawPath(path, paintLine);
				canvas.drawLine(p.x, p.y, pend.x, pend.y, paintLine);
			}

		}

	}

	/**
	 * Mirrors the vertical placement in drawSelf. Example: with frame top 0, height 140 and x0 0,
	 * the result is (0, 30, 170, 100). TreeView uses it for hit testing and for getK.
	 */
	public Rect getNodeRect() {
		int x0 = getX();
		int y0 = getY();

		int texty = posAll.height() / 2;

		int nodeT = texty + y0 - 40;
		return new Rect(x0, nodeT, x0 + W_NODE, nodeT + H_NODE);
	}

	public static Point getLeftMidFromRect(Rect r) {
		return new Point(r.left, r.top + r.height() / 2);
	}

	public static Point getRightMidFromRect(Rect r) {
		return new Point(r.right, r.top + r.height() / 2);
	}

	/**
	 * The coordinates must be node-local, like pNail, and are valid only after a draw.
	 */
	private boolean isTouchNail(int x, int y) {
		int top = pNail.y;
		int left = pNail.x;
		int right = pNail.x + nail_wid;
		int bottom = pNail.y + nail_Height;
		return x >= left && x < right && y >= top && y < bottom;
	}

	/**
	 * 做动画的时候开始位置要加上现有的位置
	 * 
	 * @return
	 */
	public int getX() {
		if (isAnimEnd()) {
			return posAll.left;
		} else {
			Log.d("kkkk", "get===xx==" + x);
			return posAll.left + x;
		}
	}

	public void setMrValue(int tx) {
		this.mrValue = tx;
	}

	public int getMrValue() {
		return malphaValueDef + mrValue;
	}

	public int testMrValue() {
		return mrValue;
	}

	public void setX(float tx) {
		this.x = (int) tx;
	}

	public void setY(float ty) {
		this.y = (int) ty;
	}

	public int getY() {
		if (isAnimEnd()) {
			return posAll.top;
		} else {
			boolean isend = mtv.isAnimEnd();
			Log.d("kkkk", "=======isend==" + isend + "=====yyy==" + y);
			return posAll.top + y;
		}
	}

	private boolean isAnimEnd() {
		return mtv.isAnimEnd();
	}

	/**
	 * Collapsing recurses through the whole subtree, so expanding again reveals only the next
	 * level; expanding changes this node alone.
	 */
	public void collapse(boolean flag) {
		if (flag) {
			collapse = true;
			collapseAllChild();
		} else {
			collapse = false;
		}
	}

	private void collapseAllChild() {
		for (int i = 0; i < childList.size(); i++) {
			childList.get(i).collapse(true);
		}
	}

	public int getMeasureH() {
		return mMeasuredHeight;
	}

	public int getMeasureW() {
		return mMeasuredWidth;
	}

	public List<Node> getChild() {
		return childList;
	}

	public Node getParent() {
		return this.mparent;
	}

	public String getname() {
		return this.name;
	}

	/**
	 * Children are stacked from the top at left + 170 + 120. Example: frame (0, 0, w, 140) with
	 * two 70-high children gives (290, 0, 460, 70) and (290, 70, 460, 140). Children of a
	 * collapsed node still get frames from their last measurement.
	 */
	public void setChildFrame(Rect r) {
		this.posAll = r;
		int w = r.width();
		int h = posAll.height();

		// 摆放子节点
		Rect child = new Rect();
		Node nodetp;
		int leftbegin;
		if (hasChild()) {
			leftbegin = posAll.left + W_NODE;
		} else {
			leftbegin = posAll.left;
		}

		int margin = MARGIN_LEVEL;
		int topbeing = posAll.top;

		for (int i = 0; i < childList.size(); i++) {
			nodetp = childList.get(i);
			Rect tr = new Rect();
			tr.left = leftbegin + margin;
			tr.top = topbeing;
			tr.right = tr.left + nodetp.getMeasureW();
			tr.bottom = tr.top + nodetp.getMeasureH();
			nodetp.setChildFrame(tr);
			topbeing += nodetp.getMeasureH();
		}
	}

	/**
	 * TreeView.setData calls this on every node; isAnimEnd, getX and getY depend on it.
	 */
	public void setTargetV(TreeView treeView) {
		this.mtv = treeView;

	}

	/**
	 * Restores full opacity after the fade-out in handBack2.
	 */
	public void resetAp() {
		this.mrValue = 0;
	}

}
