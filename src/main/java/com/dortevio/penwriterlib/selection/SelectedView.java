/*
 * Floating selection frame laid over the writing view. setSelectedNodeList sizes and places it
 * around the union of the nodes' rectangles, shows either a bitmap preview or an editable text
 * box, and resets rotation and scale. It never consumes touches; a caller reads the corner
 * buttons' pressed flags or hit-tests points, then resizes through setScaleView and calls
 * finishScale when done. mLP holds the live frame size and mPivotXY the pivot kept during a scale.
 */
package com.dortevio.penwriterlib.selection;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.dortevio.penwriterlib.PenWriterView;
import com.dortevio.penwriterlib.node.TextBoxNode;
import com.dortevio.penwriterlib.node.common.AbsNode;
import com.dortevio.penwriterlib.utils.ResContext;
import com.dortevio.penwriterlib.widget.TextBoxView;

import java.util.List;

/**
 * 被选中后会呼出该类的实例
 * 此类包含被选中元素所附带的控制用UI组件的显示，并维护选择状态
 * 
 */
public class SelectedView extends RelativeLayout {

	private Context mContext;

	/**
	 * Installed as this view's layout params in init; its width and height are the live frame
	 * size, applied on requestLayout.
	 */
	private RelativeLayout.LayoutParams mLP;

	private SelectedInternalView mSelectedInternalView;

	private TextBoxView mTextBoxView;

	//文本框选中框距离视图框的距离
	private int mTextBoxEdgeH;
	/**
	 * Twice the normal edge, i.e. two thirds of a corner button; a text box's rect is grown by
	 * this on each side.
	 */
	private int mTextBoxEdgeV;
	
	//选择框各边距离视图框的距离
	private int mEdgeH;
	/**
	 * One third of a corner button; the preview and border views are inset by this margin.
	 */
	private int mEdgeV;

	/**
	 * 选择框有三个图标按钮，用以完成 移动，缩放，旋转 的功能，另外还有 删除按钮
	 * 按钮共四个，分别占据四个角落
	 */
	private SelectedCornerButton mDeleteButton;
	private SelectedCornerButton mMoveButton;
	private SelectedCornerButton mScaleButton;
	private SelectedCornerButton mRotateButton;

	private View mEdgeView;

	/**
	 * 按钮的尺寸为35 * 35（按屏幕密度换算前）
	 */
	private int mCornerBtWidth = 35;
	private int mCornerBtHeight = 35;

	/**
	 * 按钮尺寸内缩大小(x15,y15)
	 */
	private int mInsecH = 15;
	/**
	 * Pixel padding added around the nodes' union before the preview bitmap is cut; unlike the
	 * buttons it is not density-scaled.
	 */
	private int mInsecV = 15;

	private PenWriterView mPenWriterView;
	private static final int MOVE_ID = 101;
	private static final int SCALE_ID = 102;
	private static final int ROTATE_ID = 103;
	private static final int DELETE_ID = 104;

	private int mOriginWidth;
	/**
	 * Frame size when the selection was made; setScaleView divides by it to get scale factors.
	 */
	private int mOriginHeight;

	//当前选中的是否为文本框
	private boolean mIsSelectingTextBox;
	/**
	 * Pivot held during a scale gesture, in this view's coordinates; savePivot sets it to the
	 * frame centre and clearSelected zeroes it.
	 */
	private float[] mPivotXY = new float[2];

	private SelectedView(Context context) {
		super(context);
	}

	public SelectedView(PenWriterView penWriterView) {
		super(penWriterView.getContext());
		this.mPenWriterView = penWriterView;
		init();
	}

	public SelectedInternalView getInternalView() {
		return mSelectedInternalView;
	}

	/**
	 * 返回false使得所有触摸事件都由父视图处理
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return false;
	}

	/**
	 * 创建并布置四角按钮、内部视图、文本框视图和边框视图
	 */
	private void init() {
		
		DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
		final float scale = dm.density;
		
		mContext = getContext();

		//选中结点未显示时外界可以通过getVisibility()得到当前显示状态
		setVisibility(GONE);
		
		// With density 0 the button size would collapse to zero, so the raw values are kept.
		if (scale != 0){
			mCornerBtWidth = (int) (mCornerBtWidth * scale);
			mCornerBtHeight = (int) (mCornerBtHeight * scale);
		}

		// At density 2.0: buttons 70, edges 23, text box edges 46 pixels.
		mEdgeH = mCornerBtWidth / 3;
		mEdgeV = mCornerBtHeight / 3;
		mTextBoxEdgeH = mEdgeH * 2;
		mTextBoxEdgeV = mEdgeV * 2;
		int p = (int) (200 * scale);
		mLP = new RelativeLayout.LayoutParams(p, p);
		setLayoutParams(mLP);
		setMinimumWidth(mCornerBtWidth);
		setMinimumHeight(mCornerBtHeight);

		/**
		 * 四角的四个按钮，每个都用同样的布局方式
		 */
		mDeleteButton = new SelectedCornerButton(mContext);
		LayoutParams lp = new LayoutParams(mCornerBtWidth, mCornerBtHeight);
		lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		mDeleteButton.setLayoutParams(lp);
		mDeleteButton.setId(DELETE_ID);
		mMoveButton = new SelectedCornerButton(mContext);
		lp = new LayoutParams(mCornerBtWidth, mCornerBtHeight);
		lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		mMoveButton.setLayoutParams(lp);
		mMoveButton.setId(MOVE_ID);
		mRotateButton = new SelectedCornerButton(mContext);
		lp = new LayoutParams(mCornerBtWidth, mCornerBtHeight);
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		mRotateButton.setLayoutParams(lp);
		mRotateButton.setId(ROTATE_ID);
		mScaleButton = new SelectedCornerButton(mContext);
		lp = new LayoutParams(mCornerBtWidth, mCornerBtHeight);
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		mScaleButton.setLayoutParams(lp);
		mScaleButton.setId(SCALE_ID);

		/**
		 * 添加内部视图
		 */
		mSelectedInternalView = new SelectedInternalView(mContext);
		lp = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		lp.leftMargin = lp.rightMargin = mEdgeH;
		lp.topMargin = lp.bottomMargin = mEdgeV;
		mSelectedInternalView.setLayoutParams(lp);
		
		//mTextBoxView在初始化的时候传进去SelectView的实例
		mTextBoxView = new TextBoxView(mContext,this);
		mTextBoxView.setVisibility(View.GONE);
		lp = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		mTextBoxView.setLayoutParams(lp);
		
		/**
		 * 添加显示四条边的视图组件
		 */
		mEdgeView = new View(mContext);
		lp = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		lp.leftMargin = lp.rightMargin = mEdgeH;
		lp.topMargin = lp.bottomMargin = mEdgeV;
		mEdgeView.setLayoutParams(lp);

		/* 需要事先准备一些 Drawble 资源 */
		ResContext lr = new ResContext(getContext());
		/**
		 * 如果没有资源，先用文字顶上实现功能
		 */
		if (!lr.hasRes()) {
			// Without the resources, one-character labels stand in and only the move button gets a
			// tinted background.
			mDeleteButton.setText("删");
			mMoveButton.setText("移");
			mRotateButton.setText("转");
			mScaleButton.setText("缩");
			mMoveButton.setBackground(new ColorDrawable(0x33FFEEEE));
		} else {
			/**
			 * 有资源的情况下，设置四角图标和边框
			 */

			Context context = new ResContext(getContext()).getResContext();
			Drawable deletePs = context.getResources().getDrawable(
					2130839055);
			Drawable movePs = context.getResources().getDrawable(
					2130839059);
			Drawable rotatePs = context.getResources().getDrawable(
					2130839062);
			Drawable scalePs = context.getResources().getDrawable(
					2130839065);
			Drawable edgePs = context.getResources().getDrawable(
					2130839058);
			mDeleteButton.setBackground(deletePs);
			mMoveButton.setBackground(movePs);
			mRotateButton.setBackground(rotatePs);
			mScaleButton.setBackground(scalePs);
			mEdgeView.setBackground(edgePs);
		}

		// Add order is drawing order: preview and text box lowest, the border over them, the four
		// buttons on top.
		addView(mSelectedInternalView);
		addView(mTextBoxView);
		addView(mEdgeView);
		addView(mDeleteButton);
		addView(mMoveButton);
		addView(mScaleButton);
		addView(mRotateButton);
	}

	/**
	 * 根据所选结点的区域和类型设置自身的位置、大小和显示内容，
	 * 并重置角度和缩放状态；列表为空时清除选择
	 */
	public void setSelectedNodeList(List<AbsNode> selectList) {
		if (selectList == null || selectList.isEmpty()) {
			clearSelected();
			return;
		}
		
		saveLastTextBoxEdit();

		RectF rectF = new RectF();
		// Union on an empty RectF just copies the first rect, so the origin never enters the
		// bounds.
		for (AbsNode node : selectList) {
			rectF.union(node.getRectF());
		}
		//只选中一个文本框时显示文本框视图
		if (selectList.size() == 1 && selectList.get(0) != null && selectList.get(0).getType() == 3){
			mIsSelectingTextBox = true;
			mSelectedInternalView.setVisibility(View.GONE);
			mTextBoxView.setVisibility(View.VISIBLE);
			mTextBoxView.setNode((TextBoxNode)selectList.get(0));
			rectF.inset(-mTextBoxEdgeH, -mTextBoxEdgeV);
			mTextBoxView.requestFocus();
		}else{
			mIsSelectingTextBox = false;
			// Worked example at density 2: a union spanning x 100..300 grows to 85..315, so the
			// bitmap is 230 wide; the next inset grows the frame to 62..338 (276 wide), and the
			// preview's 23-pixel margins leave exactly 230 for the bitmap.
			rectF.inset(-mInsecH, -mInsecV);
			mSelectedInternalView.setVisibility(View.VISIBLE);
			mTextBoxView.setVisibility(View.GONE);
			mSelectedInternalView.setSelectedNodeList(selectList,rectF);
			rectF.inset(-mEdgeH, -mEdgeV);
			mSelectedInternalView.invalidate();
		}

		// Clears pressed flags left from the previous gesture so every isTouch check starts false.
		setCornerBtNotPressed();
		setWidthHeight((int) (rectF.width()),
				(int) (rectF.height()));
		setTranslationX(rectF.left);
		setTranslationY(rectF.top);
		/**
		 * 这里把角度，和缩放状态全部重置了
		 */
		setRotation(0);
		setScaleX(1f);
		setScaleY(1f);
		setVisibility(View.VISIBLE);
		requestLayout();
		// Runs after setWidthHeight so the pivot is the centre of the new size.
		savePivot();
	}

	public TextBoxView getTextBoxView() {
		return mTextBoxView;
	}
	
	/**
	 * 将旋转中心移回视图中心，并调整平移量使视图位置不变
	 */
	public void finishScale() {
		// A throwaway view carrying only this rotation shows where the local origin lands under
		// the old pivot and under the centre pivot; adding the difference to the translation keeps
		// the frame still while the pivot moves. With rotation 0 both points are (0, 0) and
		// nothing changes.
		View v = new View(getContext());
		v.setRotation(getRotation());
		v.setPivotX(mPivotXY[0]);
		v.setPivotY(mPivotXY[1]);

		float[] pXY2 = new float[2];
		v.getMatrix().mapPoints(pXY2);

		float[] pXY1 = new float[2];
		v.setPivotX(mLP.width / 2);
		v.setPivotY(mLP.height / 2);
		v.getMatrix().mapPoints(pXY1);

		setTranslationX(this.getTranslationX() + pXY2[0] - pXY1[0]);
		setTranslationY(this.getTranslationY() + pXY2[1] - pXY1[1]);
		
		savePivot();
	}

	public void savePivot() {
		// Reads the pivot back from the view so the stored pair matches what rendering uses.
		setPivotX(mLP.width / 2);
		setPivotY(mLP.height / 2);
		mPivotXY[0] = getPivotX();
		mPivotXY[1] = getPivotY();
	}
	
	/**
	 * 选中的文本框被修改过时，保存最后一次编辑
	 */
	public void saveLastTextBoxEdit(){
		if (isSelectedNow() && mIsSelectingTextBox && mTextBoxView.isModified()){
			mTextBoxView.saveLastEditAction(mPenWriterView);	
		}
	}

	public void clearSelected() {
		//必须在setVisibility(GONE)之前调用，因为其中会判断当前是否可见
		saveLastTextBoxEdit();
		mPivotXY[0] = 0.0f;
		mPivotXY[1] = 0.0f;
		// Null arguments hit the preview's early return, so its old bitmap stays until the next
		// selection.
		mSelectedInternalView.setSelectedNodeList(null,null);
		setVisibility(View.GONE);
	}

	/**
	 * 此方法让用户可以通过点击选择框内任意地方来确定是否移动
	 */
	public boolean isTouchMove(float x, float y) {
		// A pressed move button wins; another pressed button rules out moving; only with nothing
		// pressed is the point hit-tested.
		if (mMoveButton.isPressed()) {
			return true;
		} else if (mScaleButton.isPressed() || mRotateButton.isPressed()
				|| mDeleteButton.isPressed()) {
			return false;
		} else {
			// Inverting this view's transform undoes its translation, rotation and scale so the
			// point can be tested against the unrotated layout bounds.
			getMatrix().invert(mInvertMatrix);
			float[] sxy = new float[2];
			sxy[0] = x;
			sxy[1] = y;
			mInvertMatrix.mapPoints(sxy);
			x = sxy[0];
			y = sxy[1];
			float minX = 0;
			float maxX = 0;
			float minY = 0;
			float maxY = 0;
			// A preview is hit inside its bitmap view, a text box inside the frame less the edge
			// margins. Comparisons are strict, so points on the border do not count.
			if (!mIsSelectingTextBox) {
				minX = getLeft() + mSelectedInternalView.getLeft();
				maxX = getLeft() + mSelectedInternalView.getRight();
				minY = getTop() + mSelectedInternalView.getTop();
				maxY = getTop() + mSelectedInternalView.getBottom();
			} else {
				minX = getLeft() + mEdgeH;
				maxX = getRight() - mEdgeH;
				minY = getTop() + mEdgeV;
				maxY = getBottom() - mEdgeV;
			}
			return x > minX && x < maxX && y > minY && y < maxY;
		}
	}
	
	private Matrix mInvertMatrix = new Matrix();

	public boolean isTouchMove() {
		return mMoveButton.isPressed();
	}

	public boolean isTouchScale() {
		return mScaleButton.isPressed();
	}

	public boolean isTouchRotate() {
		return mRotateButton.isPressed();
	}

	public boolean isTouchDelete() {
		return mDeleteButton.isPressed();
	}

	public boolean isTouchDelete(float x, float y) {
		// mapRect returns the axis-aligned bounds of the transformed button, so after rotation the
		// hit area is that enclosing box.
		RectF r = new RectF(mDeleteButton.getLeft(), mDeleteButton.getTop(),
				mDeleteButton.getRight(), mDeleteButton.getBottom());
		getMatrix().mapRect(r);
		return r.contains(x, y);
	}

	public void setCornerBtNotPressed() {
		mMoveButton.setPressed(false);
		mRotateButton.setPressed(false);
		mScaleButton.setPressed(false);
		mDeleteButton.setPressed(false);
		invalidate(); // 刷新
	}

	private void setWidthHeight(int w, int h) {
		mOriginWidth = w;
		mOriginHeight = h;
		mLP.width = w;
		mLP.height = h;
	}

	/**
	 * 目前SelectedView是否可视
	 */
	public boolean isSelectedNow() {
		return getVisibility() == View.VISIBLE;
	}

	/**
	 * 设置新的宽高，并按比例缩放内部视图或文本框视图
	 */
	public void setScaleView(float realX, float realY) {
		// realX and realY are the whole frame size including edges. Example with 23-pixel edges:
		// origin 276, new width 506 gives (506 - 46) / (276 - 46) = 2.0, so the preview grows to
		// 460 and with its margins fills 506.
		mLP.width = (int) realX;
		mLP.height = (int) realY;
		if (!mIsSelectingTextBox){
			mSelectedInternalView.setScaleView(getScaleX(realX, mOriginWidth), getScaleY(realY, mOriginHeight));
		}else{
			mTextBoxView.setScaleView(getScaleX(realX, mOriginWidth),getScaleY(realY, mOriginHeight));
		}
		// Keeps the pivot saved at gesture start while the size changes; finishScale later moves
		// it to the new centre.
		setPivotX(mPivotXY[0]);
		setPivotY(mPivotXY[1]);
		requestLayout();
	}

	public float getScaleX(float realX, float mOriginWidth) {
		float scaleX = 1;

		// Scale applies to the content only, so both edge margins are removed from the new and
		// original widths; a text box uses its doubled margin.
		if (!mIsSelectingTextBox){
			scaleX = (realX - mEdgeH - mEdgeH)
					/ (mOriginWidth - mEdgeH - mEdgeH);
		}else{
			scaleX = (realX - mTextBoxEdgeH - mTextBoxEdgeH)
					/ (mOriginWidth - mTextBoxEdgeH - mTextBoxEdgeH);
		}
		return scaleX;
	}

	public float getScaleY(float realY, float mOriginHeight) {
		float scaleY = 1;
		if (!mIsSelectingTextBox){
			scaleY = (realY - mEdgeV - mEdgeV)
					/ (mOriginHeight - mEdgeV - mEdgeV);
		}else{
			scaleY = (realY - mTextBoxEdgeV - mTextBoxEdgeV)
					/ (mOriginHeight - mTextBoxEdgeV - mTextBoxEdgeV);
		}
		
		return scaleY;
	}
	
	public float getPX() {
		// Content's top-left within this frame, mapped through the frame's rotation, scale and
		// translation; getPY does the same and returns y.
		float[] point = new float[2];
		if (!mIsSelectingTextBox){
			point[0] = getInternalView().getX();
			point[1] = getInternalView().getY();	
		}else{
			point[0] = mTextBoxView.getX();
			point[1] = mTextBoxView.getY();		
		}

		getMatrix().mapPoints(point);
		return point[0];
	}

	public float getPY() {
		float[] point = new float[2];
		if (!mIsSelectingTextBox){
			point[0] = getInternalView().getX();
			point[1] = getInternalView().getY();	
		}else{
			point[0] = mTextBoxView.getX();
			point[1] = mTextBoxView.getY();		
		}
		
		getMatrix().mapPoints(point);
		return point[1];
	}
	
	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
	}
}
