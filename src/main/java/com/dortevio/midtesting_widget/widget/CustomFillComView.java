package com.dortevio.midtesting_widget.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.dortevio.arithmetic.CalculatorView;
import com.dortevio.dmplayer.DmplayerView;
import com.dortevio.gameplatform.PrintLog;
import com.dortevio.knowledge.R;
import com.dortevio.mathmodel.MathModelView;
import com.dortevio.midtesting_widget.BitmapUtil;
import com.dortevio.midtesting_widget.Util;
import com.dortevio.midtesting_widget.constant.Constant;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

public class CustomFillComView extends View {

	public static final int MAX_FONTSIZE = 30;
	public static final int CUSTOM_ID = 0;
	public static final int MEDIA_BASE_ID = 2000;
	public static final int FILL_MARK_CONSTOM = 0;
	public static final int FILL_MARK_DRAW = 1;
	Context mContext;
	private static final String TAG = "";

	public int mwidth;
	public int mheight;
	public int mflag;
	private Paint mPaint;
	public Bitmap mBitmap;
	private Canvas mCanvas;
	ArrayList<Util.TagStringInfo> mTagStringInfos;

	private ArrayList<Line> mFillRectLines;
	private String mCurDrawString = null;
	private Bitmap mbmp;
	private int mfontsize;
	private int mPingYinChnHeight;
	private int mLineSpace;
	private LinkedList<LineInfo> mLineInfos;
	private int mCurLineHeigh; // 当前行的高度
	private int mCurLineWidth;
	private ArrayList<Integer> mLineHeights;
	private boolean readyDraw;

	private static final String replaystring = "<answer>|</answer>";

	private static final String textString = "<center>|" + "</center>|"
			+ "<right>|" + "</right>|" + "<uwavy>|" + "</uwavy>|" + "<sup>|"
			+ "</sup>|" + "<sub>|" + "</sub>|" +

			"<b>|" + "</b>|" + "<i>|" + "</i>|" + "<u>|" + "</u>|" + "<udot>|"
			+ "</udot>|" +
			"<font|" + "</font>|" + "<img|" + "</img|" + "<image|" + "</image|"
			+ "<media|" + "<frames";

	private int mMarginTop = 4;
	private int mMarginBottom = 2;
	private int mBoundaryWidth = 1;
	private int mFitWidth = 0;
	private StringBuilder realDrawText;

	public CustomFillComView(Context context) {
		super(context);
		mContext = context;
		mfontsize = getResources().getDimensionPixelOffset(
				R.dimen.widget_question_default_font_size);
		mLineSpace = (int) (mfontsize * 0.5);
		mPingYinChnHeight = mfontsize * 2;
	}

	public CustomFillComView(Context context, String str, int width) {
		super(context);
		mContext = context;
		mCurDrawString = str;
		mwidth = width;
		mfontsize = getResources().getDimensionPixelOffset(
				R.dimen.widget_question_default_font_size);
		mLineSpace = (int) (mfontsize * 0.5);
		mPingYinChnHeight = mfontsize * 2;
		mFillPosInfos = new ArrayList<CustomFillComView.FillPosInfo>();
		mTagStringInfos = new ArrayList<Util.TagStringInfo>();
		mLineInfos = new LinkedList<LineInfo>();
		mFillRectLines = new ArrayList<Line>();
		mLineHeights = new ArrayList<Integer>();

		mPaint = new Paint();
		mPaint.setColor(Color.BLACK); // 正常字的颜色
		mPaint.setAntiAlias(true);
		mPaint.setFilterBitmap(true);
		mPaint.setDither(true);
		mPaint.setStrokeWidth(1.0f);

		mheight = calcComText(str);

		log("" + mwidth + " mheight = " + mheight);
		mflag = 0;

		setMinimumHeight(mheight + mTop + mBottom);
		setMinimumWidth(mwidth + mLeft + mRight);
		if (optDraw) {
			mFillPosInfos.clear();
			DrawTask drawTask = new DrawTask();
			drawTask.execute(str, "0");
		} else {
			readyDraw = true;
			createBitmap();
			drawComText(str);
		}
	}

	@SuppressWarnings("deprecation")
	public void reDrawComView(String str, int width) {
		mCurDrawString = str;
		mwidth = width;	
		Log.v("", "reDrawComView");
		reDrawComView();
	}

	@SuppressWarnings("deprecation")
	public void reDrawComView() {
		if (mCurDrawString == null)
			return;

		if (mFillPosInfos == null)
			mFillPosInfos = new ArrayList<CustomFillComView.FillPosInfo>();
		else
			mFillPosInfos.clear();

		if (mTagStringInfos == null)
			mTagStringInfos = new ArrayList<Util.TagStringInfo>();
		else
			mTagStringInfos.clear();

		if (mLineInfos == null)
			mLineInfos = new LinkedList<LineInfo>();
		else
			mLineInfos.clear();

		if (mLineHeights == null)
			mLineHeights = new ArrayList<Integer>();
		else
			mLineHeights.clear();

		if (mFillRectLines == null)
			mFillRectLines = new ArrayList<Line>();
		else
			mFillRectLines.clear();

		mPaint = null;
		mPaint = new Paint();
		mFitWidth = 0;
		mPaint.setColor(Color.BLACK); // 正常字的颜色
		mPaint.setAntiAlias(true);
		mPaint.setFilterBitmap(true);
		mPaint.setDither(true);
		mPaint.setStrokeWidth(1.0f);
		Log.v("", "calcComText");
		mheight = calcComText(mCurDrawString);
		log("" + mwidth + " mheight = " + mheight);
		mflag = 0;
		setMinimumHeight(mheight + mTop + mBottom);
		setMinimumWidth(mwidth + mLeft + mRight);

		if (optDraw) {
			mFillPosInfos.clear();
			DrawTask drawTask = new DrawTask();
			drawTask.execute(mCurDrawString, "1");
		} else {
			readyDraw = true;
			createBitmap();
			drawComText(mCurDrawString);
			scaleFillPos();
			if (mIsDrawFill && mFillPosInfos != null) {
				for (int i = 0; i < mFillPosInfos.size(); i++) {
					FillPosInfo fillPos = mFillPosInfos.get(i);
					if (fillPos.mark == 0) {
						if (fillPos.id == mCurFillId
								&& fillPos.group == mCurGroupId) {// 与以前的选中填空项相同
																	// 填在这里
							int left = fillPos.x;
							int top = fillPos.y;
							int right = fillPos.x + fillPos.width;
							int bottom = fillPos.y + fillPos.height;
							mFillRectLines.clear();
							mFillRectLines.add(new Line(left, top, right, top));
							mFillRectLines.add(new Line(right, top, right,
									bottom));
							mFillRectLines.add(new Line(right, bottom, left,
									bottom));
							mFillRectLines.add(new Line(left, bottom, left, top));
							invalidate();
							break;
						}
					} else {
						if (i + 1 >= mFillPosInfos.size())
							continue;
						FillPosInfo fillPos2 = mFillPosInfos.get(i + 1);
						if (fillPos.id == fillPos2.id
								&& fillPos.id == mCurFillId
								&& fillPos.group == mCurGroupId) {// 与以前的选中填空项相同
																	// 填在这里
							mFillRectLines = isPointInDrawRect(new Point(
									fillPos.x, fillPos.y), fillPos.x, fillPos.y,
									fillPos2.x, fillPos2.y);
							invalidate();
							break;
						}
					}
				}
			}
		}
	}

	public String getDrawString() {
		return mCurDrawString;
	}
	
	public String getRealDrawString(){
		if (realDrawText != null)
			return realDrawText.toString();
		else
			return null;
	}

	public void setDrawString(String strDraw) {
		mCurDrawString = strDraw;
	}

	public int getFitWidth() {
		boolean opt = true;
		if (opt && containsCenter())
			return mwidth;
		return (int) ((mFitWidth + mfontsize / 3) * getDensity());
	}

	public String parseRedrawString(String lastDrawString, int fillPosID,
			int fillGroupId, int newWidth, int newHeight) {
		ArrayList<Util.SplitStringInfo> splitinfos = Util.obtainSplitStringInfo(
				lastDrawString, '\u000e', '\u0003');
		for (int i = 0; i < splitinfos.size(); i++) {
			Util.SplitStringInfo info = splitinfos.get(i);
			FillPosInfo fillPosInfo = parseFillPosInfo(info.content);
			if (fillPosInfo != null && fillPosInfo.id == fillPosID
					&& fillPosInfo.group == fillGroupId) {
				int mark = fillPosInfo.mark;

				String replacestr = "";
				replacestr += String.valueOf(newWidth) + "," // width
						+ String.valueOf(newHeight) + "," // height
						+ String.valueOf(fillPosID) + "," // id
						+ String.valueOf(fillGroupId) + "," // group
						+ String.valueOf(0) + "";

				if (mark == 0) { // 单填空项
					String strTemp = lastDrawString.substring(0,
							info.startPos);
					strTemp += replacestr;
					strTemp += lastDrawString
							.substring(info.endPos + 1);
					return strTemp;
				} else {
					if (i + 1 >= splitinfos.size())
						continue;
					Util.SplitStringInfo info2 = splitinfos.get(i + 1);
					FillPosInfo fill2 = parseFillPosInfo(info2.content);

					if (fill2 != null && fill2.id == fillPosID
							&& fill2.group == fillGroupId && fill2.mark == 1) {
						String strTemp = lastDrawString.substring(0,
								info.startPos);
						strTemp += replacestr;
						strTemp += lastDrawString
								.substring(info2.endPos + 1);
						return strTemp;
					}
				}
			}
		}
		return null;
	}

	public String parseRedrawString(String lastDrawString, int fillPosID,
			int fillGroupId, String strFillCon) {
		ArrayList<Util.SplitStringInfo> splitinfos = Util.obtainSplitStringInfo(
				lastDrawString, '\u000e', '\u0003');
		for (int i = 0; i < splitinfos.size(); i++) {
			Util.SplitStringInfo info = splitinfos.get(i);
			FillPosInfo fillPosInfo = parseFillPosInfo(info.content);
			if (fillPosInfo != null && fillPosInfo.id == fillPosID
					&& fillPosInfo.group == fillGroupId) {
				int mark = fillPosInfo.mark;
				int dwidth = 1;
				int dheight = 4;
				int newWidth = 1;
				int newHeight = 4;
				String replacestr = "";
				replacestr += String.valueOf(dwidth) + "," // width
						+ String.valueOf(dheight) + "," // height
						+ String.valueOf(fillPosID) + "," // id
						+ String.valueOf(fillGroupId) + "," // group
						+ String.valueOf(1) + ""// mark
						+ strFillCon + ""
						+ String.valueOf(newWidth) + "," // width
						+ String.valueOf(newHeight) + "," // height
						+ String.valueOf(fillPosID) + "," // id
						+ String.valueOf(fillGroupId) + "," // group
						+ String.valueOf(1) + "";// mark

				if (mark == 0) { // 单填空项
					String strTemp = lastDrawString.substring(0,
							info.startPos);
					strTemp += replacestr;
					strTemp += lastDrawString
							.substring(info.endPos + 1);
					return strTemp;
				} else {
					if (i + 1 >= splitinfos.size())
						continue;
					Util.SplitStringInfo info2 = splitinfos.get(i + 1);
					FillPosInfo fill2 = parseFillPosInfo(info2.content);

					if (fill2 != null && fill2.id == fillPosID
							&& fill2.group == fillGroupId && fill2.mark == 1) {
						String strTemp = lastDrawString.substring(0,
								info.startPos);
						strTemp += replacestr;
						strTemp += lastDrawString
								.substring(info2.endPos + 1);
						return strTemp;
					}
				}
			}
		}
		return null;
	}

	public static FillPosInfo parseFillPosInfo(String strInfo) {
		if (strInfo == null || strInfo.length() < 9)
			return null;
		String strs[] = Util.splitStringByCharV2(strInfo, ',');
		if (strs.length > 4) {
			FillPosInfo info = new FillPosInfo();
			info.width = Integer.parseInt(strs[0]);
			info.height = Integer.parseInt(strs[1]);
			info.id = Integer.parseInt(strs[2]);
			info.group = Integer.parseInt(strs[3]);
			info.mark = Integer.parseInt(strs[4]);
			return info;
		}
		return null;
	}

	public void setDrawFill(boolean isDraw) {
		mIsDrawFill = isDraw;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN && mIsDrawFill) {
			int pressX = (int) event.getX();
			int pressY = (int) event.getY();

			if (mFillPosInfos != null) {
				for (int i = 0; i < mFillPosInfos.size(); i++) {
					FillPosInfo fillPos = mFillPosInfos.get(i);
					if (fillPos.mark == 0) {
						if (pressX >= fillPos.x
								&& pressX <= fillPos.x + fillPos.width
								&& pressY >= fillPos.y
								&& pressY <= fillPos.y + fillPos.height) {
							int left = fillPos.x;
							int top = fillPos.y;
							int right = fillPos.x + fillPos.width;
							int bottom = fillPos.y + fillPos.height;
							mFillRectLines.clear();
							mFillRectLines.add(new Line(left, top, right, top));
							mFillRectLines.add(new Line(right, top, right,
									bottom));
							mFillRectLines.add(new Line(right, bottom, left,
									bottom));
							mFillRectLines.add(new Line(left, bottom, left, top));
							invalidate();

							if (mFillFocusListener != null) {
								if (mCurFillId != fillPos.id
										|| mCurGroupId != fillPos.group) {
									mCurFillId = fillPos.id;
									mCurGroupId = fillPos.group;
									mFillFocusListener.onFocusChange(this,
											fillPos.id, fillPos.group);
								}
							}
							break;
						}
					} else {
						if (i + 1 >= mFillPosInfos.size())
							continue;
						FillPosInfo fillPos2 = mFillPosInfos.get(i + 1);
						if (fillPos.id == fillPos2.id
								&& fillPos.group == fillPos2.group) {
							ArrayList<Line> lines = isPointInDrawRect(
									new Point(pressX, pressY), fillPos.x,
									fillPos.y, fillPos2.x, fillPos2.y);
							if (lines != null) {
								mFillRectLines = lines;
								invalidate();

								if (mFillFocusListener != null) {
									if (mCurFillId != fillPos.id
											|| mCurGroupId != fillPos.group) {
										mCurFillId = fillPos.id;
										mCurGroupId = fillPos.group;
										mFillFocusListener.onFocusChange(this,
												fillPos.id, fillPos.group);
									}
								}
								break;
							}
						}
					}
				}
			}
		}
		return super.onTouchEvent(event);
	}

	static public class Point {
		public int x, y;

		public Point(int ax, int ay) {
			x = ax;
			y = ay;
		}
	}

	public ArrayList<Line> isPointInDrawRect(Point p, int lastX, int lastY,
			int curX, int curY) {
		if (mLineHeights == null)
			return null;
		int line1Top = -1;
		int line1Bottom = -1;
		int line2Top = -1;
		int line2Bottom = -1;
		int nextTop = mMarginTop;
		int j;
		for (int i = 0; i < mLineHeights.size(); i++) {
			j = nextTop;
			nextTop += mLineHeights.get(i);
			if (lastY < nextTop) {
				if (line1Top < 0) {
					line1Top = j;
					line1Bottom = nextTop;
				}
			}
			if (curY < nextTop) {
				if (line2Top < 0) {
					line2Top = j;
					line2Bottom = nextTop;
				}
			}
			if (line1Top >= 0 && line2Top >= 0)
				break;
		}

		Rect rect = new Rect();
		if (line1Top == line2Top) {// 在同一行的情况
			rect.left = lastX;
			rect.top = line1Top;
			rect.right = curX;
			rect.bottom = line2Bottom;
			if (rect.contains(p.x, p.y)) {
				ArrayList<Line> lines = new ArrayList<CustomFillComView.Line>();
				lines.add(new Line(lastX, line1Top, curX, line2Top));
				lines.add(new Line(curX, line2Top, curX, line2Bottom));
				lines.add(new Line(curX, line2Bottom, lastX, line1Bottom));
				lines.add(new Line(lastX, line1Bottom, lastX, line1Top));

				return lines;
			}
		} else if (line2Top == line1Bottom && curX <= lastX) { // 上下两行，X的情况，肯定有两个框
			final int mleft = 0, mright = mwidth;
			rect.left = lastX;
			rect.top = line1Top;
			rect.right = mright;
			rect.bottom = line1Bottom;
			boolean bContain = false;
			if (rect.contains(p.x, p.y)) {
				bContain = true;
			} else {
				rect.left = mleft;
				rect.top = line2Top;
				rect.right = curX;
				rect.bottom = line2Bottom;
				if (rect.contains(p.x, p.y)) {
					bContain = true;
				}
			}

			if (bContain) {
				ArrayList<Line> lines = new ArrayList<CustomFillComView.Line>();
				lines.add(new Line(lastX, line1Top, mright, line1Top));
				lines.add(new Line(lastX, line1Top, lastX, line1Bottom));
				lines.add(new Line(lastX, line1Bottom, mright, line1Bottom));
				lines.add(new Line(mleft, line2Top, curX, line2Top));
				lines.add(new Line(curX, line2Top, curX, line2Bottom));
				lines.add(new Line(curX, line2Bottom, mleft, line2Bottom));
				return lines;
			}
		} else {
			final int mleft = 0, mright = mwidth;
			rect.left = mleft;
			rect.top = line1Top;
			rect.right = mright;
			rect.bottom = line2Bottom;
			if (rect.contains(p.x, p.y)) { // 已上下左右四个直线构成矩形
				rect.left = mleft;
				rect.top = line1Top;
				rect.right = lastX;
				rect.bottom = line1Bottom;
				if (rect.contains(p.x, p.y)) { // 占单行的情况
					return null;
				}
				rect.left = curX;
				rect.top = line2Top;
				rect.right = mright;
				rect.bottom = line2Bottom;
				if (rect.contains(p.x, p.y)) { // 占单行的情况
					return null;
				}
				ArrayList<Line> lines = new ArrayList<CustomFillComView.Line>();
				lines.add(new Line(lastX, line1Top, mright, line1Top));
				lines.add(new Line(mright, line1Top, mright, line2Top));
				lines.add(new Line(mright, line2Top, curX, line2Top));
				lines.add(new Line(curX, line2Top, curX, line2Bottom));
				lines.add(new Line(curX, line2Bottom, mleft, line2Bottom));
				lines.add(new Line(mleft, line2Bottom, mleft, line1Bottom));
				lines.add(new Line(mleft, line1Bottom, lastX, line1Bottom));
				lines.add(new Line(lastX, line1Bottom, lastX, line1Top));
				return lines;
			}
		}
		return null;
	}

	static public class Line {
		public int left, top, right, bottom;

		public Line(int aleft, int atop, int aright, int abottom) {
			left = aleft;
			top = atop;
			right = aright;
			bottom = abottom;
		}

		@Override
		public String toString() {
			return "Line [left=" + left + ", top=" + top + ", right=" + right
					+ ", bottom=" + bottom + "]";
		}

	}

	private boolean mIsDrawFill = false;
	private int curTagGroupId = -1;

	public void setTagGroupId(int groupId) {
		curTagGroupId = groupId;
	}

	public ArrayList<Util.TagStringInfo> getTagPosInfos() {
		return mTagStringInfos;
	}

	public List<Util.TagStringInfo> getTagPosInfos(int group) {
		List<Util.TagStringInfo> posInfos = null;
		if (mTagStringInfos != null) {
			for (int i = 0; i < mTagStringInfos.size(); i++) {
				if (mTagStringInfos.get(i).group == group) {
					if (posInfos == null)
						posInfos = new ArrayList<Util.TagStringInfo>();

					posInfos.add(mTagStringInfos.get(i));
				}
			}
		}
		return posInfos;
	}

	public List<FillPosInfo> getFillPosInfosByGroup(int group) {
		List<FillPosInfo> posInfos = null;
		if (mFillPosInfos != null) {
			for (int i = 0; i < mFillPosInfos.size(); i++) {
				if (mFillPosInfos.get(i).group == group) {
					if (posInfos == null)
						posInfos = new ArrayList<CustomFillComView.FillPosInfo>();

					FillPosInfo fillInfo = mFillPosInfos.get(i);
					posInfos.add(fillInfo);
				}
			}
		}
		return posInfos;
	}

	private ArrayList<FillPosInfo> mFillPosInfos;

	public int getRealHeight() {
		return mheight + mTop + mBottom;
	}

	static public class LineInfo {
		public int width;
		public int height;
		public int start;
	}

	public void setLineSpace(int space) {
		mLineSpace = space;
	}

	private int mLeft;
	private int mTop;
	private int mRight;
	private int mBottom;

	public void setViewPadding(int left, int top, int right, int bottom) {
		mLeft = left;
		mTop = top;
		mRight = right;
		mBottom = bottom;
	}

	private static final int mOldTypefaceCharId1 = 30603;
	private static final int mOldTypefaceCharId2 = 609;
	private Rect mDrawRect = new Rect();

	private boolean hasFraction = false;

	public void setHasFraction(boolean isHasFraction) {
		hasFraction = isHasFraction;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (!readyDraw)
			return;

		if (mflag == 0) {
			mDrawRect.left = 0;
			mDrawRect.top = 0;
			mDrawRect.right = mwidth;
			mDrawRect.bottom = mheight;
			Rect srcRect = null;
			if (hasFraction) {
				srcRect = new Rect(mLeft, mTop - 8, mDrawRect.right + mLeft,
						mDrawRect.bottom + mTop - 8);
			} else {
				srcRect = new Rect(mLeft, mTop, mDrawRect.right + mLeft,
						mDrawRect.bottom + mTop);
			}
			if (mBitmap != null && !mBitmap.isRecycled()) {
				canvas.translate(mLeft, mTop);
				canvas.drawBitmap(mBitmap, mDrawRect, mDrawRect, mPaint);
			}
		}

		if (mFillRectLines != null && !mFillRectLines.isEmpty()) {
			int color = mPaint.getColor();
			float width = mPaint.getStrokeWidth();
			mPaint.setColor(Color.BLUE);
			mPaint.setStrokeWidth(mBoundaryWidth);
			int size = mFillRectLines.size();
			for (int i = 0; i < size; i++) {
				Line line = mFillRectLines.get(i);
				canvas.drawLine(line.left, line.top, line.right, line.bottom,
						mPaint);
			}
			mPaint.setColor(color);
			mPaint.setStrokeWidth(width);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(mwidth, mheight);
	}

	int drawComText(String str) {
		mCanvas.scale(getDensity(), getDensity());
		realDrawText = new StringBuilder();
		boolean dg = false;
		if (dg) {
			Random r = new Random();
			mCanvas.drawColor(Color.rgb(r.nextInt(255), r.nextInt(255),
					r.nextInt(255)));
		}
		final int mwidth = (int) (this.mwidth / getDensity());
		if (str == null) {
			return 1;
		}

		str = str.replaceAll(replaystring, "");

		try {
			str = str.replaceAll("&#" + mOldTypefaceCharId1 + ";", Html.fromHtml(
					"&#" + mOldTypefaceCharId1 + ";").toString());
			str = str.replaceAll("&#" + mOldTypefaceCharId2 + ";", Html.fromHtml(
					"&#" + mOldTypefaceCharId2 + ";").toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		final int length = str.length();

		Typeface mTypeface1;
		Typeface mTypeface2;
		Typeface mTypeface3;
		int changeY;
		int curX;
		char curch;
		float[] widths = new float[1];

		mPaint.setTextSize(mfontsize);

		mTypeface1 = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);
		mTypeface2 = Typeface.create(Typeface.DEFAULT, Typeface.BOLD);
		mTypeface3 = Typeface.create(Typeface.DEFAULT, Typeface.ITALIC);

		mPaint.setTypeface(mTypeface1);
		int drawoffset = 0;
		mCurLineWidth = mwidth;

		curX = 0;
		changeY = getDrawBaseLineY(mMarginTop - mLineSpace);

		int udashflag = 0;
		boolean bIngore = false;

		boolean bDrawWavy = false, bCurWaveStop = false;
		int waveStartX = 0, waveEndX = 0, waveY = 0;
		boolean bCenterMark = false, bRightMark = false;

		for (int i = 0; i < length; i++) {
			boolean bfontchage = false;

			if (i >= length)
				break;
			curch = str.charAt(i);
			if (curch == '<') {
				boolean isTextTag = isTagBegin(str, i);
				if (isTextTag) {
					i++;
					if (i >= length)
						break;
					curch = str.charAt(i);
					if (curch == 'b') {
						mPaint.setTypeface(mTypeface2);
						i += 2;
						bfontchage = true;
					} else if (curch == 'i') {
						i++;
						if (i >= length)
							break;
						curch = str.charAt(i);
						if (curch == '>') {
							mPaint.setTypeface(mTypeface3);
							i += 1;
							bfontchage = true;
						} else if (curch == 'm') {
							int starttmp = str.indexOf("=\"", i);
							starttmp += 2;
							int endtmp = starttmp;
							if (starttmp != -1) {
								endtmp = str.indexOf("\"", starttmp);
							}
							String imgtmp = str.substring(starttmp, endtmp);
							int endtmp1 = str.indexOf("\"/>", i);
							int endtmp2 = str.indexOf("", i);
							if (endtmp2 != -1) {
								endtmp1 = Math.min(endtmp1, endtmp2);
							}

							mbmp = null;
							boolean bMathBmp = false;
							if (imgtmp.indexOf("mathml=") != -1) {
								i = endtmp1 + 2;
								continue;
							} else {
								if (endtmp1 + 3 < str.length()) {
									String nextstr = "<img src=\"mathml=";
									int index = str.indexOf(nextstr, endtmp1 + 3);
									if (index == endtmp1 + 3) {
										bMathBmp = true;
									}
								}
							}
							try {
								mbmp = BitmapUtil.createScaleBitmapByMaxWH(
										imgtmp, mwidth, 0);
								if (mbmp != null)
									mbmp.getWidth();
								if (bMathBmp) {
									mbmp = BitmapUtil.createScaleBitmapByMaxWH(
											imgtmp, 120, 60);
								}
							} catch (OutOfMemoryError e) {
								mflag = 1;
								System.out.println("");
							}
							if (mbmp != null) {
								int preX = curX;
								curX += mbmp.getWidth();
								if (curX > mwidth) {
									if (bDrawWavy) {
										bCurWaveStop = false;
										waveEndX = preX;
										waveY = changeY;
										drawTextUnderPath(
												UnderPathType.UWAVY_PATH, waveY
														+ 4, waveStartX,
												waveEndX);
									}
									curX = 0;
									changeY = getDrawBaseLineY(changeY);

									if (bCenterMark) {
										int center = (int) ((mwidth - (mCurLineWidth - curX)) / 2.0f);
										curX = center;
									} else if (bRightMark) {
										curX = mwidth - mCurLineWidth;
									}
									preX = curX;

									if (bDrawWavy)
										waveStartX = preX;

									curX = preX + mbmp.getWidth();
								} else {
									curX = preX + mbmp.getWidth();
								}

								if (mbmp.getHeight() <= 30)
									mCanvas.drawBitmap(mbmp, preX, changeY
											- mbmp.getHeight(), mPaint);
								else
									mCanvas.drawBitmap(mbmp, preX, changeY
											- mbmp.getHeight() + mfontsize / 2,
											mPaint);

								dg = false;
								if (dg) {
									int left = preX;
									int top = changeY - mbmp.getHeight();
									int right = mbmp.getWidth() + left;
									int bottom = mbmp.getHeight() + top;
									mPaint.setStyle(Paint.Style.STROKE);
									mCanvas.drawRect(new Rect(left, top, right,
											bottom), mPaint); // 绘制空心矩形
									mCanvas.drawRect(
											new Rect(0, 0, mbmp.getWidth(), mbmp
													.getHeight()), mPaint);
								}

								if (udashflag == 1) {
									mCanvas.drawCircle(
											preX + mbmp.getWidth() / 2.0f,
											changeY + drawoffset + 5, 2, mPaint);
								}
							}

							if (mbmp != null) {
								mbmp.recycle();
								mbmp = null;
							}
							i = endtmp1 + 3;
							bfontchage = true;
						}
					} else if (curch == 'u') {
						i++;
						if (i >= length)
							break;
						curch = str.charAt(i);
						if (curch == '>') {
							mPaint.setUnderlineText(true);
							i += 1;
							bfontchage = true;
						} else if (curch == 'd') { // udot
							udashflag = 1;
							i += 4;
							bfontchage = true;
						} else if (curch == 'w') { // uwavy
							bDrawWavy = true;
							waveStartX = curX;
							i += 5;
							bfontchage = true;
						}
					} else if (curch == 's') {
						i += 2;
						if (i >= length)
							break;
						curch = str.charAt(i);
						if (curch == 'p') {
							mPaint.setTextSize(mfontsize / 2);
							drawoffset = -(mfontsize / 2);
							i += 2;
							bfontchage = true;
						} else if (curch == 'b') {
							mPaint.setTextSize(mfontsize / 2);
							i += 2;
							drawoffset = +(mfontsize / 2 / 2);
							bfontchage = true;
						}
					} else if (curch == 'f') {
						// font color="#8a8a8a">
						if ((i + 1 <= length)
								&& ('r' == str.charAt(i + 1))) // < frames ...
						{
							final String flagframes = "frames ";
							int tagStart = str.indexOf(flagframes, i);
							int tagEnd = str.indexOf("/>", i);
							String attribute = str.substring(tagStart
									+ flagframes.length(), tagEnd); // get </>
																	// internal
																	// string
							Util.TagStringInfo item = new Util.TagStringInfo();
							item.tag = "frames";
							item.attribute = attribute;
							item.startPos = tagStart - 1;
							item.endPos = tagEnd + 1 + 1;
							item.group = curTagGroupId;

							String flagwidth = "width=\"";
							String flagheight = "height=\"";
							int widthIndex = attribute.indexOf(flagwidth);
							widthIndex += flagwidth.length();
							int heightIndex = attribute.indexOf(flagheight);
							heightIndex += flagheight.length();
							int width = 0, height = 0;
							try {
								width = Integer.parseInt(attribute.substring(
										widthIndex, attribute.indexOf("\"",
												widthIndex)));
								height = Integer.parseInt(attribute.substring(
										heightIndex, attribute.indexOf("\"",
												heightIndex)));
							} catch (NumberFormatException e) {
								e.printStackTrace();
							}
							item.width = width;
							item.height = height;
							item.type = "6";
							mTagStringInfos.add(item);
							i = tagEnd + 1 + 1;
							bfontchage = true;
						} else { // font
							String flag = "#";
							int tmp = str.indexOf(flag, i);
							String ss = str.substring(tmp + 1, tmp + 7);
							int colortmp = Integer.parseInt(ss, 16);
							mPaint.setColor(colortmp);
							mPaint.setAlpha(255);
							i = tmp + 9;
							bfontchage = true; // change paint color
						}
					} else if (curch == 'c') {
						// <center>
						bCenterMark = true;
						int center = (int) ((mwidth + curX - mCurLineWidth) / 2.0f);
						curX = center;
						i += 7;
						bfontchage = true;
					} else if (curch == 'r') {
						// <right>
						bRightMark = true;
						if (curX == 0) {
							curX = mwidth - mCurLineWidth;
						}
						i += 6;
						bfontchage = true;
					} else if (curch == 'm') {
						String mediastr = "media ";
						int tagStart = str.indexOf(mediastr, i);
						int tagEnd = str.indexOf("/>", i);
						String attribute = str.substring(tagStart
								+ mediastr.length(), tagEnd); // get </>
																// internal
																// string
						Util.TagStringInfo item = new Util.TagStringInfo();
						item.tag = "media";
						item.attribute = attribute;
						item.startPos = tagStart - 1;
						item.endPos = tagEnd + 1 + 1;
						item.group = curTagGroupId;

						String flagtype = "type=\"";
						int typeIndex = attribute.indexOf(flagtype);
						typeIndex += flagtype.length();
						String type = attribute.substring(typeIndex,
								typeIndex + 1);
						if (type.equals("3")) {
							String strSearch = "path=\"";
							int pathIndex = attribute.indexOf(strSearch);
							pathIndex += strSearch.length();
							int end = attribute.lastIndexOf("\"");
							String strPath = attribute.substring(pathIndex,
									end);

							DmplayerView playerview = new DmplayerView(mContext);
							playerview.setPath(strPath, 0);
							playerview.measure(0, 0);
							int rawWidth = playerview.getMeasuredWidth();
							int rawHeight = playerview.getMeasuredHeight();
							item.width = rawWidth;
							item.height = rawHeight;
							item.type = type;
						} else if (type.equals("1")) {
							String strSearch = "path=\"";
							int pathIndex = attribute.indexOf(strSearch);
							pathIndex += strSearch.length();
							int end = attribute.lastIndexOf("\"");
							String strPath = attribute.substring(pathIndex,
									end);

							MathModelView mathview = new MathModelView(mContext);
							mathview.setFilePath(strPath);
							mathview.measure(0, 0);
							int rawWidth = mathview.getMeasuredWidth();
							int rawHeight = mathview.getMeasuredHeight();
							item.width = rawWidth;
							item.height = rawHeight;
							item.type = type;
						} else if (type.equals("2")) {
							String strSearch = "path=\"";
							int pathIndex = attribute.indexOf(strSearch);
							pathIndex += strSearch.length();
							int end = attribute.lastIndexOf("\"");
							attribute.substring(pathIndex, end);
							int rawWidth = 269;
							int rawHeight = 175;

							item.width = rawWidth;
							item.height = rawHeight;
							item.type = type;
						} else if (type.equals("5") || type.equals("4")) {
							String strSearch = "content=\"";
							int pathIndex = attribute.indexOf(strSearch);
							pathIndex += strSearch.length();
							int end = attribute.lastIndexOf("\"");
							String strContent = attribute.substring(pathIndex,
									end);

							try {
								CalculatorView calculaView = new CalculatorView(
										mContext);
								calculaView.setFormula(strContent);
								calculaView.measure(0, 0);
								int rawWidth = calculaView.getMeasuredWidth();
								rawWidth += 30;
								int rawHeight = calculaView.getMeasuredHeight();
								item.width = rawWidth;
								item.height = rawHeight;
								item.type = type;
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						int preX = curX;
						if (preX + item.width > mwidth) { // 如果不能在本行放下
							curX = 0;
							changeY = getDrawBaseLineY(changeY);
							if (bCenterMark) {
								int center = (int) ((mwidth - (mCurLineWidth - curX)) / 2.0f);
								curX = center;
							} else if (bRightMark) {
								curX = mwidth - mCurLineWidth;
							}
							item.x = curX;
							item.y = changeY;
							curX += item.width;
						} else {
							item.x = preX;
							item.y = changeY;
							curX += item.width;
							if(type.equals("2")){
								item.y = changeY - item.height;
							}
						}

						mTagStringInfos.add(item);
						i = tagEnd + 1 + 1;
						bfontchage = true;
					} else if (curch == '/') {
						i++;
						if (i >= length)
							break;
						curch = str.charAt(i);
						if (curch == 'b') {
							mPaint.setTypeface(mTypeface1);
							i += 2;
							bfontchage = true;
						} else if (curch == 'i') {
							mPaint.setTypeface(mTypeface1);
							i += 2;
							bfontchage = true;
						} else if (curch == 'u') {
							i++;
							if (i >= length)
								break;
							curch = str.charAt(i);
							if (curch == '>') {
								mPaint.setUnderlineText(false);
								i += 1;
								bfontchage = true;
							} else if (curch == 'd') {
								udashflag = 0;
								i += 4;
								bfontchage = true;
							} else if (curch == 'w') { // uwavy
								bDrawWavy = false;
								bCurWaveStop = false;
								waveEndX = curX;
								waveY = changeY;
								i += 5;
								bfontchage = true;
								drawTextUnderPath(UnderPathType.UWAVY_PATH,
										waveY + 4, waveStartX, waveEndX);
							}
						} else if (curch == 's') {
							i += 2;
							if (i >= length)
								break;
							curch = str.charAt(i);
							if (curch == 'p') {
								mPaint.setTextSize(mfontsize);
								drawoffset = 0;
								i += 2;
								bfontchage = true;
							} else if (curch == 'b') {
								mPaint.setTextSize(mfontsize);
								drawoffset = 0;
								i += 2;
								bfontchage = true;
							}
						} else if (curch == 'f') {
							mPaint.setColor(Color.BLACK);
							i += 5;
							bfontchage = true;
						} else if (curch == 'c') {
							bCenterMark = false;
							i += 7;
							bfontchage = true;
						} else if (curch == 'r') {
							// </right>
							bRightMark = false;
							i += 6;
							bfontchage = true;
						}
					}
				} else {
					++i;
					if (i >= length)
						break;
					curch = str.charAt(i);
				}
			} else if (curch == '(' || curch == '（') {
				if (i + 1 < length && str.charAt(i + 1) == '\u000e'
						&& i + 2 < length && str.charAt(i + 2) == '\u0003') {
					int endtmp = str.indexOf(String.valueOf(new char[]{}), i + 2);
					if (endtmp > -1) {
						String strFillInfo = str.substring(i + 3, endtmp);
						FillPosInfo fillInfo = parseFillPosInfo(strFillInfo);
						if (fillInfo != null) {
							mFillPosInfos.add(fillInfo);
							String srt = String.valueOf(curch);
							mPaint.getTextWidths(srt, widths);
							int paintWidth = (int) Math.ceil(widths[0]);
							curX += paintWidth;
							int preX = curX;
							curX += fillInfo.width;
							log(" nextX = " + curX);
							if (curX > mwidth) { // 如果不能在本行放下
								if (bDrawWavy) {
									bCurWaveStop = true;
									waveEndX = preX;
									waveY = changeY;
								}
								curX = 0;
								changeY = getDrawBaseLineY(changeY);

								if (bCenterMark) {
									int center = (int) ((mwidth - (mCurLineWidth - curX)) / 2.0f);
									curX = center;
								} else if (bRightMark) {
									curX = mwidth - mCurLineWidth;
								}

								curX += paintWidth;
								fillInfo.x = curX;
								fillInfo.y = changeY - fillInfo.height;
								mCanvas.drawText(String.valueOf(curch), 0,
										changeY, mPaint);
								curX += fillInfo.width;
							} else {
								fillInfo.x = preX;
								fillInfo.y = changeY - fillInfo.height;
								mCanvas.drawText(String.valueOf(curch),
										preX - paintWidth, changeY, mPaint);
								curX = preX + fillInfo.width;
							}
							i = endtmp + 2;
							bfontchage = true;

						} else {
							bIngore = true;
						}
					}
				}
			} else if (curch == '\u000e') { // 填空
				if (i + 1 < length && str.charAt(i + 1) == '\u0003') {
					int endtmp = str.indexOf(String.valueOf(new char[]{}), i + 1);
					if (endtmp > -1) {
						String strFillInfo = str.substring(i + 2, endtmp);
						FillPosInfo fillInfo = parseFillPosInfo(strFillInfo);
						if (fillInfo != null) {
							mFillPosInfos.add(fillInfo);
							int preX = curX;
							curX += fillInfo.width;
							if (curX > mwidth) { // 如果不能在本行放下
								if (bDrawWavy) {
									bCurWaveStop = true;
									waveEndX = preX;
									waveY = changeY;
								}
								curX = 0;
								changeY = getDrawBaseLineY(changeY);

								if (bCenterMark) {
									int center = (int) ((mwidth - (mCurLineWidth - curX)) / 2.0f);
									curX = center;
								} else if (bRightMark) {
									curX = mwidth - mCurLineWidth;
								}

								preX = curX;
								curX = preX + fillInfo.width;
								fillInfo.x = preX;
								fillInfo.y = changeY - fillInfo.height;
							} else {
								fillInfo.x = preX;
								fillInfo.y = changeY - fillInfo.height;
								curX = preX + fillInfo.width;
							}
							i = endtmp + 2;
							bfontchage = true;
						} else {
							bIngore = true;
						}
					}

				}
			} else if (curch == '\n' || curch == '\r') {
				if (bDrawWavy) {
					bCurWaveStop = false;
					waveEndX = curX;
					waveY = changeY;
					drawTextUnderPath(UnderPathType.UWAVY_PATH, waveY + 4,
							waveStartX, waveEndX);
				}

				curX = 0;
				changeY = getDrawBaseLineY(changeY);
				if (bCenterMark && !isTagBegin(str, "</center>", i + 1)) {
					int center = (int) ((mwidth - (mCurLineWidth - curX)) / 2.0f);
					curX = center;
				} else if (bRightMark && !isTagBegin(str, "</right>", i + 1)) {
					curX = mwidth - mCurLineWidth;
				}

				if (bDrawWavy)
					waveStartX = curX;

				int nextX = curX + mfontsize;
				++i;
				bfontchage = true;
			} else if (curch == '&' && str.length() > i + 1
					&& str.charAt(i + 1) == '#') {
				// 处理自定义字符
				int endtmp = str.indexOf((int) ';', i);
				if (endtmp == -1) {
					continue;
				}
				if (endtmp + 1 < i) {
					break;
				}
				String trantmp = str.substring(i, endtmp + 1);

				String transtr = Html.fromHtml(trantmp).toString();
				try {
					mPaint.getTextWidths(transtr, widths);
				} catch (Exception e) {
				}
				int nextX = (int) Math.ceil(widths[0]) + curX;
				if (nextX > mwidth) {
					nextX = (int) Math.ceil(widths[0]);
					curX = nextX;
					changeY = getDrawBaseLineY(changeY);
					mCanvas.drawText(transtr, 0, changeY, mPaint);
					if (udashflag == 1) {
						mCanvas.drawCircle((nextX + 0) / 2 + 0,
								changeY + 5, 2, mPaint);
					}
				} else {
					mCanvas.drawText(transtr, curX, changeY, mPaint);

					if (udashflag == 1) {
						mCanvas.drawCircle((nextX - curX) / 2 + curX,
								changeY + 5, 2, mPaint);
					}
					curX = nextX;
				}
				i = endtmp + 1;
				if (i >= length)
					break;
				curch = str.charAt(i);
			}

			if (bfontchage) {
				if (i >= length)
					break;
				curch = str.charAt(i);
			}

			// 判断是否为拼音
			if (checkChnAlpha(curch) && i + 4 < str.length()
					&& str.charAt(i + 1) == '\u000b' && str.charAt(i + 2) == 'D') {
				int end = str.indexOf("", i + 3);
				if (end > 0) {
					String strPingYinContent = str.substring(i + 3, end);
					if (strPingYinContent != null
							&& strPingYinContent.length() < 7) {
						String strCHN = String.valueOf(curch);
						mPaint.getTextWidths(strCHN, widths);
						float chnWidth = (float) Math.ceil(widths[0]);
						float pinyinWidth = getTextWidth(strPingYinContent);
						int paintWidth = getPinyinChnWidth(chnWidth,
								pinyinWidth);
						int preX = curX;
						curX += paintWidth;
						if (curX > mwidth) {
							if (bDrawWavy) {
								bCurWaveStop = true;
								waveEndX = preX;
								waveY = changeY;
							}
							curX = 0;
							changeY = getDrawBaseLineY(changeY);

							if (bCenterMark) {
								int center = (int) ((mwidth - (mCurLineWidth - curX)) / 2.0f);
								curX = center;
							} else if (bRightMark) {
								curX = mwidth - mCurLineWidth;
							}

							preX = curX;
							curX = preX + paintWidth;
						}
						mCanvas.drawText(strCHN, preX
								+ (paintWidth - chnWidth) / 2.0f,
								changeY, mPaint);
						boolean underLine = mPaint.isUnderlineText();
						if (underLine)
							mPaint.setUnderlineText(false);
						Typeface typeCur = mPaint.getTypeface();
						try {
							mPaint.setTypeface(Constant.mOldTypeface);
						} catch (Exception e) {
							e.printStackTrace();
						}
						mCanvas.drawText(strPingYinContent, preX
								+ (paintWidth - pinyinWidth) / 2.0f,
								changeY - mfontsize - 2, mPaint);
						mPaint.setTypeface(typeCur);
						if (underLine)
							mPaint.setUnderlineText(true);

						if (udashflag == 1) {
							mCanvas.drawCircle(preX
									+ (float) paintWidth / 2,
									changeY + drawoffset + 5, 2, mPaint);
						}
						i += strPingYinContent.length() + 4;
						continue;
					}
				}
			}

			if (curch != '<' && curch != '\n' && curch != '\r'
					&& (curch != '\u000e' || i + 1 >= str.length()
							|| str.charAt(i + 1) != '\u0003' || bIngore)) {
				if (isEngAlpah(curch)) {
					// 检测单词长度避免出现单词换行的现象 判断是否需要换行
					int cltmp = 0, clnx = curX, clx = clnx, cli = i;
					while (cltmp == 0 && cli < length) {
						char clch = str.charAt(cli);
						if (isEngAlpah(clch)) {
							mPaint.getTextWidths(String.valueOf(clch), widths);
							clnx = clx + (int) Math.ceil(widths[0]);
							clx = clnx;
							cli++;
						} else {
							if (cli == length - 1) {
								mPaint.getTextWidths(String.valueOf(clch),
										widths);
								clnx = (int) Math.ceil(widths[0]) + clx;
							}
							break;
						}
					}
					if (clnx > mwidth) {// 换到下一行
						if (bDrawWavy) {
							bCurWaveStop = true;
							waveEndX = curX;
							waveY = changeY;
						}
						curX = 0;
						changeY = getDrawBaseLineY(changeY);

						if (bCenterMark) {
							int center = (int) ((mwidth - (mCurLineWidth - curX)) / 2.0f);
							curX = center;
						} else if (bRightMark) {
							curX = mwidth - mCurLineWidth;
						}
						int nextX = mfontsize + curX;
					}
				}

				if (curch == '\t')
					curch = ' ';

				int paintWidth = 0;
				String srt = String.valueOf(curch);
				mPaint.getTextWidths(srt, widths);
				paintWidth = (int) Math.ceil(widths[0]);

				int preX = curX;
				curX += paintWidth;

				if (curX > mwidth) {
					// 进行行尾虚拟换行
					if (bDrawWavy) {
						if (curX > mwidth) {
							bCurWaveStop = true;
							waveEndX = preX;
							waveY = changeY;
						}
					}
					curX = 0;
					changeY = getDrawBaseLineY(changeY);

					if (bCenterMark) {
						int center = (int) ((mwidth - (mCurLineWidth - curX)) / 2.0f);
						curX = center;
					} else if (bRightMark) {
						curX = mwidth - mCurLineWidth;
					}

					preX = curX;
					curX += paintWidth;
				}

				if (bCurWaveStop) {
					drawTextUnderPath(UnderPathType.UWAVY_PATH, waveY + 4,
							waveStartX, waveEndX);
					bCurWaveStop = false;
					waveStartX = preX;
				}

				mCanvas.drawText(srt, preX, changeY + drawoffset, mPaint);
				realDrawText.append(srt);
				if (udashflag == 1) {
					mCanvas.drawCircle((curX - preX) / 2 + preX, changeY
							+ drawoffset + 5, 2, mPaint);
				}
				continue;
			}
			i--;
			bIngore = false;
		}
		return changeY + 2;
	}

	public int getDrawBaseLineY(int currentY) {
		int lineY;
		LineInfo lineInfo = mLineInfos.poll();
		if (lineInfo != null) {
			mCurLineWidth = lineInfo.width;
			lineY = currentY + lineInfo.height;
		} else {
			lineY = currentY + mfontsize + mLineSpace;
		}
		return lineY;
	}

	int calcComText(String str) {
		final int mwidth = (int) (this.mwidth / getDensity());
		if (str == null) {
			return 1;
		}

		str = str.replaceAll(replaystring, "");
		try {
			str = str.replaceAll("&#" + mOldTypefaceCharId1 + ";", Html.fromHtml(
					"&#" + mOldTypefaceCharId1 + ";").toString());
			str = str.replaceAll("&#" + mOldTypefaceCharId2 + ";", Html.fromHtml(
					"&#" + mOldTypefaceCharId2 + ";").toString());
		} catch (Exception e) {
			e.printStackTrace();
		}

		mPaint.setTextSize(mfontsize);
		str = str.replaceAll(replaystring, "");
		Typeface mTypeface1;
		Typeface mTypeface2;
		Typeface mTypeface3;

		mTypeface1 = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);
		mTypeface2 = Typeface.create(Typeface.DEFAULT, Typeface.BOLD);
		mTypeface3 = Typeface.create(Typeface.DEFAULT, Typeface.ITALIC);

		mPaint.setTypeface(mTypeface1);
		final int length = str.length();
		char curch = 0;
		float[] widths = new float[1];
		ChangeUnit chunit = new ChangeUnit();

		chunit.changePos = 0;
		chunit.curX = 0;
		chunit.curLineY = mMarginTop;
		chunit.nextLineY = chunit.curLineY + mfontsize + mLineSpace;
		mCurLineHeigh = mfontsize;

		LineInfo lineInfo = null;
		boolean bIngore = false;
		for (int i = 0; i < length; i++) {
			boolean bfontchage = false;
			if (i >= length)
				break;
			curch = str.charAt(i);
			if (curch == '<') {
				Log.v("",
						"isTagBegin, i = " + i + "; length = " + length
								+ "; str = " + str + "; this = " + this);
				boolean isTextTag = isTagBegin(str, i);
				if (isTextTag) {
					i++;
					if (i >= length)
						break;
					curch = str.charAt(i);
					if (curch == 'b') {
						mPaint.setTypeface(mTypeface2);
						i += 2;
						bfontchage = true;
					} else if (curch == 'i') {
						i++;
						if (i >= length)
							break;
						curch = str.charAt(i);
						if (curch == '>') {
							mPaint.setTypeface(mTypeface3);
							i += 1;
							bfontchage = true;
						} else if (curch == 'm') {
							int starttmp = str.indexOf("=\"", i);
							starttmp += 2;
							int endtmp = starttmp;
							if (starttmp != -1) {
								endtmp = str.indexOf("\"", starttmp);
							}
							String imgtmp = str.substring(starttmp, endtmp);
							int endtmp1 = str.indexOf("\"/>", i);
							int endtmp2 = str.indexOf("", i);
							if (endtmp2 != -1) {
								endtmp1 = Math.min(endtmp1, endtmp2);
							}
							
							if(imgtmp.indexOf("mathml=") != -1){
								i = endtmp1 + 2;
								continue;
							}

							BitmapFactory.Options options = new BitmapFactory.Options();
							options.inJustDecodeBounds = true;
							BitmapUtil.bitmapInJustDecodeBounds(imgtmp, options,
									mwidth, 0);

							calcLineInfo(chunit, options.outWidth,
									options.outHeight, starttmp);
							i = endtmp1 + 3;
							bfontchage = true;
						}
					} else if (curch == 'u') {
						i++;
						if (i >= length)
							break;
						curch = str.charAt(i);
						if (curch == '>') {
							mPaint.setUnderlineText(true);
							i += 1;
							bfontchage = true;
						} else if (curch == 'd') { // udot
							i += 4;
							bfontchage = true;
						} else if (curch == 'w') { // uwavy
							i += 5;
							bfontchage = true;
						}
					} else if (curch == 's') {
						i += 2;
						if (i >= length)
							break;
						curch = str.charAt(i);
						if (curch == 'p') {
							mPaint.setTextSize(mfontsize / 2);
							i += 2;
							bfontchage = true;
						} else if (curch == 'b') {
							mPaint.setTextSize(mfontsize / 2);
							i += 2;
							bfontchage = true;
						}
					} else if (curch == 'f') {
						// <font color="#ff0000" size="23" />
						if ((i + 1 <= length)
								&& ('r' == str.charAt(i + 1))) // < frames ...
						{
							int tagEnd = str.indexOf("/>", i);
							i = tagEnd + 1 + 1;
							bfontchage = true;
						} else {
							String flag = "#";
							int tmp = str.indexOf(flag, i);
							i = tmp + 9;
							bfontchage = true;
						}
					} else if (curch == 'c') {
						// <center>
						i += 7;
						bfontchage = true;
					} else if (curch == 'r') {
						// <right>
						i += 6;
						bfontchage = true;
					} else if (curch == 'm') {
						// <media type="" path=""
						// content="" />
						String strType = "type=\"";
						String strContent = "content=\"";
						String strFontPath = "path=\"";
						String tag = "media";
						String mediastr = "media ";
						String endstr = "/>";

						int tagStart = str.indexOf(mediastr, i);
						int tagEnd = str.indexOf(endstr, i);
						String attribute = str.substring(
								tagStart + mediastr.length(), tagEnd); // get
																		// </>
																		// internal
																		// string
						Util.TagStringInfo item = new Util.TagStringInfo();
						item.tag = tag;
						item.attribute = attribute;
						item.startPos = tagStart - 1;
						item.endPos = tagEnd + 1 + 1;
						item.group = mCurGroupId;

						int typeIndex = attribute.indexOf(strType);
						typeIndex += strType.length();

						String type = attribute.substring(typeIndex,
								typeIndex + 1);
						if (type.equals("3")) {
							int pathIndex = attribute.indexOf(strFontPath);
							pathIndex += strFontPath.length();
							int end = attribute.lastIndexOf("\"");
							String strPath = attribute.substring(pathIndex,
									end);

							DmplayerView playerview = new DmplayerView(mContext);
							playerview.setPath(strPath, 0);
							playerview.measure(0, 0);
							int rawWidth = playerview.getMeasuredWidth();
							int rawHeight = playerview.getMeasuredHeight();
							item.width = rawWidth;
							item.height = rawHeight;
							item.type = type;
						} else if (type.equals("1")) {
							int pathIndex = attribute.indexOf(strFontPath);
							pathIndex += strFontPath.length();
							int end = attribute.lastIndexOf("\"");
							String strPath = attribute.substring(pathIndex,
									end);

							MathModelView mathview = new MathModelView(mContext);
							mathview.setFilePath(strPath);
							mathview.measure(0, 0);
							int rawWidth = mathview.getMeasuredWidth();
							int rawHeight = mathview.getMeasuredHeight();
							item.width = rawWidth;
							item.height = rawHeight;
							item.type = type;
						} else if (type.equals("2")) {
							int pathIndex = attribute.indexOf(strFontPath);
							pathIndex += strFontPath.length();
							int end = attribute.lastIndexOf("\"");
							attribute.substring(pathIndex, end);
							int rawWidth = 269;
							int rawHeight = 175;

							item.width = rawWidth;
							item.height = rawHeight;
							item.type = type;
						} else if (type.equals("5") || type.equals("4")) {
							int pathIndex = attribute.indexOf(strContent);
							pathIndex += strContent.length();
							int end = attribute.lastIndexOf("\"");
							String strContentatt = attribute.substring(
									pathIndex, end);

							try {
								CalculatorView calculaView = new CalculatorView(
										mContext);
								calculaView.setFormula(strContentatt);
								calculaView.measure(0, 0);
								int rawWidth = calculaView.getMeasuredWidth();
								rawWidth += 30;
								int rawHeight = calculaView.getMeasuredHeight();
								item.x = 100;
								item.y = 100;
								item.width = rawWidth;
								item.height = rawHeight;
								item.type = type;
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						calcLineInfo(chunit, item.width, item.height,
								tagStart);
						i = tagEnd + 1 + 1;
						bfontchage = true;
					} else if (curch == '/') {
						i++;
						if (i >= length)
							break;
						curch = str.charAt(i);
						if (curch == 'b') {
							mPaint.setTypeface(mTypeface1);
							i += 2;
							bfontchage = true;
						} else if (curch == 'i') {
							mPaint.setTypeface(mTypeface1);
							i += 2;
							bfontchage = true;
						} else if (curch == 'u') {
							i++;
							if (i >= length)
								break;
							curch = str.charAt(i);
							if (curch == '>') {
								mPaint.setUnderlineText(false);
								i += 1;
								bfontchage = true;
							} else if (curch == 'd') {
								i += 4;
								bfontchage = true;
							} else if (curch == 'w') { // uwavy
								i += 5;
								bfontchage = true;
							}
						} else if (curch == 's') {
							i += 2;
							if (i >= length)
								break;
							curch = str.charAt(i);
							if (curch == 'p') {
								mPaint.setTextSize(mfontsize);
								i += 2;
								bfontchage = true;
							} else if (curch == 'b') {
								mPaint.setTextSize(mfontsize);
								i += 2;
								bfontchage = true;
							}
						} else if (curch == 'f') {
							i += 5;
							bfontchage = true;
						} else if (curch == 'c') {
							i += 7;
							bfontchage = true;
						} else if (curch == 'r') {
							i += 6;
							bfontchage = true;
						}
					}
				} else {
					++i;
					if (i >= length)
						break;
					curch = str.charAt(i);
				}
			} else if (curch == '(' || curch == '（') {
				if (i + 1 < length && str.charAt(i + 1) == '\u000e'
						&& i + 2 < length && str.charAt(i + 2) == '\u0003') {
					int endtmp = str.indexOf(String.valueOf(new char[]{}), i + 2);
					if (endtmp > -1) {
						String strFillInfo = str.substring(i + 3, endtmp);
						FillPosInfo fillInfo = parseFillPosInfo(strFillInfo);
						if (fillInfo != null) {
							String srt = String.valueOf(curch);
							mPaint.getTextWidths(srt, widths);
							int paintWidth = (int) Math.ceil(widths[0]);

							calcLineInfo(chunit, paintWidth
									+ fillInfo.width, fillInfo.height, i);
							i = endtmp + 2;
							bfontchage = true;
						} else {
							bIngore = true;
						}
					}
				}
			} else if (curch == '\u000e') { // 填空
				if (i + 1 < length && str.charAt(i + 1) == '\u0003') {
					int endtmp = str.indexOf(String.valueOf(new char[]{}), i + 1);
					if (endtmp > -1) {
						String strFillInfo = str.substring(i + 2, endtmp);
						FillPosInfo fillInfo = parseFillPosInfo(strFillInfo);
						if (fillInfo != null) {
							calcLineInfo(chunit, fillInfo.width,
									fillInfo.height, i);
							i = endtmp + 2;
							bfontchage = true;
						} else {
							bIngore = true;
						}
					}
				}
			} else if (curch == '\n' || curch == '\r') {
				lineInfo = new LineInfo();
				lineInfo.start = chunit.changePos;
				lineInfo.height = mCurLineHeigh + mLineSpace;
				lineInfo.width = chunit.curX;
				mLineInfos.offer(lineInfo);

				int pos = i + 1;
				chunit.changePos = pos;
				mCurLineHeigh = mfontsize;
				chunit.nextX = mfontsize;
				chunit.curX = 0;
				chunit.curLineY = chunit.nextLineY;
				chunit.nextLineY += mfontsize + mLineSpace;

				++i;
				bfontchage = true;
			} else if (curch == '&' && str.length() > i + 1
					&& str.charAt(i + 1) == '#') {
				// 处理自定义字符
				int endtmp = str.indexOf((int) ';', i);
				if (endtmp == -1) {
					continue;
				}
				if (endtmp + 1 < i) {
					break;
				}
				String trantmp = str.substring(i, endtmp + 1);

				String transtr = Html.fromHtml(trantmp).toString();
				try {
					mPaint.getTextWidths(transtr, widths);
				} catch (Exception e) {
				}
				calcLineInfo(chunit, (int) Math.ceil(widths[0]), mfontsize, i);

				i = endtmp + 1;
				if (i >= length)
					break;
				curch = str.charAt(i);
			}

			if (bfontchage) {
				if (i >= length)
					break;
				curch = str.charAt(i);
			}

			// 判断是否为拼音
			if (checkChnAlpha(curch) && i + 4 < str.length()
					&& str.charAt(i + 1) == '\u000b' && str.charAt(i + 2) == 'D') {
				int end = str.indexOf("", i + 3);
				if (end > 0) {
					String strPingYinContent = str.substring(i + 3, end);
					if (strPingYinContent != null
							&& strPingYinContent.length() < 7) {
						String strCHN = String.valueOf(curch);
						mPaint.getTextWidths(strCHN, widths);
						float chnWidth = (float) Math.ceil(widths[0]);
						float pinyinWidth = getTextWidth(strPingYinContent);
						int paintWidth = getPinyinChnWidth(chnWidth,
								pinyinWidth);
						calcLineInfo(chunit, paintWidth,
								mPingYinChnHeight, i);
						i += strPingYinContent.length() + 4;
						continue;
					}
				}
			}

			if (curch != '<' && curch != '\n' && curch != '\r'
					&& (curch != '\u000e' || i + 1 >= str.length()
							|| str.charAt(i + 1) != '\u0003' || bIngore)) {
				if (isEngAlpah(curch)) {
					// 检测单词长度避免出现单词换行的现象 判断是否需要换行
					int cltmp = 0, clnx = chunit.curX, clx = clnx, cli = i;
					while (cltmp == 0 && cli < length) {
						char clch = str.charAt(cli);
						if (isEngAlpah(clch)) {
							mPaint.getTextWidths(String.valueOf(clch), widths);
							clnx = clx + (int) Math.ceil(widths[0]);
							clx = clnx;
							cli++;
						} else {
							if (cli == length - 1) {
								mPaint.getTextWidths(String.valueOf(clch),
										widths);
								clnx = (int) Math.ceil(widths[0]) + clx;
							}
							break;
						}
					}
					if (clnx > mwidth) {// 换到下一行
						lineInfo = new LineInfo();
						lineInfo.start = chunit.changePos;
						lineInfo.height = mCurLineHeigh + mLineSpace;
						lineInfo.width = chunit.curX;
						mLineInfos.offer(lineInfo);

						int pos = i;
						chunit.changePos = pos;
						mCurLineHeigh = mfontsize;
						chunit.nextX = mfontsize;
						chunit.curX = 0;
						chunit.curLineY = chunit.nextLineY;
						chunit.nextLineY += mfontsize + mLineSpace;
					}
				}

				if (curch == '\t')
					curch = ' ';

				int paintWidth = 0;
				String srt = String.valueOf(curch);
				mPaint.getTextWidths(srt, widths);
				paintWidth = (int) Math.ceil(widths[0]);

				calcLineInfo(chunit, paintWidth, mfontsize, i);
				continue;
			}
			i--;
			bIngore = false;
		}
		lineInfo = new LineInfo();
		lineInfo.start = chunit.changePos;
		lineInfo.height = mCurLineHeigh + mLineSpace;
		lineInfo.width = chunit.curX;
		mLineInfos.offer(lineInfo);

		mLineHeights.clear();
		for (int i = 0; i < mLineInfos.size(); i++) {
			mLineHeights.add((int) (mLineInfos.get(i).height * getDensity()));
		}

		return (int) ((chunit.nextLineY + mMarginBottom) * getDensity());
	}

	public void calcLineInfo(ChangeUnit chunit, int fillWidth,
			int fillHeigh, int i) {
		int mwidth = (int) (this.mwidth / getDensity());
		chunit.nextX = chunit.curX + fillWidth;
		if (chunit.nextX > mwidth) {// 换到下一行
			LineInfo lineInfo = new LineInfo();
			lineInfo.start = chunit.changePos;
			lineInfo.height = mCurLineHeigh + mLineSpace;
			lineInfo.width = chunit.curX;
			mLineInfos.offer(lineInfo);

			int pos = i;
			chunit.changePos = pos;
			mCurLineHeigh = mfontsize;
			chunit.nextX = fillWidth;
			chunit.curX = chunit.nextX;
			chunit.curLineY = chunit.nextLineY;
			chunit.nextLineY += mfontsize + mLineSpace;
			if (chunit.curX > mFitWidth)
				mFitWidth = chunit.curX;
		} else {

			chunit.curX = chunit.nextX;
			if (chunit.curX > mFitWidth)
				mFitWidth = chunit.curX;
		}

		if (fillHeigh > mCurLineHeigh) {
			mCurLineHeigh = fillHeigh;
			chunit.nextLineY = chunit.curLineY + mCurLineHeigh + mLineSpace;
		}
	}

	public class ChangeUnit {
		int changePos;
		int curX;
		int curLineY;
		int nextX;
		int nextLineY;

		public void scale(float data) {
			curX *= data;
			curLineY *= data;
			nextX *= data;
			nextLineY *= data;
		}
	}

	static public enum UnderPathType {
		UWAVY_PATH, DOTTED_LINE_PATH, INVALID_PATH
	}

	private void drawTextUnderPath(UnderPathType type, int ypos, int rightX,
			int leftX) {
		if (type == UnderPathType.UWAVY_PATH) {
			int[] waveoffset = {0, 2, 0, -2};
			int segment = (leftX - rightX) / 2;
			if (segment < 1)
				return;
			Path path = new Path();
			path.moveTo(rightX, ypos);

			int tag = 1;
			while (segment > 1) {
				rightX += 2;
				path.lineTo(rightX, waveoffset[tag % 4] + ypos);
				tag++;
				segment--;
			}
			Paint.Style mStyle = mPaint.getStyle();
			mPaint.setStyle(Paint.Style.STROKE);
			mCanvas.drawPath(path, mPaint);
			mPaint.setStyle(mStyle);
			return;
		}
	}

	public int getPinyinChnWidth(float chnWidth, float pinyinWidth) {
		float pinyinMargin = 4;

		return (int) Math.ceil(Math.max(chnWidth, pinyinWidth)
				+ pinyinMargin * 2);
	}

	public float getTextWidth(String strPinyin) {
		if (strPinyin != null && !strPinyin.isEmpty()) {
			float[] pinyinw = new float[strPinyin.length()];
			mPaint.getTextWidths(strPinyin, pinyinw);
			float pw = 0;
			for (float j : pinyinw) {
				pw += j;
			}
			int pinyinWidth = (int) pw;
			return pinyinWidth;
		} else {
			return 0;
		}
	}

	public interface OnFillFocusChangeListener {
		void onFocusChange(CustomFillComView fillComView, int fillID,
				int fillGroup);
	}

	private int mCurFillId = -1;
	private int mCurGroupId = -1;

	private OnFillFocusChangeListener mFillFocusListener = null;

	public void setFillFocusChangeListener(OnFillFocusChangeListener listener) {
		mFillFocusListener = listener;
	}

	public int getFillCount() {
		if (mFillPosInfos != null)
			return mFillPosInfos.size();
		else
			return 0;
	}

	static public class FillPosInfo {
		public int mark = 0;
		public int x, y;
		public int width;
		public int height;
		public int id;
		public int group;

		public void scale(float scaleX, float scaleY) {
			x *= scaleX;
			y *= scaleY;

			width *= scaleX;
			height *= scaleY;
		}

		public void scale(float data) {
			scale(data, data);
		}

		public static FillPosInfo copy(FillPosInfo src, float data) {
			FillPosInfo pi = new FillPosInfo();
			pi.x = src.x;
			pi.y = src.y;
			pi.width = src.width;
			pi.height = src.height;
			pi.id = src.id;
			pi.group = src.group;
			pi.mark = src.mark;

			pi.scale(data);
			return pi;
		}

		@Override
		public String toString() {
			return "FillPosInfo [x=" + x + "" + y + ", width=" + width
					+ ", height=" + height + "" + id + ", group=" + group
					+ ", mark=" + mark + "]";
		}

	}

	public static boolean checkChnAlpha(char curch2) {
		return (curch2 >= 0x4e00 && curch2 <= 0x9fff);
	}

	static public boolean isEngAlpah(char ch) {
		return (ch >= '0' && ch <= '9') || (ch >= 'A' && ch <= 'Z')
				|| (ch >= 'a' && ch <= 'z') || ch == '.';
	}

	public static boolean isTagBegin(String str, String tag, int begin) {
		if (str != null && begin <= str.length() && begin >= 0 && tag != null) {
			if (tag.length() + begin > str.length())
				return false;
			String tmp = str.substring(begin, tag.length() + begin);
			if (tmp.equals(tag)) {
				return true;
			}
		}
		return false;
	}

	private static boolean isTagBegin(String str, int begin) {
		if (str != null && begin <= str.length() && begin >= 0) {
			Log.v("", "split");
			String[] ss = textString.split("\\|");
			if (ss != null) {
				for (int i = 0; i < ss.length; i++) {
					if (ss[i].isEmpty())
						continue;
					int tmp = str.indexOf(ss[i], begin);
					if (tmp == begin) {
						return true;
					}
				}
			}
		}
		return false;
	}

	private float getDensity() {
		float density = getDisplayMetrics().density;
		return density;
	}

	private DisplayMetrics getDisplayMetrics() {
		final Resources resources = mContext.getResources();
		DisplayMetrics dm = resources.getDisplayMetrics();
		return dm;
	}

	protected static void log(int level, String msg) {
		PrintLog.printLog("CustomFillComView", msg, level);
	}

	protected static void log(String msg) {
		log(1, msg);
	}

	private void scaleFillPos() {
		if (mFillPosInfos != null) {
			float density = getDensity();
			for (FillPosInfo fp : mFillPosInfos)
				fp.scale(density);
		}
	}

	class DrawTask extends AsyncTask<Object, Integer, Object> {
		public DrawTask() {
			readyDraw = false;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			log(" onPostExecute = ");
			readyDraw = true;
			invalidate();
		}

		@Override
		protected Object doInBackground(Object... params) {
			createBitmap();
			
			final String text = (String) params[0];
			final boolean reDraw = "1".equalsIgnoreCase(params[1].toString());
			log(" reDraw = " + reDraw);
			drawComText(text);
			if (reDraw) {
				scaleFillPos();
				if (mIsDrawFill && mFillPosInfos != null) {
					for (int i = 0; i < mFillPosInfos.size(); i++) {
						FillPosInfo fillPos = mFillPosInfos.get(i);
						if (fillPos.mark == 0) {
							if (fillPos.id == mCurFillId
									&& fillPos.group == mCurGroupId) {// 与以前的选中填空项相同
																		// 填在这里
								int left = fillPos.x;
								int top = fillPos.y;
								int right = fillPos.x + fillPos.width;
								int bottom = fillPos.y + fillPos.height;
								mFillRectLines.clear();
								mFillRectLines.add(new Line(left, top, right,
										top));
								mFillRectLines.add(new Line(right, top, right,
										bottom));
								mFillRectLines.add(new Line(right, bottom, left,
										bottom));
								mFillRectLines.add(new Line(left, bottom, left,
										top));
								break;
							}
						} else {
							if (i + 1 >= mFillPosInfos.size())
								continue;
							FillPosInfo fillPos2 = mFillPosInfos.get(i + 1);
							if (fillPos.id == fillPos2.id
									&& fillPos.id == mCurFillId
									&& fillPos.group == mCurGroupId) {// 与以前的选中填空项相同
																		// 填在这里
								mFillRectLines = isPointInDrawRect(new Point(
										fillPos.x, fillPos.y), fillPos.x,
										fillPos.y, fillPos2.x, fillPos2.y);
								break;
							}
						}
					}
				}
			}
			return null;
		}
	}

	private boolean optDraw = false;

	private void createBitmap() {
		if (mBitmap != null) {
			int w = mBitmap.getWidth();
			int h = mBitmap.getHeight();
			if (w >= mwidth && h >= mheight) {
				mBitmap.eraseColor(Color.TRANSPARENT);
			} else {
				mBitmap.recycle();
				mBitmap = null;
			}
		}

		if (mBitmap == null) {
			mBitmap = Bitmap.createBitmap(mwidth, mheight,
					Bitmap.Config.ARGB_4444);
		}

		mCanvas = new Canvas(mBitmap);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		log("onDetachedFromWindow");

		if (mBitmap != null) {
			mBitmap.recycle();
			mBitmap = null;
		}
	}

	public int getRealFitWidth() {
		if (containsCenter())
			return mwidth;
		return (int) (mFitWidth * getDensity());
	}

	private boolean containsCenter() {
		if (mCurDrawString.contains("<center>")) {
			return true;
		} else {
			return false;
		}
	}
}
