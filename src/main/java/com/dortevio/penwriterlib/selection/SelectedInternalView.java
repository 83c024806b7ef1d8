/*
 * Draws the selected nodes once into an offscreen bitmap the size of the selection rectangle, then
 * paints that bitmap, scaled, in onDraw. During a scale gesture setScaleView only changes the
 * layout size and the scale factors; the nodes are not redrawn. Both setters write into
 * getLayoutParams(), so layout params must be attached first.
 */
package com.dortevio.penwriterlib.selection;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.dortevio.penwriterlib.node.common.AbsNode;

import java.util.List;

/**
 * {@link SelectedView} 的内部元素，负责绘制所选择元素的作用类
 * 
 */
public class SelectedInternalView extends FrameLayout {

	private List<AbsNode> mSelectedNodeList;

	private Bitmap mBitmap;

	private Canvas mCanvas;

	private float mScaleX = 1f;
	private float mScaleY = 1f;

	private float mOriginWidth;
	private float mOriginHeight;

	public SelectedInternalView(Context context) {
		super(context);
		setBackgroundColor(android.graphics.Color.TRANSPARENT);
	}

	/**
	 * 返回false使得所有触摸事件都由父视图处理
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return false;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.save();
		canvas.scale(mScaleX, mScaleY);
		if (mBitmap != null) {
			canvas.drawBitmap(mBitmap, 0, 0, null);
		}
		canvas.restore();
	};

	public void setScaleView(float scaleX, float scaleY) {

		// Sizes come from the unscaled rect saved in setSelectedNodeList, e.g. 230x100 at scale 2
		// becomes 460x200.
		getLayoutParams().width = (int) (mOriginWidth * scaleX);
		getLayoutParams().height = (int) (mOriginHeight * scaleY);
		mScaleX = scaleX;
		mScaleY = scaleY;

		requestLayout();
	}

	/**
	 * 设置所选择的结点list，并将这些结点画到mBitmap里，
	 * 缩放时通过修改自身的大小来模拟
	 */
	public void setSelectedNodeList(List<AbsNode> selectedNodeList, RectF rectF) {
		// Null or zero-area input returns early and leaves the previous list and bitmap in place;
		// Bitmap.createBitmap would throw on a zero size.
		if (selectedNodeList == null || rectF == null || rectF.width() == 0
				|| rectF.height() == 0) {
			if (mCanvas != null) {
				mCanvas.drawColor(android.graphics.Color.TRANSPARENT);
			}
			return;
		}
		mScaleX = 1;
		mScaleY = 1;
		mOriginWidth = rectF.width();
		mOriginHeight = rectF.height();
		getLayoutParams().width = (int) mOriginWidth;
		getLayoutParams().height = (int) mOriginHeight;
		mSelectedNodeList = selectedNodeList;
		mBitmap = Bitmap.createBitmap((int) rectF.width(),
				(int) rectF.height(), Bitmap.Config.ARGB_8888);
		mCanvas = new Canvas(mBitmap);
		mCanvas.save();
		// Shifts node coordinates into bitmap space: a node at (120, 80) in a rect whose top-left
		// is (100, 50) is drawn at (20, 30).
		mCanvas.translate(-rectF.left, -rectF.top);
		for (AbsNode node : mSelectedNodeList) {
			node.draw(mCanvas);
		}
		mCanvas.restore();
	}

	public List<AbsNode> getSelectedNoteList() {
		return mSelectedNodeList;
	}
}
