/*
 * Implements a handwriting canvas view that owns one Page of nodes, a PenPaint and a SelectedView,
 * and sends each touch gesture to one ITouchHandler. The handler is chosen from the current mode,
 * the pointer's tool type and whether anything is selected. Rendering goes through a CacheBrowser:
 * a hibernated layer holds the rendered root node, and a dynamic layer is drawn only inside
 * mDirtyRect, which every invalidate override updates first. Inserting a picture or text box takes
 * a node id from the root node, records an InsertUndoRedoAction on the page's undo stack and makes
 * that node the selection. init builds the handlers, cache and pen proxy that most methods use,
 * and onAttachedToWindow creates the TouchWriteThread that receives the collected touch points on
 * ACTION_UP.
 */
package com.dortevio.penwriterlib;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.dortevio.penwriterlib.constant.Resource;
import com.dortevio.penwriterlib.node.PictureNode;
import com.dortevio.penwriterlib.node.RootNode;
import com.dortevio.penwriterlib.node.TextBoxNode;
import com.dortevio.penwriterlib.node.common.AbsNode;
import com.dortevio.penwriterlib.pen.PenPaint;
import com.dortevio.penwriterlib.pen.penpicker.PenPickerProxy;
import com.dortevio.penwriterlib.selection.SelectedView;
import com.dortevio.penwriterlib.touchhandler.ITouchHandler;
import com.dortevio.penwriterlib.touchhandler.TouchDelete;
import com.dortevio.penwriterlib.touchhandler.TouchErase;
import com.dortevio.penwriterlib.touchhandler.TouchFingerLongClick;
import com.dortevio.penwriterlib.touchhandler.TouchMove;
import com.dortevio.penwriterlib.touchhandler.TouchNone;
import com.dortevio.penwriterlib.touchhandler.TouchRotate;
import com.dortevio.penwriterlib.touchhandler.TouchScale;
import com.dortevio.penwriterlib.touchhandler.TouchSelect;
import com.dortevio.penwriterlib.touchhandler.TouchText;
import com.dortevio.penwriterlib.touchhandler.TouchWrite;
import com.dortevio.penwriterlib.touchhandler.TouchWriteThread;
import com.dortevio.penwriterlib.undoredo.UndoRedoAction;
import com.dortevio.penwriterlib.undoredo.actions.ClearUndoRedoAction;
import com.dortevio.penwriterlib.undoredo.actions.InsertUndoRedoAction;
import com.dortevio.penwriterlib.utils.BitmapCompress;
import com.dortevio.penwriterlib.utils.CacheBrowser;
import com.dortevio.penwriterlib.utils.Hardware;
import com.dortevio.penwriterlib.utils.Lists;
import com.dortevio.penwriterlib.utils.PenWriterViewActivityLifecycle;
import com.dortevio.penwriterlib.utils.ThumbnailUtil;
import com.dortevio.penwriterlib.utils.ZipDataInputStream;
import com.dortevio.penwriterlib.utils.ZipDataOutputStream;

import java.util.ArrayList;
import java.util.List;

/**
 * 书写区域View
 * 
 */
public class PenWriterView extends RelativeLayout {
	private static final String TAG = "dortevio." + PenWriterView.class.getSimpleName();
	/**
	 * Application context of the most recently initialised instance, shared by all instances
	 * through getContextStatic; recycle sets it back to null.
	 */
	private static Context sContext;

	/**
	 * Mode values kept in mMode and passed to OnModeChangedListener; writing is the default, and
	 * turning erase, text or select mode off falls back to it.
	 */
	public static final int MODE_WRITING = 1;
	public static final int MODE_ERASE = 2;
	public static final int MODE_TEXT = 3;
	public static final int MODE_SELECT = 4;

	/**
	 * PenWriterView自身包含的数据
	 * 
	 */
	private Page mPage = new Page();
	private PenPaint mPen = new PenPaint();
	/**
	 * Child view added in init that holds the selected node list; its hit tests decide between the
	 * scale, rotate, delete and move handlers.
	 */
	private SelectedView mSelectedView;

	/**
	 * 曲线状态处理
	 */
	private ITouchHandler mDealingTouch;
	/**
	 * Each handler is built once in init and reused for every gesture; mDealingTouch points at the
	 * one handling the current gesture and starts as mTouchNone.
	 */
	private TouchWrite mTouchWrite;
	private TouchErase mTouchErase;
	private TouchText mTouchText;
	private TouchSelect mTouchSelect;
	private TouchMove mTouchMove;
	private TouchScale mTouchScale;
	private TouchRotate mTouchRotate;
	private TouchDelete mTouchDelete;
	private TouchNone mTouchNone;
	private TouchFingerLongClick mTouchFingerLongClick;

	/**
	 * Dirty area in view coordinates, clamped to the view bounds and shifted by the draw scroll
	 * offset, that onDraw passes to drawDynamic.
	 */
	private Rect mDirtyRect;

	private PenPickerProxy mPenPickerProxy;

	/**
	 * 策略模式标志
	 */
	private boolean mPenPickable = true;
	/**
	 * mFingerWritable and mWritable decide whether finger or pen touches get mTouchWrite, while
	 * mPenWritable and mFingerEnable make onTouchEvent reject stylus or finger events outright.
	 */
	private boolean mFingerWritable = true;
	private boolean mPenWritable = true;
	private boolean mWritable = true;
	private boolean mFingerEnable = true;
	/**
	 * When false the scroll offset is held at zero and onSizeChanged rebuilds the cache at the new
	 * size; when true only setDrawScrollY moves the offset.
	 */
	private boolean mScrollable = false;

	/**
	 * 是否保存笔划原始点: with true each stroke node also keeps the raw points it was written with
	 * (see AbsNode.getPathAry).
	 */
	public boolean isSavePath = false;
	/**
	 * Read only when the product name is P770, where a side-button press with this flag false
	 * writes instead of selecting.
	 */
	private boolean mShowSelect = true;
	private OnPenWriterListener mPenWriterListener;

	/**
	 * 当前多点触控的点id
	 */
	private int mTouchingPointId;

	private int mMode = MODE_WRITING;

	private OnModeChangedListener mModeChangedListener;

	private CacheBrowser mCacheBrowser;

	/**
	 * PenWriterView尺寸
	 */
	private int mWidth;
	private int mHeight;

	/**
	 * Treats the file name as MD5 and turns speed mode on; see the five-argument overload.
	 */
	public static Bitmap getThumbnail(String filepath, int w, int h) {
		return getThumbnail(filepath, true, w, h, true);
	}

	public static Bitmap getThumbnail(String filepath, boolean filenameIsMd5, int w, int h) {
		return getThumbnail(filepath, filenameIsMd5, w, h, true);
	}

	/**
	 * 空实现
	 */
	public void setUsePressStrokeStrickly() {
	}

	/**
	 * 无用方法，仅打印警告
	 */
	public void setUseSpeedStrokeStrickly() {
		Log.w(TAG, "[setUseSpeedStrokeStrickly] useless method!");
	}

	/**
	 * Loads the file into a throwaway Page and draws its root node scaled so the saved size fills
	 * w by h; for example, a 1200x800 save drawn into 300x200 uses scale 0.25 on both axes.
	 * Returns null if loading fails or if bitmap creation or drawing throws, including any Error
	 * such as OutOfMemoryError. speedMode is not read.
	 */
	public static Bitmap getThumbnail(String filepath, boolean filenameIsMd5, int w, int h,
			boolean speedMode) {
		Page page = new Page();
		boolean success = page.load(filepath, filenameIsMd5);
		if (success) {
			try {
				RootNode rootNode = page.getRootNode();
				int width = rootNode.getSaveWidth();
				int height = rootNode.getSaveHeight();
				Bitmap thumb = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
				float scaleW = 1.0f * w / width;
				float scaleH = 1.0f * h / height;
				Canvas canvas = new Canvas(thumb);
				canvas.scale(scaleW, scaleH);
				rootNode.draw(canvas);
				return thumb;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			} catch (Error e) {
				e.printStackTrace();
				return null;
			}
		}
		return null;
	}

	/**
	 * Every constructor ends in init, which builds the handlers, caches and pen proxy the rest of
	 * the class depends on.
	 */
	public PenWriterView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public PenWriterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public PenWriterView(Context context) {
		super(context);
		init();
	}
	
	public static Context getContextStatic() {
		return sContext;
	}

	public boolean save(String filepath) {
		return save(filepath, true);
	}

	public boolean save(String filepath, boolean md5) {
		return mPage.save(filepath, md5);
	}

	public boolean save(ZipDataOutputStream zdos) {
		return mPage.save(zdos);
	}

	public boolean saveToBitmap(String filepath, int quality) {
		return ThumbnailUtil.saveThumbnail(this, filepath, quality, true);
	}

	public boolean load(String filepath) {
		return load(filepath, true);
	}

	/**
	 * The cache is rebuilt here only after layout (non-zero width); before that, onSizeChanged
	 * refills it from the loaded root node when the view is not scrollable. Returns the page's
	 * load result either way.
	 */
	public boolean load(String filepath, boolean md5) {
		boolean success = mPage.load(filepath, md5);
		if (success && getWidth() != 0) {
			getCacheBrowser().clearCache();
			getCacheBrowser().saveNodeToHiberCache(mPage.getRootNode());
			postInvalidate();
		}
		return success;
	}

	public boolean load(ZipDataInputStream zdis) {
		boolean success = mPage.load(zdis);
		if (success && getWidth() != 0) {
			getCacheBrowser().clearCache();
			getCacheBrowser().saveNodeToHiberCache(mPage.getRootNode());
			postInvalidate();
		}
		return success;
	}

	/**
	 * Copies only the hibernated cache layer, so any dynamic layer still in progress is left out;
	 * returns null before layout.
	 */
	public Bitmap getThumbnail() {
		int width = getWidth();
		int height = getHeight();
		if (width != 0 && height != 0) {
			Bitmap thumb = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(thumb);
			mCacheBrowser.drawHiber(canvas);
			return thumb;
		} else
			return null;
	}

	public void setOnPenWriterListener(OnPenWriterListener listener) {
		mPenWriterListener = listener;
	}

	public void setModified(boolean modify) {
		mPage.getRootNode().setModified(modify);
	}

	public boolean isModified() {
		return mPage.isModified();
	}

	public boolean isEmpty() {
		return mPage.getRootNode().getChildCount() == 0;
	}

	/**
	 * Returns early when the value is unchanged. Enabling while the view is not visible only
	 * stores the flag; otherwise the button is shown and mPen is passed to the proxy's getPen.
	 */
	public void setPenPickable(boolean pickable) {
		if (mPenPickable == pickable) {
			return;
		}
		mPenPickable = pickable;
		Log.v(TAG, "setPenPickable = " + pickable);
		if (pickable && getVisibility() == View.VISIBLE) {
			Log.v(TAG, "isPickable = true, visibility = View.VISIBLE, showButton, setPenPickable");
			mPenPickerProxy.showButton();
			mPenPickerProxy.getPen(mPen);
		} else if (!pickable) {
			mPenPickerProxy.dismissButton();
		}
	}

	public boolean isPenPickable() {
		return mPenPickable;
	}

	public boolean insertPic(Bitmap picture) {
		return insertPic(picture, false);
	}

	/**
	 * Fits the picture into two thirds of the view, keeping its aspect ratio, and centres it with
	 * at least a 10 px margin. Example: a 900x600 view gives limits of 600x400; a 1200x400 picture
	 * then gets scaleW 0.5 and scaleH 1, so its height becomes 200 and the box is 600x200 at left
	 * 150, top 200. Before layout the limits fall back to the picture's own size and both margins
	 * clamp to 10.
	 */
	public boolean insertPic(Bitmap picture, boolean needCompressed) {
		int maxWidth = getWidth() / 3 * 2;
		int maxHeight = getHeight() / 3 * 2;

		if (maxWidth == 0 || maxHeight == 0) {
			maxWidth = picture.getWidth();
			maxHeight = picture.getHeight();
		}

		int imgWidth = Math.min(maxWidth, picture.getWidth());
		int imgHeight = Math.min(maxHeight, picture.getHeight());

		float scaleW = 1.0f * imgWidth / picture.getWidth();
		float scaleH = 1.0f * imgHeight / picture.getHeight();
		// Only the axis that shrank less is reduced, so that it matches the tighter ratio.
		if (scaleW < 1 || scaleH < 1) {
			if (scaleW < scaleH)
				imgHeight = (int) (picture.getHeight() * scaleW);
			else
				imgWidth = (int) (picture.getWidth() * scaleH);
		}
		int minLeft = 10;
		int minTop = 10;
		int deltaLeft = (getWidth() - imgWidth) / 2;
		int deltaTop = (getHeight() - imgHeight) / 2;
		deltaLeft = Math.max(minLeft, deltaLeft);
		deltaTop = Math.max(minTop, deltaTop);
		return insertPic(picture, needCompressed, deltaLeft, deltaTop, imgWidth, imgHeight);
	}

	public boolean insertPic(Bitmap picture, int l, int t, int w, int h) {
		return insertPic(picture, false, l, t, w, h);
	}

	/**
	 * Compresses only when asked and the bitmap exceeds compressLimit bytes. The quality is the
	 * limit's share of the byte count as a percentage, floored at 30: 61440 bytes gives 50, and
	 * 307200 gives 10, which is raised to 30. A null result from compress keeps the original
	 * bitmap.
	 */
	public boolean insertPic(Bitmap picture, boolean needCompressed, int l, int t, int w, int h) {
		Log.d(TAG, "[insertPic]");
		clearSelected();
		if (needCompressed) {
			int byteCount = picture.getByteCount();
			int compressLimit = 30720;
			if (byteCount > compressLimit) {
				int k = (int) ((float) compressLimit / byteCount * 100F);
				int quantity = Math.max(k, 30);
				Bitmap result = BitmapCompress.compress(picture, quantity);
				if (null != result) {
					picture = result;
				}
			}
		}
		// The node is built from its centre and size, so the box l,t,w,h becomes the centre
		// (l+w/2, t+h/2).
		int cx = l + w / 2;
		int cy = t + h / 2;
		int nodeId = getPage().getRootNode().createUniqueId();
		PictureNode node = PictureNode.Creator.create(nodeId, picture, cx, cy, w, h);
		if (node != null) {
			// The node is marked selected and invisible before its insert action is recorded and
			// it becomes the only selection. If the creator returns null, the method returns false
			// and the earlier selection stays cleared.
			node.setSelected(true);
			node.setVisible(false);
			UndoRedoAction action = new InsertUndoRedoAction("PicAddAction", this, node);
			getPage().getUndoRedo().addAction(action);
			List<AbsNode> nodes = Lists.newArrayList(1);
			nodes.add(node);
			mSelectedView.setSelectedNodeList(nodes);
			return true;
		}
		return false;
	}

	/**
	 * Centres a width by height box in the view and uses type 1. Halving is integer division: in a
	 * 400-wide view, a width of 101 gives left 150 and right 250, so an odd size loses one pixel.
	 */
	public boolean insertTextBox(String text, int width, int height) {
		RectF rect = new RectF();
		int centerX = getWidth() / 2;
		int centerY = getHeight() / 2;
		rect.left = centerX - width / 2;
		rect.top = centerY - height / 2;
		rect.right = width / 2 + centerX;
		rect.bottom = height / 2 + centerY;
		return insertTextBox(text, rect, 1);
	}

	public boolean insertTextBox(String text, RectF rect, int type) {
		clearSelected();
		int nodeId = getPage().getRootNode().createUniqueId();
		TextBoxNode node = TextBoxNode.Creator.create(nodeId, getContext(), text, rect, type);
		if (node != null) {
			node.setSelected(true);
			node.setVisible(false);
			UndoRedoAction action = new InsertUndoRedoAction("TextboxAddAction", this, node);
			getPage().getUndoRedo().addAction(action);
			List<AbsNode> nodes = Lists.newArrayList(1);
			nodes.add(node);
			mSelectedView.setSelectedNodeList(nodes);
			return true;
		}
		return false;
	}

	/**
	 * Ignored when the page is already current. Otherwise re-registers the root listener, gives
	 * the new root the size last seen in onSizeChanged, and clears both the selection and the
	 * cache.
	 */
	public void setPage(Page page) {
		if (mPage != null && mPage != page) {
			mPage = page;
			mPage.getRootNode().setOnRootNodeListener(mRootNodeListener);
			page.getRootNode().setWidthHeight(mWidth, mHeight);
			clearSelected();
			mCacheBrowser.clearCache();
		}

	}

	public Page getPage() {
		return mPage;
	}

	public SelectedView getSelectedView() {
		return mSelectedView;
	}

	public boolean isSelectedNow() {
		return mSelectedView.isSelectedNow();
	}

	public PenPaint getPen() {
		return mPen;
	}

	public void setStrokeThickness(float thickness) {
		mPen.setPenThickness(thickness);
	}

	public void setPenStyle(int penStyle) {
		mPen.setPenStyle(penStyle);
	}

	public void setPenColor(int color) {
		mPen.setColor(color);
	}

	/**
	 * Drops the cache and the collected touch points, then records a ClearUndoRedoAction; no nodes
	 * are removed directly here.
	 */
	public void clear() {
		mCacheBrowser.clearCache();
		points.clear();
		postInvalidate();
		UndoRedoAction action = new ClearUndoRedoAction(this);
		getPage().getUndoRedo().addAction(action);
	}

	/**
	 * Clearing the selection first also re-renders the root node into the hibernated cache (see
	 * clearSelected).
	 */
	public void undo() {
		clearSelected();
		mPage.getUndoRedo().undoLastAction();
	}

	public void redo() {
		clearSelected();
		mPage.getUndoRedo().redoLastAction();
	}

	/**
	 * Converts content coordinates to view coordinates by subtracting the scroll offset from top
	 * and bottom only, then clamps to the view. Example: with scrollY 500 and height 800, top 450
	 * and bottom 1400 become 0 and 800.
	 */
	public void setDirtyRect(int left, int top, int right, int bottom) {
		mDirtyRect.set(Math.max(left, 0), Math.max(top - getDrawScrollY(), 0),
				Math.min(right, getWidth()), Math.min(bottom - getDrawScrollY(), getHeight()));
	}

	public Rect getDirtyRect() {
		return mDirtyRect;
	}

	public CacheBrowser getCacheBrowser() {
		return mCacheBrowser;
	}

	/**
	 * Clears both the selection view and the page's selected nodes, then re-renders the whole root
	 * node into the hibernated cache and redraws the full view.
	 */
	public void clearSelected() {
		mSelectedView.clearSelected();
		mPage.clearSelected();
		mCacheBrowser.clearHiberCache();
		mCacheBrowser.saveNodeToHiberCache(mPage.getRootNode());
		invalidate();
	}

	public void setShowSelect(boolean show) {
		mShowSelect = show;
	}

	public void setWritable(boolean writable) {
		mWritable = writable;
	}

	public boolean isWritable() {
		return mWritable;
	}

	public boolean isWriting() {
		return mDealingTouch == mTouchWrite && !mDealingTouch.isFinish();
	}

	public Rect getRenderedRect() {
		return getPage().getRootNode().getRanderedRect();
	}

	public PenPickerProxy getPenPickerProxy() {
		return mPenPickerProxy;
	}

	// 设置是否可以手写
	public void setFingerWritable(boolean writable) {
		mFingerWritable = writable;
	}

	public void setPenWritable(boolean writable) {
		mPenWritable = writable;
	}

	public boolean isFingerWritable() {
		return mFingerWritable;
	}

	public void setFingerEnable(boolean enable) {
		mFingerEnable = enable;
	}

	public boolean isFingerEnable() {
		return mFingerEnable;
	}

	public void setTextModeTextWH(int w, int h) {
		mTouchText.setTextBoxWH(w, h);
	}

	public void setOnModeChangedListener(OnModeChangedListener listener) {
		mModeChangedListener = listener;
	}

	/**
	 * The listener fires only on a real change; each set*Mode(false) routes through here only when
	 * that mode was active.
	 */
	public void setWriteMode() {
		if (!isWriteMode()) {
			mMode = MODE_WRITING;
			handleModeChanged();
		}
	}

	public boolean isWriteMode() {
		return mMode == MODE_WRITING;
	}

	public void setEraseMode(boolean isEraseMode) {
		if (isEraseMode) {
			if (!isEraseMode()) {
				mMode = MODE_ERASE;
				handleModeChanged();
			}

		} else {
			if (isEraseMode()) {
				setWriteMode();
			}
		}
	}

	public boolean isEraseMode() {
		return mMode == MODE_ERASE;
	}

	public void setTextMode(boolean isTextMode) {
		if (isTextMode) {
			if (!isTextMode()) {
				mMode = MODE_TEXT;
				handleModeChanged();
			}

		} else {
			if (isTextMode()) {
				setWriteMode();
			}
		}
	}

	public boolean isTextMode() {
		return mMode == MODE_TEXT;
	}

	public void setSelectMode(boolean isSelectMode) {
		if (isSelectMode) {
			if (!isSelectMode()) {
				mMode = MODE_SELECT;
				handleModeChanged();
			}

		} else {
			if (isSelectMode()) {
				setWriteMode();
			}
		}
	}

	public boolean isSelectMode() {
		return mMode == MODE_SELECT;
	}

	public void setErasePic(boolean erasePic) {
		mTouchErase.setErasePic(erasePic);
	}

	public boolean isErasePic() {
		return mTouchErase.isErasePic();
	}

	public void setEraseTextBox(boolean eraseTextBox) {
		mTouchErase.setEraseTextBox(eraseTextBox);
	}

	public boolean isEraseTextBox() {
		return mTouchErase.isEraseTextBox();
	}

	/**
	 * 强制打开笔类型选择器
	 */
	public void showPenPicker() {
		getPenPickerProxy().show();
		Log.v(TAG, "showPenPicker()");
	}

	public void dismissPenPicker() {
		getPenPickerProxy().dismiss();
	}

	/**
	 * 发送换笔按钮点击广播
	 */
	public void togglePenPicker() {
		Intent newIntent = new Intent();
        newIntent.setAction("com.dortevio.action.CHANGEPEN_BTN_ONCLICK");
        getContext().sendBroadcast(newIntent);
	}

	public void setUseOneCache(boolean useOneCache) {
		mCacheBrowser.setUseOneCache(useOneCache);
	}

	/**
	 * Turning scrolling off resets the offset to 0 and re-renders the root node; turning it on
	 * changes nothing until setDrawScrollY is called.
	 */
	public void setScrollable(boolean scrollable) {
		mScrollable = scrollable;
		if (!scrollable) {
			mCacheBrowser.setScrollY(0);
			mCacheBrowser.clearCache();
			mCacheBrowser.saveNodeToHiberCache(mPage.getRootNode());
		}
	}

	/**
	 * Ignored unless the view is scrollable; each call re-renders the whole root node at the new
	 * offset.
	 */
	public void setDrawScrollY(int posy) {
		if (mScrollable) {
			mCacheBrowser.setScrollY(posy);
			mCacheBrowser.clearCache();
			mCacheBrowser.saveNodeToHiberCache(mPage.getRootNode());
			invalidate();
		}
	}
	
	/**
	 * Does not call super; it only enables or disables the finger long-click detector, and the
	 * null check covers calls made before init has created it.
	 */
	@Override
	public void setLongClickable(boolean longClickable) {
		if (mTouchFingerLongClick != null) {
			mTouchFingerLongClick.setEnable(longClickable);
		}
	}

	/**
	 * A new TouchWriteThread is created on each attach. The path key and border thickness kept by
	 * the setters are re-applied to it, since they may have been set before attach.
	 */
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		mPenPickerProxy.regist(getContext());
		mPenPickerProxy.bindService(getContext());
		touchWriteThread = new TouchWriteThread(this);
		if (!TextUtils.isEmpty(picPathKey)) {
			touchWriteThread.setPicPathName(picPathKey);
		}
		if (dimension != 0) {
			touchWriteThread.setBorderThick(dimension);
		}
		Log.v(TAG, "onAttachedToWindow");
	}

	/**
	 * Reverses the proxy registration from attach and clears the write thread; the next attach
	 * replaces the thread object.
	 */
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		Log.v(TAG, "onDetachedFromWindow");
		mPenPickerProxy.unregist(getContext());
		mPenPickerProxy.unbindService(getContext());
		touchWriteThread.clear();
	}

	public int getDrawScrollY() {
		return mCacheBrowser.getScrollY();
	}

	public void recycle() {
		mCacheBrowser.recycle();
		mPenPickerProxy.unregist(getContext());
		mPenPickerProxy.unbindService(getContext());
		sContext = null;
	}

	/**
	 * Stores the size for later use by setPage. When not scrollable, the cache is recreated at w
	 * by h and refilled; when scrollable, only the root node learns the new size.
	 */
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		mWidth = w;
		mHeight = h;
		if (mPage != null)
			mPage.getRootNode().setWidthHeight(w, h);
		if (!mScrollable) {
			mCacheBrowser.createCache(w, h);
			mCacheBrowser.clearHiberCache();
			mCacheBrowser.saveNodeToHiberCache(mPage.getRootNode());
		}
		super.onSizeChanged(w, h, oldw, oldh);
	}

	/**
	 * The hibernated layer is drawn first so that the dynamic layer, limited to mDirtyRect, paints
	 * on top of it.
	 */
	public void onDraw(Canvas canvas) {
		mCacheBrowser.drawHiber(canvas);
		if (mCacheBrowser.isNeedDrawDynamic()) {
			mCacheBrowser.drawDynamic(canvas, mDirtyRect);
		}
		super.onDraw(canvas);
	}

	/**
	 * When true, multi-pointer gestures, and single finger touches while finger writing is off,
	 * are consumed without handling and the parent is allowed to intercept them.
	 */
	private boolean needIntercept = false;
	public void setNeedIntercept(boolean needIntercept) {
		this.needIntercept = needIntercept;
	}
	
	/**
	 * Handler choice happens on ACTION_DOWN and when the tracked pointer changes; other events go to
	 * whichever handler was picked then. Returns false, leaving the gesture unconsumed, when the view is
	 * disabled or the chosen pointer's tool type is switched off; otherwise always returns true.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		ITouchHandler handler = mDealingTouch;
		int pId = 0;
		// Uses the first pointer whose tool type is stylus or 4, otherwise index 0; pId is a
		// pointer index, not a pointer id.
		for (int i = 0; i < event.getPointerCount(); i++) {
			if (event.getToolType(i) == MotionEvent.TOOL_TYPE_STYLUS || event.getToolType(i) == 4) {
				pId = i;
				break;
			}
		}

		if (!isEnabled())
			return false;
		
		if (!mFingerEnable && event.getToolType(pId) == MotionEvent.TOOL_TYPE_FINGER)
			return false;

		if (!mPenWritable && event.getToolType(pId) == MotionEvent.TOOL_TYPE_STYLUS)
			return false;
		
		Log.w(TAG, "onTouchEvent: needIntercept=" + needIntercept
				+ "; event.getPointerCount()=" + event.getPointerCount()
				+ "; mFingerWritable=" + mFingerWritable);
		if (needIntercept) {
			if (event.getPointerCount() > 1) {
			    if (mFingerWritable) {
	                getParent().requestDisallowInterceptTouchEvent(false);
	                return true;
	            } else {
	                getParent().requestDisallowInterceptTouchEvent(false);
	                return true;
	            }
			} else if (!mFingerWritable && event.getToolType(pId) == MotionEvent.TOOL_TYPE_FINGER) {
			    getParent().requestDisallowInterceptTouchEvent(false);
                return true;
			}
		}

		// Compares pointer ids, so when the tracked pointer changes mid-gesture (for example, a
		// pen lands while a finger is down) the handler is chosen again as if for a new gesture.
		final boolean pointChanged = mTouchingPointId != event.getPointerId(pId);
		mTouchingPointId = event.getPointerId(pId);
		final int action = event.getActionMasked();
		// The order of checks sets priority: erase mode, then select mode, then the pointer kind
		// reported by Hardware. For pen input, a side button beats an existing selection, which
		// beats erasing, text mode and writing. If no branch matches, the current handler is kept.
		if (action == MotionEvent.ACTION_DOWN || pointChanged) {
			if (isEraseMode()) {
				handler = mTouchErase;
			} else if (isSelectMode()) {
				Log.v(TAG, "mTouchSelect");
				handler = mTouchSelect;
			} else if (Hardware.isPenWriting(event, pId)) {
				if (Hardware.isSideButtonPressed(event)) {
					Log.v(TAG, "mTouchSelect");
					handler = mTouchSelect;
					
					// Product-specific overrides: on P787 and P753 the side button erases, and on
					// P770 with mShowSelect false it writes.
					if (Resource.getProductName().equals("P787") || Resource.getProductName().equals("P753")){
						handler = mTouchErase;
					}
					if (Resource.getProductName().equals("P770") && !mShowSelect){
						handler = mTouchWrite;
					}
					
				} else if (isSelectedNow()) {
					handler = handleSelectedTouch(event, pId);
				} else if (Hardware.isErasing(event, pId)) {
					handler = mTouchErase;
				} else if (isTextMode()) {
					handler = mTouchText;
				} else if (mWritable) {
					handler = mTouchWrite;
				} else {
					handler = mTouchNone;
				}
			} else if (Hardware.isFingerWriting(event, pId)) {
				if (isSelectedNow()) {
					handler = handleSelectedTouch(event, pId);
				} else if (isTextMode()) {
					handler = mTouchText;
				} else if (mFingerWritable && mWritable) {
					handler = mTouchWrite;
				} else {
					handler = mTouchNone;
				}
			} else if (Hardware.isErasing(event, pId)) {
				if (isSelectedNow()) {
					handler = handleSelectedTouch(event, pId);
				} else {
					handler = mTouchErase;
				}
			}
			// The outgoing handler is finished before the switch so its unfinished work is closed
			// off; a handler chosen again is not finished.
			if (handler != mDealingTouch && !mDealingTouch.isFinish()) {
				mDealingTouch.finish();
			}
			mDealingTouch = handler;
		}

		// Outside erase mode the long-click detector sees every event that is not finger writing;
		// once it reports a long click, the current handler is finished instead of receiving the
		// event.
		if (!isEraseMode() && !Hardware.isFingerWriting(event, pId)) {
			mTouchFingerLongClick.touch(event, pId);
		}

		// On release the corner buttons are reset and select mode reverts to writing, so select
		// mode lasts for a single gesture.
		if (action == MotionEvent.ACTION_UP) {
			if (isSelectedNow()) {
				mSelectedView.setCornerBtNotPressed();
			}
			if (isSelectMode()) {
				setSelectMode(false);
			}
		}
		if (!mTouchFingerLongClick.isFingerLongClick()) {
			mDealingTouch.touch(event, pId);
		} else {
			mDealingTouch.finish();
		}
		
		// Collects pointer index 0's coordinates on down and move into points, which the write
		// thread receives on ACTION_UP; this method does not empty the list, clear() does.
		viewY = (int) event.getY();
		viewX = (int) event.getX();
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				points.add(new Point(viewX, viewY));
				// Parent interception is blocked from down until up or cancel, so an enclosing
				// scrolling container cannot take over a stroke.
				getParent().requestDisallowInterceptTouchEvent(true);
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				getParent().requestDisallowInterceptTouchEvent(true);
				break;
			case MotionEvent.ACTION_MOVE:
				points.add(new Point(viewX, viewY));
				break;
			case MotionEvent.ACTION_UP:
				touchWriteThread.start(points);
				getParent().requestDisallowInterceptTouchEvent(false);
				break;
			case MotionEvent.ACTION_CANCEL:
				Log.d("TAG", "[onTouchEvent] Action Cancel!!!");
				getParent().requestDisallowInterceptTouchEvent(false);
				break;
			default:
				break;
		}
		return true;
	}
	
	/**
	 * 触摸轨迹点
	 */
	private int viewX;
	private int viewY;
	private List<Point> points = new ArrayList<>();

	/**
	 * Each invalidate and postInvalidate variant updates mDirtyRect before scheduling the redraw,
	 * so onDraw limits the dynamic layer to the same area.
	 */
	public void invalidate(int l, int t, int r, int b) {
		setDirtyRect(l, t, r, b);
		super.invalidate(l, t, r, b);
	}

	public void invalidate(Rect dirty) {
		setDirtyRect(dirty.left, dirty.top, dirty.right, dirty.bottom);
		super.invalidate(dirty);
	}

	public void invalidate() {
		setDirtyRect(0, 0, getWidth(), getHeight());
		super.invalidate();
	}

	public void postInvalidate() {
		setDirtyRect(0, 0, getWidth(), getHeight());
		super.postInvalidate();
	}

	public void postInvalidate(int l, int t, int r, int b) {
		setDirtyRect(l, t, r, b);
		super.postInvalidate(l, t, r, b);
	}

	/**
	 * Marks the whole view dirty even though only the given bounds are invalidated.
	 */
	public void postInvalidateDelayed(long delayMilliseconds, int left, int top, int right,
			int bottom) {
		setDirtyRect(0, 0, getWidth(), getHeight());
		super.postInvalidateDelayed(delayMilliseconds, left, top, right, bottom);
	}

	public void postInvalidateDelayed(long delayMilliseconds) {
		setDirtyRect(0, 0, getWidth(), getHeight());
		super.postInvalidateDelayed(delayMilliseconds);
	}

	/**
	 * mPen and mPage already exist from their field initialisers, so the proxy can take mPen and
	 * the listener can attach to the root node. mDealingTouch starts as mTouchNone so onTouchEvent
	 * can call isFinish on it before any gesture. A white background is set only when none came
	 * from attributes, and SelectedView is added as a child.
	 */
	private void init() {
		sContext = getContext().getApplicationContext();
		mPenPickerProxy = new PenPickerProxy(getContext(), mPen);
		mCacheBrowser = CacheBrowser.newInstance();
		mSelectedView = new SelectedView(this);
		mDirtyRect = new Rect();
		mTouchWrite = new TouchWrite(this);
		mTouchErase = new TouchErase(this);
		mTouchText = new TouchText(this);
		mTouchSelect = new TouchSelect(this);
		mTouchMove = new TouchMove(this);
		mTouchScale = new TouchScale(this);
		mTouchRotate = new TouchRotate(this);
		mTouchDelete = new TouchDelete(this);
		mTouchFingerLongClick = new TouchFingerLongClick(this);
		mTouchNone = new TouchNone();
		mDealingTouch = mTouchNone;
		mPage.getRootNode().setOnRootNodeListener(mRootNodeListener);
		if (getBackground() == null) {
			setBackgroundColor(0xffffffff);
		}
		addView(mSelectedView);
		PenWriterViewActivityLifecycle lifecycle = new PenWriterViewActivityLifecycle(this);
		lifecycle.register();
	}

	/**
	 * Hit-tests the selection in a fixed order: scale, rotate, delete, move. A touch outside all
	 * of them drops the selection and yields mTouchNone, so that touch only deselects.
	 */
	private ITouchHandler handleSelectedTouch(MotionEvent event, int pId) {
		ITouchHandler handler;
		float x = event.getX(pId);
		float y = event.getY(pId);
		if (mSelectedView.isTouchScale()) {
			handler = mTouchScale;
		} else if (mSelectedView.isTouchRotate()) {
			handler = mTouchRotate;
		} else if (mSelectedView.isTouchDelete()) {
			handler = mTouchDelete;
		} else if (mSelectedView.isTouchMove(x, y)) {
			handler = mTouchMove;
		} else {
			handler = mTouchNone;
			clearSelected();
		}
		return handler;
	}

	private void handleModeChanged() {
		if (mModeChangedListener != null) {
			mModeChangedListener.onModeChanged(mMode);
		}
	}

	/**
	 * Forwards the root node's empty and non-empty notifications to the pen writer listener when
	 * one is set; setPage re-attaches it because each page has its own root node.
	 */
	private RootNode.OnRootNoteListener mRootNodeListener = new RootNode.OnRootNoteListener() {

		@Override
		public void onSetEmpty() {
			if (mPenWriterListener != null) {
				mPenWriterListener.onClear();
			}
		}

		@Override
		public void onNotEmpty() {
			if (mPenWriterListener != null) {
				mPenWriterListener.onSetNotEmpty();
			}
		}
	};

	public interface OnModeChangedListener {
		void onModeChanged(int mode);
	}

	/**
	 * 图片添加路径标识
	 */
	String picPathKey = null;
	/**
	 * 笔锋缩放大小数值
	 */
	int dimension = 0;

	/**
	 * 设置缩放大小
	 * 
	 * @param dimension
	 */
	public void setBorderThick(int dimension) {
		// Stored so onAttachedToWindow can apply it to the next thread; it is applied at once only
		// when a thread already exists, and zero counts as unset on attach.
		this.dimension = dimension;
		if (touchWriteThread != null) {
			touchWriteThread.setBorderThick(dimension);
		}
	}

	/**
	 * 添加图片路径标识
	 * 
	 * @param picPathKey
	 */
	public void setPicPathKey(String picPathKey) {
		// Stored for the next attach and applied at once if a thread exists; a null or empty key
		// is skipped on attach.
		this.picPathKey = picPathKey;
		if (touchWriteThread != null) {
			touchWriteThread.setPicPathName(picPathKey);
		}
	}

	/**
	 * Forwards style, effect, color and thickness to the picker proxy.
	 */
	public void setPenProxy(int penStyle, int effect, int color, float thickness) {
		mPenPickerProxy.setPen(penStyle, effect, color, thickness);
	}
	
	/**
	 * Null until the first attach; replaced on every attach and cleared on detach.
	 */
	private TouchWriteThread touchWriteThread;
}
