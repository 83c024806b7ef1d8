/*
 * Edits one TextBoxNode inline as a multi-line text field. setNode copies the node's text, size,
 * color, background, rotation and dimensions into the view and records the dimensions as the base
 * for setScaleView. isModified compares the current text, size and color with the node, and
 * saveLastEditAction adds the current values to the page's undo history. Touches are refused while
 * the SelectedView reports one of its handles in use, and the soft keyboard is hidden once the
 * view stops being shown.
 */
package com.dortevio.penwriterlib.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.dortevio.penwriterlib.PenWriterView;
import com.dortevio.penwriterlib.node.TextBoxNode;
import com.dortevio.penwriterlib.selection.SelectedView;
import com.dortevio.penwriterlib.undoredo.actions.EditTextBoxUndoRedoAction;

/***************************************************************
 * 
 * 支持自动换行的文本输入框
 * 
 ***************************************************************/
public class TextBoxView extends EditText {

	private TextBoxNode mTextBoxNode;

	/**
	 * Holds the last color passed to setTextColor, which the override keeps updated, so isModified
	 * and saveLastEditAction can read it as a plain int.
	 */
	private int mTextColor = Color.BLACK;

	private float mOriginWidth;
	private float mOriginHeight;

	private SelectedView mSelectedView;

	public TextBoxView(Context context, SelectedView selectedView) {
		super(context);
		mSelectedView = selectedView;
		setTextColor(Color.BLACK);
		setLineSpacing(0, 1.1f);
		setGravity(Gravity.TOP | Gravity.LEFT);
		setHint("请输入文本");
	}

	private TextBoxView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setNode(TextBoxNode node) {
		mTextBoxNode = node;

		setText(node.getText());
		// setTextSize(float) takes sp, so the node keeps its size in sp while getTextSize later
		// returns pixels.
		setTextSize(node.getTextSize());
		setTextColor(node.getColor());
		setBackgroundDrawable(node.getBackground());
		setPadding(12, 3, 12, 3);
		setRotation(node.getRotation());
		if (getLayoutParams() == null) {
			setLayoutParams(new ViewGroup.LayoutParams(node.getWidth(), node.getHeight()));
		} else {
			getLayoutParams().width = node.getWidth();
			getLayoutParams().height = node.getHeight();
		}
		// Base size for setScaleView; it stays fixed until the next setNode.
		mOriginWidth = node.getWidth();
		mOriginHeight = node.getHeight();
		requestLayout();
	}

	public void setScaleView(float xScale, float yScale) {
		// Scales from the base rather than the current size, so calls do not compound: a 200x100
		// node with scales 1.5 and 0.5 becomes 300x50, with fractions truncated. Layout params
		// must already exist, as setNode ensures.
		getLayoutParams().width = (int) (mOriginWidth * xScale);
		getLayoutParams().height = (int) (mOriginHeight * yScale);
		requestLayout();
	}

	public boolean isModified() {
		if (mTextBoxNode == null) {
			return false;
		}
		boolean isEdited = false;
		// 根据原始的编辑项，判断Edit是否有修改
		if (!getText().toString().equals(mTextBoxNode.getText().toString())) {
			isEdited = true;
		} else if (getTextSize() != TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
				mTextBoxNode.getTextSize(), getResources().getDisplayMetrics())) {
			isEdited = true;
		} else if (mTextColor != mTextBoxNode.getColor()) {
			isEdited = true;
		}

		return isEdited;
	}

	public void saveLastEditAction(PenWriterView penWriterView) {
		if (mTextBoxNode == null) {
			return;
		}
		String oldtext = getText().toString();
		// Converts pixels back to sp, the unit the node uses; at scaledDensity 2 a 32px size gives
		// 16.
		float size = getTextSize() / getResources().getDisplayMetrics().scaledDensity;
		EditTextBoxUndoRedoAction undoRedoAction = new EditTextBoxUndoRedoAction(
				penWriterView, penWriterView.getPage().getRootNode(),
				mTextBoxNode, oldtext, mTextColor, size);
		penWriterView.getPage().getUndoRedo().addAction(undoRedoAction);
	}

	@Override
	public void setTextColor(int color) {
		mTextColor = color;
		super.setTextColor(color);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mSelectedView.isTouchMove() || mSelectedView.isTouchDelete()
				|| mSelectedView.isTouchRotate()
				|| mSelectedView.isTouchScale()) {
			// Leaves the event unconsumed so the editor does not react while a move, delete,
			// rotate or scale handle is being touched.
			return false;
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		// isShown is false when this view or any ancestor is not visible, so hiding a parent also
		// closes the keyboard.
		if (!isShown()) {
			InputMethodManager imm = (InputMethodManager) getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getWindowToken(), 0);
		}
	}
}
