/*
 * Captures pen and finger handwriting on a FrameLayout, draws it through a two-layer cache, and
 * feeds the traced points to background recognition. onTouchEvent picks a touch handler for
 * erasing or for nothing, then routes the event to down, move and up, which build one stroke at a
 * time. StrokeMaker supplies the drawn Path, while xList and yList keep the raw coordinates. On up
 * the raw points are smoothed and appended to the current RecogRoundData, recognize() schedules
 * RecogThread and RecogDelayHandler, and the stroke is stored as a StrokeNode in the Page root
 * node for save and load. A MissUpTimer calls up() through mHandler when no up event arrives.
 */
package com.dortevio.penwriterlib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSON;
import com.dortevio.penwriterlib.constant.Config;
import com.dortevio.penwriterlib.constant.Resource;
import com.dortevio.penwriterlib.net.bean.BeanOcrResult;
import com.dortevio.penwriterlib.node.StrokeNode;
import com.dortevio.penwriterlib.node.common.AbsNode;
import com.dortevio.penwriterlib.pen.PenPaint;
import com.dortevio.penwriterlib.pen.common.IPenEffect;
import com.dortevio.penwriterlib.pen.penpicker.PenPickerProxy;
import com.dortevio.penwriterlib.recognize.OnRecognizeListener;
import com.dortevio.penwriterlib.recognize.RecogDelayHandler;
import com.dortevio.penwriterlib.recognize.RecogRoundData;
import com.dortevio.penwriterlib.recognize.RecogThread;
import com.dortevio.penwriterlib.touchhandler.ITouchHandler;
import com.dortevio.penwriterlib.touchhandler.TouchEraseForRecogView;
import com.dortevio.penwriterlib.touchhandler.TouchNone;
import com.dortevio.penwriterlib.utils.CacheBrowser;
import com.dortevio.penwriterlib.utils.CommonUtil;
import com.dortevio.penwriterlib.utils.ConfigUtil;
import com.dortevio.penwriterlib.utils.Hardware;
import com.dortevio.penwriterlib.utils.LinearFilter;
import com.dortevio.penwriterlib.utils.StrokeMaker;
import com.dortevio.penwriterlib.utils.ThumbnailUtil;
import com.dortevio.penwriterlib.utils.ZipDataInputStream;
import com.dortevio.penwriterlib.utils.ZipDataOutputStream;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 回写识别手写器View。<br>
 * <li/>回写后自动识别<br>
 * 提供手写、擦除模式<br>
 * 可绑定火苗UI，使用火苗UI面板控制画笔<br>
 * 可设置画笔样式（画笔类型、颜色、特效、粗细）<br>
 * <p>
 * <ul type="disc">
 * <li/>识别结果通过 {@link #setOnRecognizeListener(OnRecognizeListener)} 返回<br>
 * <li/>{@link #recycle()} 方法为必须调用方法
 * </ul>
 * </p>
 */
public class PenRecogView extends FrameLayout {

	private static final String TAG = "dortevio." + PenRecogView.class.getSimpleName();

	static {
		// Runs once when the class loads, before any instance exists, so the Config values read
		// here (such as PEN_RECOG_DELAY and TEST_LOG) are already set when constructors and
		// setters read them.
		Resource.clearStepData();

		// 加载配置文件
		ConfigUtil.readConfig("penwriterlib.cfg", Config.class);
		// TEST_LOG comes from the config file read just above, so printing depends on that file's
		// contents.
		if(Config.TEST_LOG)
		ConfigUtil.printConfig(Config.class);
	}

	/**
	 * mMode is only ever assigned MODE_WRITING or MODE_ERASE in this class; the other two values
	 * appear only as possible listener arguments.
	 */
	public static final int MODE_WRITING = 1;
	public static final int MODE_ERASE = 2;
	public static final int MODE_TEXT = 3;
	public static final int MODE_SELECT = 4;

	/**
	 * Milliseconds used by recognize() for result delivery or for the OCR thread start, and as the
	 * MissUpTimer period when greater than 0.
	 */
	private long mRecogDelay = 800;

	/**
	 * When false, onTouchEvent returns false for finger events, but only after the current touch
	 * handler has already received the event.
	 */
	private boolean mFingerWritable = true;

	private boolean mRemainStroke;

	/**
	 * Start point of the current stroke, read by the 8-pixel moved test in move() and by the extra
	 * point that up() adds for taps.
	 */
	private float mDownX, mDownY;

	/**
	 * Position of the last ACTION_DOWN seen by onTouchEvent or simulationDownEvent, used only for
	 * the touch-slop distance on moves.
	 */
	private float touchDownX, touchDownY;

	/**
	 * Both lists are allocated on the first down and cleared on later downs, so they always hold
	 * just the stroke in progress.
	 */
	private List<Float> xList, yList;// 保留滤波识别前原始轨迹

	/**
	 * Example: a down at (100,100) and a move to (104,103) gives |4|+|3| = 7, which is not above
	 * 8, so this stays false and up() adds a point at (105,105).
	 */
	private boolean mIsRealyMoved;

	/**
	 * Replaced by the path StrokeMaker.move returns; up() adds it to the round and then resets it.
	 */
	private Path mPath;
	/**
	 * Collects the points of every stroke in one recognition round; down() and up() treat it as
	 * finished once isSendRecogFinish() is true, unless mIsRetainDataAfterRecogFinish is set.
	 */
	private RecogRoundData mCurrRecogRoundData;

	private RecogDelayHandler mRecogDelayHandler;
	private RecogThread mRecogThread;

	private TouchEraseForRecogView mTouchErase;
	private TouchNone mTouchNone;
	// 使用同一个StokeMaker
	private StrokeMaker mStrokeMaker;
	/**
	 * Never null: init() sets it to mTouchNone, and onTouchEvent replaces it only on a down.
	 */
	private ITouchHandler mDealingTouch;

	/**
	 * The hiber layer holds finished strokes and the dynamic layer holds the stroke being drawn;
	 * onDraw paints hiber first, then dynamic when needed.
	 */
	private CacheBrowser mCacheBrowser;

	private PenPaint mPen;

	/**
	 * onDraw paints nothing from the caches until this is true; it is set on attach and on each
	 * down.
	 */
	private boolean mNeedDrawPath = false;

	private OnRecognizeListener mRecogListener;

	/**
	 * Read when attaching, when becoming visible and in setUsePenPicker to decide whether the pen
	 * is overwritten from the picker panel.
	 */
	private boolean mInitPenByPenPicker = true;

	///////////// 识别参数////////////
	private boolean mRecogChn = true;
	private boolean mRecogEng = true;// 识别英文
	private boolean mRecogNum = true;
	private boolean mRecogSym = true; // 识别符号
	private boolean mRecogGesture = false;
	private boolean mRecogSingleWord;
	private boolean mCorrectEng = true;
	private boolean mRecogPinyin = false;
	private boolean mRecogBlank = false;// 开启识别空格
	private int mRecogRangeAdd = 0;
	///////////// 识别参数////////////

	private boolean mAttachedToWindow;

	/**
	 * True between strokes: move() ignores events while it is set, and up() returns early so one
	 * stroke is recognized and stored only once.
	 */
	private boolean mHandleUp = true;

	/**
	 * Id of the pointer that owns the current stroke; up() resets it to -1 after the stroke is
	 * stored.
	 */
	private int mTouchingPointId = -1;

	private boolean mUsePenPicker;

	private PenPickerProxy mPenPickerProxy;

	/**
	 * Only logs a warning; the view's drawing is unchanged.
	 */
	public void setUseSpeedStrokeStrickly() {
		Log.w(TAG, "[setUseSpeedStrokeStrickly] not support!");
	}

	public void setUsePressStrokeStrickly() {
	}

	public boolean isSpeedStroke() {
		return false;
	};

	/**
	 * 清除View <br>
	 * 将清除笔迹、识别数据、以及其他Node数据
	 */
	public void clearView() {
		// Drops the drawn content, the stroke maker's points and every node before touching
		// recognition state.
		mCacheBrowser.clearCache();
		mStrokeMaker.clearData();
		mPage.getRootNode().removeAllNodes();
		// A round still waiting to send its result has its delayed delivery stopped, and a fresh
		// round is started, so later strokes don't join the cleared ones.
		if(mCurrRecogRoundData != null && !mCurrRecogRoundData.isSendRecogFinish()) {
			mRecogDelayHandler.stopDelay(mCurrRecogRoundData);
		}
		mCurrRecogRoundData = new RecogRoundData();

		invalidate();
	}

	public void setOnRecognizeListener(OnRecognizeListener recogListener) {
		mRecogListener = recogListener;
	}

	public OnRecognizeListener getOnRecognizeListener() {
		return mRecogListener;
	}

	/**
	 * 切换火苗菜单
	 */
	public void togglePenPicker() {
		// This method and the two after it do nothing unless picker use is enabled.
		if (mUsePenPicker) {
			mPenPickerProxy.toggle();
		}
	}

	/**
	 * 显示火苗菜单
	 */
	public void showPenPicker() {
		if (mUsePenPicker) {
			mPenPickerProxy.show();
		}
	}

	/**
	 * 隐藏火苗菜单
	 */
	public void dismissPenPicker() {
		if (mUsePenPicker) {
			mPenPickerProxy.dismiss();
		}
	}

	/**
	 * 设置是否使用火苗手写Handler作为画笔设置的面板器 <br>
	 * 同时注册 <code>PenPickerProxy</code> <br>
	 * 初始化时会使用画笔设置面板来初始化画笔 <br>
	 * 使用默认的面板触发器
	 * 
	 * @param isUsePenPicker true为使用，false为不使用
	 * @see PenPickerProxy
	 */
	public void setUsePenPicker(boolean isUsePenPicker) {
		setUsePenPicker(isUsePenPicker, true);
	}

	/**
	 * 使用火苗面板同步PenPaint面板 <br>
	 * 
	 * @param isUsePenPicker true为使用，false为不使用
	 * @param isInitPenByPenPicker 是否使用面板初始化画笔
	 */
	public void setUsePenPicker(boolean isUsePenPicker, boolean isInitPenByPenPicker) {
		// Stored before the no-change check, so a call with an unchanged use flag still updates
		// whether the pen is filled from the panel later.
		mInitPenByPenPicker = isInitPenByPenPicker;

		if (mUsePenPicker == isUsePenPicker) { // 无改变
			return;
		}
		mUsePenPicker = isUsePenPicker;
		// 已附着到窗口的情况下使用
		if (mAttachedToWindow) {
			if (isUsePenPicker) {
				mPenPickerProxy.regist(getContext());
				mPenPickerProxy.bindService(getContext());
				if (mInitPenByPenPicker) {
					mPenPickerProxy.getPen(mPen);
				}
			} else {
				mPenPickerProxy.unregist(getContext());
				mPenPickerProxy.unbindService(getContext());
			}
		}

	}

	/**
	 * 使用画笔面板来初始化画笔
	 */
	public void refreshPenByPenPicker() {
		if (mUsePenPicker) {
			mPenPickerProxy.getPen(mPen);
		}
	}

	/**
	 * <li>修改识别结果返回延迟 <li>小于0按0处理；配置了Config.PEN_RECOG_DELAY时使用配置值
	 * 
	 * @param recogDelay
	 */
	public void setRecogDelay(long recogDelay) {
		// Example: -5 becomes 0; with PEN_RECOG_DELAY set to 500 the result is 500 whatever the
		// argument.
		mRecogDelay = Math.max(recogDelay, 0);
		if(Config.PEN_RECOG_DELAY != 0)
			mRecogDelay = Config.PEN_RECOG_DELAY;
	}

	/**
	 * 当延迟识别期间时生效，表示识别结果立即返回<br>
	 * 
	 * @return true or false
	 */
	public boolean getRecogResultNow() {
		// Only acts on a round whose result is still pending: it restarts the delay at 0 so
		// delivery happens at once, and returns true; otherwise it returns false.
		if (mRecogDelayHandler != null && mCurrRecogRoundData != null && !mCurrRecogRoundData.isSendRecogFinish()) {
			mRecogDelayHandler.stopDelay(mCurrRecogRoundData);
			mRecogDelayHandler.startDelay(mCurrRecogRoundData, 0);
			return true;
		}
		return false;
	}
	
	public boolean isRecogBlank() {
		return mRecogBlank;
	}

	public void setRecogBlank(boolean recogBlank) {
		this.mRecogBlank = recogBlank;
	}

	public boolean isRecogPinyin() {
		return mRecogPinyin;
	}

	public void setRecogPinyin(boolean recogPinyin) {
		this.mRecogPinyin = recogPinyin;
	}

	/**
	 * 设置识别中文
	 * 
	 * @param isRecogChn
	 */
	public void setRecogChn(boolean isRecogChn) {
		mRecogChn = isRecogChn;
	}

	public boolean isRecogChn() {
		return mRecogChn;
	}

	public void setRecogEng(boolean isRecogEng) {
		mRecogEng = isRecogEng;
	}

	public boolean isRecogEng() {
		return mRecogEng;
	}

	public void setRecogNum(boolean isRecogNum) {
		mRecogNum = isRecogNum;
	}

	public boolean isRecogNum() {
		return mRecogNum;
	}

	/**
	 * 设置识别符号
	 * 
	 * @param isRecogSymbol
	 */
	public void setRecogSym(boolean isRecogSymbol) {
		mRecogSym = isRecogSymbol;
	}

	public boolean isRecogSym() {
		return mRecogSym;
	}

	public void setRecogGesture(boolean isRecogGesture) {
		mRecogGesture = isRecogGesture;
	}

	public boolean isRecogGesture() {
		return mRecogGesture;
	}

	public void setRecogSingleWord(boolean isRecogSingleWord) {
		mRecogSingleWord = isRecogSingleWord;
	}

	public boolean isRecogSingleWord() {
		return mRecogSingleWord;
	}

	public void setRecogRangeToAdd(int range) {
		mRecogRangeAdd = range;
	}

	public int getRecogRangeToAdd() {
		return mRecogRangeAdd;
	}

	/**
	 * 设置识别英文自动校正开关
	 * 
	 * @param isCorrectEng
	 */
	public void setCorrectEngAutomatically(boolean isCorrectEng) {
		mCorrectEng = isCorrectEng;
	}

	public boolean isCorrectEngAutomatically() {
		return mCorrectEng;
	}

	/**
	 * 设置画笔样式<br>
	 * 
	 * @param pen 画笔ID
	 * @see PenPaint
	 */
	public void setPenStyle(int pen) {
		mPen.setPenStyle(pen);
	}

	/**
	 * 返回画笔ID
	 * 
	 * @see PenPaint#getPenStyleId()
	 */
	public int getPenStyle() {
		return mPen.getPenStyleId();
	}

	/**
	 * 设置画笔特效
	 * @param id 特效ID，0 为无
	 */
	public void setPenEffectId(int id) {
		mPen.setPenEffect(id);
	}

	/**
	 * @see PenPaint#getPenEffectId()
	 */
	public int getPenEffectId() {
		return mPen.getPenEffectId();
	}

	/**
	 * @see PenPaint#addPenEffect(IPenEffect)
	 * @param effectId
	 */
	public void addPenEffect(int effectId) {
		// Unknown ids map to null and are ignored, here and in removePenEffect.
		IPenEffect penEffect = IPenEffect.DEALER.getEffectById(effectId);

		if (penEffect == null) {
			return;
		}
		mPen.addPenEffect(penEffect);
	}

	/**
	 * @see PenPaint#removePenEffect(IPenEffect)
	 * @param effectId
	 */
	public void removePenEffect(int effectId) {
		IPenEffect penEffect = IPenEffect.DEALER.getEffectById(effectId);

		if (penEffect == null) {
			return;
		}
		mPen.removePenEffect(penEffect);
	}

	/**
	 * 清除画笔特效
	 */
	public void clearPenEffect() {
		// Effect id 0 means no effect, per setPenEffectId's contract.
		mPen.setPenEffect(0);
	}

	/**
	 * 设置画笔颜色
	 */
	public void setPenColor(int color) {
		mPen.setColor(color);
	}

	/**
	 * @return 返回画笔颜色
	 */
	public int getPenColor() {
		return mPen.getColor();
	}

	/**
	 * 画笔相对笔杆的粗细
	 * 
	 * @param thickness
	 */
	public void setPenThickness(int thickness) {
		mPen.setPenThickness(thickness);
	}

	/**
	 * 画笔相对笔杆的粗细
	 * 
	 * @param thickness
	 */
	public void setPenThickness(float thickness) {
		mPen.setPenThickness(thickness);
	}

	public float getPenThickness() {
		return mPen.getPenThickness();
	}

	public void setPenStrokeWidth(float strokeWidth) {
		mPen.setStrokeWidth(strokeWidth);
	}

	public float getStrokesWidth() {
		return mPen.getStrokeWidth();
	}

	/**
	 * 设置手指在书写中生效
	 * 
	 * @param isFingerWritable true or false
	 */
	public void setFingerWritable(boolean isFingerWritable) {
		mFingerWritable = isFingerWritable;
	}

	/**
	 * 设置是否保留笔迹 <br>
	 * 
	 * @param isRemain
	 */
	public void setRemainStroke(boolean isRemain) {
		mRemainStroke = isRemain;
	}

	public boolean isRemainStroke() {
		return mRemainStroke;
	}

	/**
	 * @param strokeIndex
	 * @param color
	 */
	public void setStrokeColor(int strokeIndex, int color) {
		// Indexes at or past the child count are logged and ignored.
		if (strokeIndex >= mPage.getRootNode().getChildCount()) {
			Log.e(TAG, "[setStrokeColor] strokeIndex " + strokeIndex + " > strokeCount " + mPage.getRootNode().getChildCount());
			return;
		}
		AbsNode node = mPage.getRootNode().getNode(strokeIndex);

		// Only stroke nodes are recolored; the hiber cache is then cleared and repainted from
		// every node so the new color shows.
		if (node instanceof StrokeNode) {
			((StrokeNode) node).setColor(color);
			((StrokeNode) node).refresh();
			mCacheBrowser.clearHiberCache();
			mCacheBrowser.saveNodeToHiberCache(mPage.getRootNode());
			postInvalidate();
		}
	}

	/**
	 * 释放View中使用的资源<br>
	 * 调用时刻：在页面调用finish时调用<code>super.finish()</code> 前调用
	 */
	public void recycle() {
		// Frees only the cache; it doesn't stop the recognition thread, which is quit in
		// onDetachedFromWindow.
		mCacheBrowser.recycle();
	}

	@Override
	public void onAttachedToWindow() {
		Log.v(TAG, "onAttachedToWindow, this = " + this);
		mAttachedToWindow = true;
		// Setting mNeedDrawPath here lets onDraw paint strokes restored by load() before any new
		// stroke is drawn.
		mNeedDrawPath = true;
		super.onAttachedToWindow();

		// 加载铅笔UI
		if (mUsePenPicker) {
			mPenPickerProxy.regist(getContext());
			mPenPickerProxy.bindService(getContext());
			if (mInitPenByPenPicker) {
				mPenPickerProxy.getPen(mPen);
			}
		}

		// The recognition thread exists while attached; up() also creates one if it is missing.
		if (mRecogThread == null) {
			mRecogThread = new RecogThread(this);
		}
	}

	@Override
	public void onDetachedFromWindow() {
		Log.v(TAG, "onDetachedFromWindow, this = " + this);
		mAttachedToWindow = false;
		super.onDetachedFromWindow();
		// 卸载铅笔UI
		if (mUsePenPicker) {
			mPenPickerProxy.unregist(getContext());
			mPenPickerProxy.unbindService(getContext());
		}

		// Interrupting, quitting and nulling the thread lets the next attach create a fresh one.
		if (mRecogThread != null) {
			mRecogThread.interrupt();
			mRecogThread.quit();
			mRecogThread = null;
		}

		CommonUtil.dismissNetSettingDialog();
	}

	@Override
	protected void finalize() throws Throwable {
		// Same thread teardown as detach, for a view collected without being detached.
		if (mRecogThread != null) {
			mRecogThread.interrupt();
			mRecogThread.quit();
			mRecogThread = null;
		}
	}

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		Log.v(TAG, "onSizeChanged, w = " + w + ", h = " + h + ", oldw = " + oldw + ", oldh = " + oldh + ", this = " + this);
		// The root node takes the new size, the caches are rebuilt at that size, and the hiber
		// layer is repainted from the stored nodes so no strokes are lost.
		mPage.getRootNode().setWidthHeight(w, h);
		mCacheBrowser.createCache(w, h);
		mCacheBrowser.clearHiberCache();
		mCacheBrowser.saveNodeToHiberCache(mPage.getRootNode());

		// 记录出现过的手写区域高度
        if (h != 0 && !historyHeightList.contains(h)) {
            historyHeightList.add(h);
            if (historyHeightList.size() > 1) {
                Collections.sort(historyHeightList);    // 排序
            }
        }
	}

	public List<Integer> getHistoryHeightList() {
	    return historyHeightList;
    }

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Nothing is drawn until the view is attached or a stroke has begun.
		if (mNeedDrawPath) {
			mCacheBrowser.drawHiber(canvas);
			if (mCacheBrowser.isNeedDrawDynamic()) {
				mCacheBrowser.drawDynamic(canvas, null);
			}
		}
	}

	public PenRecogView(Context context) {
		super(context);
		init();
	}

	public PenRecogView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();

	}

	/**
	 * Set on a down when shouldDrawInAnyCase is false; while set, moves within touch slop are
	 * swallowed, the first move beyond it clears the flag, and recognize() does nothing if it is
	 * still set.
	 */
	private boolean shouldNotDrawWhenLessThanTouchSlot = false;
	/**
	 * 识别输入时的模式
	 */
	private int mMode;
	/**
	 * 模式改变监听器
	 */
	private OnModeChangedListener mModeChangedListener;
	/**
	 * 笔画保存的数据，主要用于保存到文件内
	 */
	private Page mPage;

	/**
	 * 书写范围小于TouchSlot时是否仍然绘制
	 */
	private boolean shouldDrawInAnyCase = true;
	
	//手写区域高度集合
	private List<Integer> historyHeightList;

	/**
	 * When true, strokes keep joining a round whose result has already been sent instead of
	 * starting a new round.
	 */
	private boolean mIsRetainDataAfterRecogFinish = false;

	private boolean isOcrRecog = false;

	private String ocrStandardAnswer = "";

	private int ocrType = 2;

	private boolean mRecogFormula = false;

	private String subjectName;

	/**
	 * 抬笔事件超时后补发up
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// cancelMissUpTimer nulls the field, so a message queued before cancellation does
			// nothing.
			if (mMissUpTimer != null) {
				Log.d(TAG, "[Handler] Up event timeout!");
				up();
			}
		}
	};

	public void setIsRetainDataAfterRecogFinish(boolean isRetainDataAfterRecogFinish) {
		mIsRetainDataAfterRecogFinish = isRetainDataAfterRecogFinish;
	}

	public boolean isRetainDataAfterRecogFinish() {
		return mIsRetainDataAfterRecogFinish;
	}
	
	/**
	 * 是否为OCR识别
	 * @return
	 */
	public boolean isOcrRecog() {
		return isOcrRecog;
	}

	/**
	 * 设置OCR识别模式
	 * @param isOcrRecog
	 */
	public void setOcrRecog(boolean isOcrRecog) {
		this.isOcrRecog = isOcrRecog;
	}

	/**
	 * 获取OCR识别的标准答案
	 * @return
	 */
	public String getOcrStandardAnswer() {
		return ocrStandardAnswer;
	}

	/**
	 * 设置OCR识别的标准答案
	 * @param ocrStandardAnswer
	 */
	public void setOcrStandardAnswer(String ocrStandardAnswer) {
		this.ocrStandardAnswer = ocrStandardAnswer;
	}
	
	/**
	 * 获取OCR识别类型
	 * @return
	 */
	public int getOcrType() {
		return ocrType;
	}

	/**
	 * 设置OCR识别类型
	 * @param ocrType
	 */
	public void setOcrType(int ocrType) {
		this.ocrType = ocrType;
	}
	
	public void setOcrRecogTestServer(boolean flag){
		// Writes a static Config field, so it affects every instance, not only this view.
		Config.ocrRecogTestServer = flag;
	}
	
	/**
	 * 是否识别公式
	 * @return
	 */
	public boolean isRecogFormula() {
		return mRecogFormula;
	}

	/**
	 * 设置OCR识别是否识别公式
	 * @param recogFormula
	 */
	public void setRecogFormula(boolean recogFormula) {
		mRecogFormula = recogFormula;
	}
	
	public String getSubjectName() {
	    return subjectName;
    }

    public void setSubjectName(String subjectName) {
	    this.subjectName = subjectName;
    }

	/**
	 * 控制onTouch方法中在书写范围小于TouchSlot时是否要绘制画笔
	 * @param shouldDrawInAnyCase false.不绘制; true.绘制;
	 */
	public void setShouldDrawInAnyCase(boolean shouldDrawInAnyCase) {
		this.shouldDrawInAnyCase = shouldDrawInAnyCase;
	}
	
	public void setCurrRecogRoundData(RecogRoundData mCurrRecogRoundData) {
		this.mCurrRecogRoundData = mCurrRecogRoundData;
	}

	public RecogRoundData getCurrRecogRoundData() {
		return mCurrRecogRoundData;
	}

	/**
	 * 开始一轮的新识别
	 */
	public void startNewRoundRecog() {
		// Later strokes go to the new round; the old one is no longer referenced by this view.
		mCurrRecogRoundData = new RecogRoundData();
	}
	
	/**
	 * 监听View模式改变
	 * 
	 * @param l OnModeChangedListener only one
	 */
	public void setOnModeChangedListener(OnModeChangedListener l) {
		mModeChangedListener = l;
	}

	/**
	 * 设置模式为书写
	 */
	public void setWriteMode() {
		// The listener is told only when the mode actually changes.
		if (!isWriteMode()) {
			mMode = MODE_WRITING;
			handleModeChanged();
		}
	}

	public boolean isWriteMode() {
		return mMode == MODE_WRITING;
	}

	/**
	 * 设置View为擦除Stroke模式
	 * 
	 * @param isEraseMode
	 */
	public void setEraseMode(boolean isEraseMode) {
		// Turning erase mode off switches to writing only if the view is currently erasing.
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

	/**
	 * 是否为擦除模式
	 * 
	 * @return
	 */
	public boolean isEraseMode() {
		return mMode == MODE_ERASE;
	}

	
	/**
	 * 连续地方法调用来报告其他的touch screen events
	 * 
	 * @param event 事件
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Uses the first stylus or eraser pointer; with none, pointer 0 is used.
		ITouchHandler touchHandler = mTouchNone;
		int touchIndex = 0;
		int pointerCount = event.getPointerCount();
		for(int i = 0;i<pointerCount;i++){
			int toolType = event.getToolType(i);
			if(toolType == MotionEvent.TOOL_TYPE_STYLUS || toolType == MotionEvent.TOOL_TYPE_ERASER){
				touchIndex = i;
				break;
			}
		}
		// A disabled view consumes nothing, and its touch handler sees no events.
		if (!isEnabled()) {
			return false;
		}
		mTouchingPointId = event.getPointerId(touchIndex);
		final int action = event.getActionMasked();
		// For events other than down, only the touch-slop gate applies, and the handler chosen at
		// the last down keeps receiving them.
		if (action != MotionEvent.ACTION_DOWN && mTouchingPointId == event.getPointerId(touchIndex)) {
			if (action == MotionEvent.ACTION_MOVE) {
				// Straight-line distance from the down point; example: down at (10,10) and a move
				// to (13,14) gives 5, which is swallowed if it is within slop while the gate flag
				// is set.
				final double touchDiff = Math.sqrt(Math.pow((event.getX() - touchDownX), 2) + Math.pow((event.getY() - touchDownY), 2));

				if (touchDiff <= ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
					if (shouldNotDrawWhenLessThanTouchSlot) {
						return true;
					}
				}
				shouldNotDrawWhenLessThanTouchSlot = false;
			}
		} else {
			// A down refreshes the slop gate from shouldDrawInAnyCase and records the start point.
			if (action == MotionEvent.ACTION_DOWN) {
				if (!shouldDrawInAnyCase) {
					shouldNotDrawWhenLessThanTouchSlot = true;
				} else {
					shouldNotDrawWhenLessThanTouchSlot = false;
				}
				touchDownX = event.getX();
				touchDownY = event.getY();
			}

			// Handler choice: erase mode always erases; a pen with the side button erases only on
			// the two named products; a pen reported as erasing erases; everything else, fingers
			// included, gets the no-op handler.
			if (isEraseMode()) { // 擦除模式
				touchHandler = mTouchErase;
			} else if (Hardware.isPenWriting(event, touchIndex)) {
				if (Hardware.isSideButtonPressed(event)) { // 笔杆被按下
					Log.v(TAG, "isSideButtonPressed");
					if (Resource.getProductName().equals("P787") || Resource.getProductName().equals("P753")) {
						touchHandler = mTouchErase;
					} else {
						touchHandler = mTouchNone;
					}
				} else if (Hardware.isErasing(event, touchIndex)) { // 判断为擦除
					touchHandler = mTouchErase;
				} else {
					touchHandler = mTouchNone;
				}
			}
			// Unfinished work of the previous handler is finished before it is replaced.
			if (touchHandler != mDealingTouch && !mDealingTouch.isFinish()) {
				mDealingTouch.finish();
			}
			mDealingTouch = touchHandler;
		}
		// The handler sees each event before the finger and multi-touch filters below, so it can
		// act on events that are not drawn.
		mDealingTouch.touch(event, touchIndex);

		 // Index of the last pointer; with a single pointer it is 0.
		 int pointIndex = event.getPointerCount() - 1 >= 0 ? event.getPointerCount() - 1 : 0;

		// 不允许手指书写时忽略手指事件
		if (!mFingerWritable && event.getToolType(pointIndex) == MotionEvent.TOOL_TYPE_FINGER) {
			return false;
		} 
		
		// With more than one pointer nothing is drawn, the miss-up timer stops and the parent may
		// intercept the gesture again.
		if (event.getPointerCount() > 1) {
			// 多点触控时不处理书写
			cancelMissUpTimer();
			getParent().requestDisallowInterceptTouchEvent(false);
			return false;
		}

		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_POINTER_DOWN:
		case MotionEvent.ACTION_DOWN:
			down(event, pointIndex, mPen.getStrokeWidth());
			getParent().requestDisallowInterceptTouchEvent(true);
			Log.v(TAG, "down");
			break;
		case MotionEvent.ACTION_MOVE:
			// Step progress is keyed by this view's hashCode: -1 while moving, step 0 with a
			// timestamp when the pen lifts.
			Resource.updateStepProcess(this.hashCode(), -1);
			move(event, pointIndex);
			break;
		case MotionEvent.ACTION_UP:
			Log.v(TAG, "up");
			int step = 0;
			Resource.updateStepProcess(this.hashCode(), step);
			Log.v("UploadAndRecognize", "0、手放开计时开始");
			Resource.addStepItem(this.hashCode(), new Resource.StepItem(step, System.currentTimeMillis()));
			up();
			getParent().requestDisallowInterceptTouchEvent(false);
			break;
		// Cancel doesn't end the stroke here; if the miss-up timer is still running, its message
		// later calls up().
		case MotionEvent.ACTION_CANCEL:
			Log.d(TAG, "[onTouchEvent] Action Cancel!!!");
			getParent().requestDisallowInterceptTouchEvent(false);
			break;
		}

		return true;
	}

	
	/***
	 * 
	 * 模拟按下手势事件  
	 * @param event 事件
	 * @param touchIndex 设备编号
	 */
	public void simulationDownEvent(MotionEvent event, int touchIndex) {
		// Mirrors a real down, but without the pen-erasing check, and always passes the given
		// index straight to down().
		if (!shouldDrawInAnyCase) {
			shouldNotDrawWhenLessThanTouchSlot = true;
		} else {
			shouldNotDrawWhenLessThanTouchSlot = false;
		}
		touchDownX = event.getX();
		touchDownY = event.getY();

		ITouchHandler touchHandler = mTouchNone;

		if (isEraseMode()) { // 擦除模式
			touchHandler = mTouchErase;
		} else if (Hardware.isPenWriting(event, touchIndex)) {
			if (Hardware.isSideButtonPressed(event)) { // 笔杆被按下
				Log.v(TAG, "isSideButtonPressed");
				if (Resource.getProductName().equals("P787") || Resource.getProductName().equals("P753")) {
					touchHandler = mTouchErase;
				} else {
					touchHandler = mTouchNone;
				}
			}
		}
		if (touchHandler != mDealingTouch && !mDealingTouch.isFinish()) {
			mDealingTouch.finish();
		}
		mDealingTouch = touchHandler;
		mDealingTouch.touch(event, touchIndex);
		down(event, touchIndex, mPen.getStrokeWidth());
	}

	@Override
	public void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		// Only the root view's visibility counts: hiding closes the picker, and showing refreshes
		// the pen from it when allowed.
		if (changedView == getRootView()) {
			if (visibility != View.VISIBLE) {
				dismissPenPicker();
			} else {
				if (mUsePenPicker && mInitPenByPenPicker) {
					mPenPickerProxy.getPen(mPen);
				}
			}
		}
	}

    /**
     * 为View初始化
     * <br>
     *
     * 若无背景，则设置为透明背景
     * <br>
     *
     * 设置默认画笔 <br>
     *
     * 创建画笔面板代理、擦除处理器等
     */
    private void init() {
        // The pen must exist before PenPickerProxy, which takes it; mTouchNone doubles as the
        // first handler so onTouchEvent never sees a null handler.
        if (getBackground() == null) {
            setBackgroundColor(Color.TRANSPARENT);
        }

        mPath = new Path();
        mPen = new PenPaint();
        mCacheBrowser = CacheBrowser.newInstance();
        mStrokeMaker = new StrokeMaker();
        mRecogDelayHandler = new RecogDelayHandler(this);
        mPen.setColor(Color.BLUE);
        mPen.setPenThickness(8f);

        mPenPickerProxy = new PenPickerProxy(getContext(), mPen);

        mPage = new Page();

        mMode = MODE_WRITING;
        mTouchErase = new TouchEraseForRecogView(this);
        mDealingTouch = mTouchNone = new TouchNone();
        
        historyHeightList = new ArrayList<>();
    }

	/**
	 * 抬笔事件丢失时的超时检测，书写移动时推迟检测
	 */
	private class MissUpTimer extends Timer {

		/**
		 * Set by move(); the next tick clears it instead of firing, so a tick fires only when no
		 * move came since the previous tick.
		 */
		private boolean mIsDelay;

		public void start() {
			// First check 1200 ms after down, then every mRecogDelay ms, or 800 when the delay is
			// 0. Example: with a delay of 800 and moves up to 1100 ms, the 1200 tick clears the
			// flag and the 2000 tick sends the message.
			schedule(new TimerTask() {
				@Override
				public void run() {
					if (!mIsDelay) {
						mHandler.sendEmptyMessage(0);
					} else {
						mIsDelay = false;
					}
				}
			}, 1200L, mRecogDelay > 0 ? mRecogDelay : 800L);
		}

		public void delay() {
			mIsDelay = true;
		}

	}

	private void down(MotionEvent event, int index, float strokeWidth) {

		// Only writing builds strokes; while erasing, both through mode and through the handler,
		// down, move and the stroke part of up are skipped.
		if (!(mDealingTouch instanceof TouchEraseForRecogView) && !isEraseMode()) {
			int curPointerId = event.getPointerId(index);
			// A down from another pointer while a stroke is still open closes that stroke first.
			if (curPointerId != mTouchingPointId && !mHandleUp) {
				up();
			}

			mTouchingPointId = curPointerId;
			mHandleUp = false;
			mNeedDrawPath = true;

			mStrokeMaker.down(event, index, strokeWidth); // 填入第一点的数据
			// Same rule as in up(): a new round starts when there is none, or when the old one has
			// sent its result and data isn't retained.
			if (mCurrRecogRoundData == null || (mCurrRecogRoundData.isSendRecogFinish() && !mIsRetainDataAfterRecogFinish)) {
				mCurrRecogRoundData = new RecogRoundData();
			}

			mDownX = event.getX(index);
			mDownY = event.getY(index);
			mIsRealyMoved = false;

			if (xList == null) {
				xList = new ArrayList<Float>();
			} else {
				xList.clear();
			}
			xList.add(mDownX);
			if (yList == null) {
				yList = new ArrayList<Float>();
			} else {
				yList.clear();
			}
			yList.add(mDownY);

			// Writing again stops the pending delayed delivery, so this stroke joins the same
			// round before a result goes out.
			mRecogDelayHandler.stopDelay(mCurrRecogRoundData); // 停止延迟识别

			// Each stroke gets a fresh timer, and cancelMissUpTimer discards the old one.
			startMissUpTimer(); // 每次开始点重置定时器
		}

	}

	private MissUpTimer mMissUpTimer;

	private void move(MotionEvent event, int historyIndex) {

		if (!(mDealingTouch instanceof TouchEraseForRecogView) && !isEraseMode()) {
			if (mHandleUp) {
				return;
			}
			// A move from a different pointer ends the current stroke without drawing this event.
			if (mTouchingPointId != event.getPointerId(historyIndex)) {
				up();
				return;
			}
			// Marks activity so the next timer tick does not fake an up.
			if (mMissUpTimer != null) {
				mMissUpTimer.delay();
			}

			// Drawing happens before the coordinate check, so points with negative coordinates are
			// still drawn but not recorded for recognition.
			mPath = mStrokeMaker.move(event, historyIndex);
			mCacheBrowser.savePathToDynamicCache(mPath, mPen);
			invalidate();

			float curX = 0;
			float curY = 0;
			curX = event.getX(historyIndex);
			curY = event.getY(historyIndex);
			// Returns before the historical samples are added too, so the whole event is left out
			// of recognition.
			if (curX < 0.0f || curY < 0.0f) {
				return;
			}
			// Historical samples batched into this event are added first, in time order, followed
			// by the current point.
			for (int i = 0; i < event.getHistorySize(); i++) {
				float historyX = event.getHistoricalX(historyIndex, i);
				float historyY = event.getHistoricalY(historyIndex, i);
				xList.add(historyX);
				yList.add(historyY);
			}
			xList.add(curX);
			yList.add(curY);
			if (!mIsRealyMoved) {
				// Manhattan distance from the start point; any single move beyond 8 px marks the
				// stroke as moved.
				if (Math.abs(event.getX(historyIndex) - mDownX) + Math.abs(event.getY(historyIndex) - mDownY) > 8) {
					mIsRealyMoved = true;
				}
			}

		}

	}

	private void up() {

		if (!(mDealingTouch instanceof TouchEraseForRecogView) && !isEraseMode()) {
			// Cancelled first so the timer can't call up() again for this stroke.
			cancelMissUpTimer();
			if (mHandleUp) // 防止过多次识别
			{
				return;
			}
			mHandleUp = true;

			// The finished stroke moves from the dynamic layer into the hiber layer.
			mCacheBrowser.clearDynamicCache();
			mCacheBrowser.savePathToHiberCache(mPath, mPen);
			invalidate();

			// In this case the stroke stays drawn but is neither recognized nor stored as a node.
			if (mCurrRecogRoundData == null || (mCurrRecogRoundData.isSendRecogFinish() && !mIsRetainDataAfterRecogFinish)) {
				return;
			}

			/**************** 对识别轨迹进行滤波优化 ****************/
			if (!mIsRealyMoved) {
				xList.add(mDownX + 5f);
				yList.add(mDownY + 5f);
			}
			float[] pxs = new float[xList.size()];
			for (int i = 0; i < xList.size(); i++) {
				pxs[i] = xList.get(i).floatValue();
			}
			float[] pys = new float[yList.size()];
			for (int i = 0; i < yList.size(); i++) {
				pys[i] = yList.get(i).floatValue();
			}
			// Recognition uses a constant pressure of 1.0; the smoothed coordinate arrays are what
			// get added to the round.
			float[] press = new float[xList.size()];
			for (int i = 0; i < xList.size(); i++) {
				press[i] = 1.0f;
			}
			LinearFilter.smooth(LinearFilter.Filter.KERNEL_SAVITZKY_GOLAY_11, pxs, pys, press);

			for (int i = 0; i < pxs.length; i++) {
				float curX = pxs[i];
				float curY = pys[i];
				mCurrRecogRoundData.addPoints(curX, curY);
			}
			// The point (-1, 0) follows every stroke's points in the round data.
			mCurrRecogRoundData.addPoints(-1f, 0f);
			mCurrRecogRoundData.addPath(mPath);
			mPath.reset();

			// Covers an up that happens while no thread exists, such as one sent by the timer
			// after detach.
			if (mRecogThread == null) {
				mRecogThread = new RecogThread(this);
			}
			recognize();

			// A return of -1 leaves the stroke unstored, even though recognition was already
			// started.
			int strokeId = mPage.getRootNode().createUniqueId();
			if (strokeId == -1) {
				return;
			}
			 // The stored node uses StrokeMaker's own arrays, cut to its first getN() entries and
			 // smoothed with the same kernel, with real pressures, unlike the recognition points.
			 float[] pxs1 = Arrays.copyOfRange(mStrokeMaker.getPxs(), 0,
			 mStrokeMaker.getN());
			 float[] pys1 = Arrays.copyOfRange(mStrokeMaker.getPys(), 0,
			 mStrokeMaker.getN());
			 float[] pressures = Arrays.copyOfRange(mStrokeMaker.getPressures(), 0, mStrokeMaker.getN());
			 LinearFilter.smooth(LinearFilter.Filter.KERNEL_SAVITZKY_GOLAY_11, pxs1, pys1,
			 pressures);
			StrokeNode strokeNode = StrokeNode.Creator.create(strokeId, mPen.getPenStyleId(), mPen.getPenEffectId(), mPen.getColor(), mPen.getStrokeWidth(), pxs1, pys1, pressures, pxs1.length);

			// 保存笔画数据
			mPage.getRootNode().addNode(strokeNode);
			mTouchingPointId = -1;

		}else {
			// Reached while erasing; recognize() returns at once in erase mode, so it only
			// proceeds when the erase handler is active in write mode.
			recognize();
		}

	}

	/**
	 * 发送开始识别
	 */
	private void recognize() {
		// Skipped while the slop gate is still set, so a short touch that never left the slop
		// starts no recognition.
		if (shouldNotDrawWhenLessThanTouchSlot || isEraseMode()) {
			return;
		}
		
		//非OCR识别立即启动识别线程，OCR识别延迟启动
		if (!isOcrRecog) {
			Log.v(TAG, "mRecogDelay = " + mRecogDelay);
			mRecogDelayHandler.startDelay(mCurrRecogRoundData, mRecogDelay);
			mRecogThread.removeRunnable(mCurrRecogRoundData);
			mRecogThread.start(mCurrRecogRoundData, 0); // 0无延迟
		} else {
			mRecogThread.removeRunnable(mCurrRecogRoundData);
			mRecogThread.start(mCurrRecogRoundData, mRecogDelay);
		}
	
	}

	/**
	 * Sends the listener one result string: JSON for a single item with empty text and type
	 * "text".
	 */
	public void sendEmptyTipMsg() {
		if (mRecogListener != null) {
			List<BeanOcrResult.Data> ocrResultList = new ArrayList<BeanOcrResult.Data>();
			BeanOcrResult.Data data = new BeanOcrResult.Data();
			data.setText("");
			data.setType("text");
			ocrResultList.add(data);
			mRecogListener.onRecogFinish(new String[] { JSON.toJSONString(ocrResultList) }, null, null);
		}
	}
	
	private void startMissUpTimer() {
		// At most one timer exists, since the old one is cancelled first.
		cancelMissUpTimer();
		mMissUpTimer = new MissUpTimer();
		mMissUpTimer.start();
	}

	private void cancelMissUpTimer() {
		if (mMissUpTimer != null) {
			// Nulling the field makes mHandler ignore a message the cancelled timer already sent.
			mMissUpTimer.cancel();
			mMissUpTimer.purge();
			mMissUpTimer = null;
		}
	}
	
	/**
	 * @return 笔画数据页面
	 */
	public Page getPage() {
		return mPage;
	}


	/**
	 * @return the cache
	 */
	public CacheBrowser getCacheBrowser() {
		return mCacheBrowser;
	}
	
	/**
	 * 模式改变监听器
	 * 
	 */
	public interface OnModeChangedListener {
		/**
		 * 模式改变回调
		 * 
		 * @param mode 当前模式，参考{@link #MODE_WRITING},{@link #MODE_ERASE},{@link #MODE_TEXT},{@link #MODE_SELECT}
		 */
		void onModeChanged(int mode);
	}

	/**
	 * Called only from the mode setters, and only after mMode has changed.
	 */
	private void handleModeChanged() {
		if (mModeChangedListener != null) {
			mModeChangedListener.onModeChanged(mMode);
		}
	}

	/**
	 * 保存View手写内容至文件 文件格式为*.pg
	 */
	public boolean save(String path) {
		// The default keeps the .pg suffix.
		return save(path, true);
	}

	public boolean save(String path, boolean withPgSuffix) {
		return mPage.save(path, withPgSuffix);

	}

	public boolean save(ZipDataOutputStream out) {
		return mPage.save(out);
	}


	/**
	 * 保存为缩略图位图
	 * 
	 */
	public boolean saveToBitmap(String path, int quality) {
		return ThumbnailUtil.saveThumbnail(this, path, quality, true);
	}


	public boolean load(String path) {
		return load(path, true);
	}

	public boolean load(String path, boolean withPgSuffix) {
		boolean isLoadSuccess = mPage.load(path, withPgSuffix);

		// The cache is repainted only once the view has a width; before layout, onSizeChanged
		// repaints from the loaded nodes.
		if (isLoadSuccess && getWidth() != 0) {
			getCacheBrowser().clearCache();
			getCacheBrowser().saveNodeToHiberCache(mPage.getRootNode());
			postInvalidate();
		}
		
		return isLoadSuccess;
	}

	/**
	 * @param in      the input
	 * @return if loaded     true,false if not
	 */
	public boolean load(ZipDataInputStream in) {
		boolean isLoadSuccess = mPage.load(in);

		// Same repaint rule as the path-based load.
		if (isLoadSuccess && getWidth() != 0) {
			getCacheBrowser().clearCache();
			getCacheBrowser().saveNodeToHiberCache(mPage.getRootNode());
			postInvalidate();
		}
		
		return isLoadSuccess;
	}

}
