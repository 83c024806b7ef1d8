/*
 * Shows one picture of a counting quest, taken from quest.pic_Bitmap[type], which the user can
 * drag and resize. The bitmap is either stretched to a fixed width and height or scaled in 10%
 * steps by matrixLevel. To drag, the caller first records the raw touch point with setHisTouch;
 * onMoveHandle then adds the finger's offset to hisTranslation. hisTranslation is updated only by
 * init and saveHisTranslation, so it is the base that every move is measured from. While isOnCtrl
 * is set, a red outline is drawn around the view.
 */
package com.dortevio.mathmodel.countpic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dortevio.mathmodel.parser.CountPicParser;

public class PicView extends ImageView {
	private final String TAG = "PicView";
	Context context = null;
	CountPicParser.CountPicQuest quest = null;
	int type = 0;
	int initX = 0;
	int initY = 0;
	int width = 0;
	int height = 0;
	/**
	 * Raw screen position where the current drag started; hisTouchSize is 1 while it is recorded
	 * and 0 after cleanHisTouch.
	 */
	int hisTouchX = 0;
	int hisTouchY = 0;
	int hisTouchSize = 0;
	/**
	 * Translation at the start of the drag; onMoveHandle adds the finger offset to it.
	 */
	int hisTranslationX = 0;
	int hisTranslationY = 0;
	boolean isOnCtrl = false;
	/**
	 * Scale step from -3 to 3; setImage turns it into a scale of 0.7 to 1.3.
	 */
	int matrixLevel = 0;
	int minMatrixLevel = -3;
	int maxMatrixLevel = 3;
	float myAlpha;

	/**
	 * width and height stay 0, so setImage takes the matrix-scale branch.
	 */
	public PicView(Context context, CountPicParser.CountPicQuest quest, int type, int initX,
			int initY) {
		super(context);
		this.context = context;
		this.type = type;
		this.initX = initX;
		this.initY = initY;
		this.quest = quest;
		init();
	}

	/**
	 * A picWidth and picHeight above 0 force that exact size, and matrixLevel has no effect on
	 * such a view.
	 */
	public PicView(Context context, CountPicParser.CountPicQuest quest, CountPicParser.ThePic pic) {
		super(context);
		this.context = context;
		this.type = pic.type;
		this.initX = pic.initX;
		this.initY = pic.initY;
		this.width = pic.picWidth;
		this.height = pic.picHeight;
		this.quest = quest;
		init();
	}

	/**
	 * Pins the view to the parent's top-left corner with no margins, so its translation is its
	 * position in the parent.
	 */
	public void init() {
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT,
				RelativeLayout.TRUE);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		layoutParams.setMargins(0, 0, 0, 0);
		this.setLayoutParams(layoutParams);
		this.setTranslationX(initX);
		this.setTranslationY(initY);
		hisTranslationX = initX;
		hisTranslationY = initY;
		setImage();
		Log.i(TAG, "NewPicView:initX:" + initX + ";initY:" + initY);
	}

	public void setImage() {
		Bitmap resizeBmp = null;
		Matrix matrix = new Matrix();
		// For example, matrixLevel -2 gives a scale of 1 - 0.2 = 0.8.
		float matrixScale = 1 + matrixLevel * 0.1f;
		matrix.setScale(matrixScale, matrixScale);
		// createScaledBitmap does not use the matrix; only the else branch applies matrixScale.
		if (width > 0 && height > 0) {
			resizeBmp = Bitmap.createScaledBitmap(quest.pic_Bitmap[type],
					width, height, true);
		} else {
			resizeBmp = Bitmap.createBitmap(quest.pic_Bitmap[type], 0, 0,
					quest.pic_Bitmap[type].getWidth(),
					quest.pic_Bitmap[type].getHeight(), matrix, false);
		}
		this.setImageBitmap(resizeBmp);
		Log.i(TAG,
				"图片宽高:" + resizeBmp.getWidth() + "," + resizeBmp.getHeight());
	}

	/**
	 * The level is stored as given, without the min/max clamp that up/downMatrixLevel apply.
	 */
	public void setImage(int matrixLevel) {
		this.matrixLevel = matrixLevel;
		setImage();
	}

	public int getMatrixLevel() {
		return matrixLevel;
	}

	/**
	 * Only changes the level; the bitmap does not change until setImage() is called.
	 */
	public void downMatrixLevel() {
		if (matrixLevel > minMatrixLevel) {
			matrixLevel--;
		}
	}

	public void upMatrixLevel() {
		if (matrixLevel < maxMatrixLevel) {
			matrixLevel++;
		}
	}

	public boolean canDownMatrixLevel() {
		if (matrixLevel > minMatrixLevel)
			return true;
		else
			return false;
	}

	public boolean canUpMatrixLevel() {
		if (matrixLevel < maxMatrixLevel)
			return true;
		else
			return false;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The outline uses the Paint's default stroke width and traces the view's own bounds.
		if (isOnCtrl) {
			Paint paint = new Paint();
			paint.setColor(android.graphics.Color.RED);
			paint.setStyle(Paint.Style.STROKE);
			Log.i(TAG, "PicView宽高:" + getWidth() + ";" + getHeight());
			canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
			Log.i(TAG, "PicView宽高:" + getWidth() + ";" + getHeight());
		}
		
	}

	/**
	 * invalidate makes onDraw run again, so the outline appears or disappears at once.
	 */
	public void setOnCtrl(boolean isOnCtrl) {
		this.isOnCtrl = isOnCtrl;
		this.invalidate();
	}

	public boolean getOnCtrl() {
		return isOnCtrl;
	}
	
	public int getHisTouchX() {
		return hisTouchX;
	}

	public int getHisTouchY() {
		return hisTouchY;
	}

	public int getHisTouchSize() {
		return hisTouchSize;
	}

	/**
	 * Setting hisTouchSize to 1 lets onMoveHandle act; until then every move is ignored.
	 */
	public void setHisTouch(int x, int y) {
		hisTouchX = x;
		hisTouchY = y;
		hisTouchSize = 1;
	}

	public void saveHisTranslation() {
		hisTranslationX = (int) this.getTranslationX();
		hisTranslationY = (int) this.getTranslationY();
	}

	public void cleanHisTouch() {
		hisTouchX = 0;
		hisTouchY = 0;
		hisTouchSize = 0;
	}

	/**
	 * For example, a touch start of (100,200), hisTranslation of (50,60) and a finger now at
	 * (130,190) give a translation of (80,50). It returns true in every case, even when no start
	 * is recorded.
	 */
	public boolean onMoveHandle(MotionEvent event) {
		if (getHisTouchSize() <= 0) {
			Log.i(TAG, "PicViewTouchListener ACTION_MOVE No His");
			return true;
		}

		int initx = getHisTouchX();
		int inity = getHisTouchY();
		int x = (int) event.getRawX();
		int y = (int) event.getRawY();
		x = x - initx;
		y = y - inity;
		x = hisTranslationX + x;
		y = hisTranslationY + y;
		this.setTranslationX(x);
		this.setTranslationY(y);
		return true;
	}

	public int getInitX() {
		return initX;
	}

	/**
	 * Changing initX or initY later does not move the view; init applies them only during
	 * construction.
	 */
	public void setInitX(int initX) {
		this.initX = initX;
	}

	public int getInitY() {
		return initY;
	}

	public void setInitY(int initY) {
		this.initY = initY;
	}

	public int getType() {
		return type;
	}

	/**
	 * The new type shows only after setImage() reloads the bitmap.
	 */
	public void setType(int type) {
		this.type = type;
	}

	public float getMyAlpha() {
		return myAlpha;
	}

	/**
	 * Sets the view's real alpha and keeps a copy for getMyAlpha.
	 */
	public void setMyAlpha(float myAlpha) {
		this.setAlpha(myAlpha);
		this.myAlpha = myAlpha;
	}

}
