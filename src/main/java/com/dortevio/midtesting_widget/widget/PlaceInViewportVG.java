/*
 * Lays children left to right in rows of a fixed height and starts a new row when the next child
 * would pass mLineWidth; it can also draw a rule under each row. Row height, row width, item gap
 * and child measure width come from dimension resources in init, and the setters can replace them.
 * onMeasure and onLayout walk the children with the same wrap rule. The first sizes the group, and
 * the second places the children and reports the width and height used to OnLayoutCallback. The
 * underline depends on mLineHolder, an empty child view, and on onDraw, which runs only because
 * init calls setWillNotDraw(false).
 */
package com.dortevio.midtesting_widget.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.dortevio.knowledge.R;

/**
 * 从上到下的横向流布局
 * 
 */
public class PlaceInViewportVG extends ViewGroup
{
	private String			TAG			= getClass().getSimpleName();

	// 元素间距
	private int				mItemSpace		= 30;
	// 行高
	private int				mLineHeight		= 0;
	// 行宽
	private int				mLineWidth		= 0;
	// 总高度
	private int				mTotalHeight	= 0;
	private int				measureWidth;
	private int				mStrokeWidth	= 2;
	private Context			mContext		= null;
	private View			mLineHolder		= null;
	private boolean			mDrawUnderLine	= false;
	private Paint			mPaint			= null;
	private OnLayoutCallback	mOnLayoutCallback= null;

	public PlaceInViewportVG(Context context)
	{
		super(context);

		mContext = context;
		init();
	}

	public PlaceInViewportVG(Context context, AttributeSet attrs)
	{

		super(context, attrs);

		mContext	= context;
		init();
	}

	private void init()
	{
		Resources res = getContext().getResources();

		mItemSpace		= res.getDimensionPixelSize(R.dimen.widget_place_viewport_item_space);
		mLineHeight		= res.getDimensionPixelSize(R.dimen.widget_place_viewport_line_h);
		mLineWidth		=  res.getDimensionPixelSize(R.dimen.widget_place_viewport_line_w);
		measureWidth	= res.getDimensionPixelSize(R.dimen.widget_place_viewport_w);
		mStrokeWidth	= res.getDimensionPixelSize(R.dimen.widget_stroke_w_2);

		mPaint		= new Paint();
		mPaint.setStrokeWidth(mStrokeWidth);
		mPaint.setColor(Color.BLACK);
		mPaint.setAntiAlias(true);
		mPaint.setStyle(Style.FILL);

		mLineHolder = new View(mContext);

		mLineHolder.setMinimumHeight(mLineHeight);
		mLineHolder.setMinimumWidth(1);
		// A ViewGroup skips onDraw unless this is cleared, so without it the underlines would
		// never be drawn.
		setWillNotDraw(false);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		int count			= getChildCount();
		int nInsertWidth	= 0;
		int nMeasureWidth	= 100;

		// Height starts at one row before any child is seen and grows by one row per wrap. A group
		// with no children is still measured as zero high below.
		mTotalHeight = mLineHeight;

		for (int i = 0; i < count; i++)
		{
			View child = getChildAt(i);

			child.measure(nMeasureWidth, heightMeasureSpec);

			// Wrap rule: the gap after each item is counted in nInsertWidth. With mLineWidth 300,
			// gap 30 and three children 100 wide, the first two start at 0 and 130, and the third
			// wraps because 260 + 100 > 300.
			if ((nInsertWidth + child.getMeasuredWidth()) > mLineWidth)
			{
				nInsertWidth = 0;

				// The first child never opens a new row, even when it alone is wider than
				// mLineWidth, because row one is already counted.
				if (0 != i)
					mTotalHeight += mLineHeight;
			}

			nInsertWidth += (child.getMeasuredWidth() + mItemSpace);
		}

		if (0 == count)
			setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), 0);
		else
			setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), mTotalHeight);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		int nCount			= getChildCount();
		int nLineStep		= 0;
		int nInsertWidth	= 0;
		View child;

		for (int i = 0; i < nCount; i++)
		{
			child = getChildAt(i);

			// The underline holder and GONE children get no position and do not move the insert
			// point or the row.
			if (null == child || child == mLineHolder || child.getVisibility() == View.GONE)
				continue;

			child.setVisibility(View.VISIBLE);
			child.measure(measureWidth, (b - t));

			if ((nInsertWidth + child.getMeasuredWidth()) > mLineWidth)
			{
				nInsertWidth = 0;

				if (0 != i)
					nLineStep++;
			}

			// Each child is placed at the top of its row, and its own measured height, not
			// mLineHeight, sets its bottom.
			child.layout(nInsertWidth, (mLineHeight * nLineStep), (nInsertWidth + child.getMeasuredWidth()),
					((mLineHeight * nLineStep) + child.getMeasuredHeight()));

			nInsertWidth += (child.getMeasuredWidth() + mItemSpace);
		}

		if (null != mOnLayoutCallback)
			mOnLayoutCallback.layout(this, (nLineStep > 0) ? mLineWidth : nInsertWidth, ((nLineStep + 1) * mLineHeight));
	}

	/**
	 * The three setters only store values; they take effect at the next measure and layout, which
	 * they do not request themselves.
	 */
	public void setLayoutLineHeight(int nLineHeight)
	{
		this.mLineHeight = nLineHeight;
	}

	public void setLayoutLineWidth(int nLineWidth)
	{
		this.mLineWidth = nLineWidth;
	}

	public void setItemSpace(int space)
	{
		mItemSpace = space;
	}

	@Override
	public void removeAllViews()
	{
		super.removeAllViews();

		// While the underline is on, the holder is added back after clearing so it stays a child.
		if (mDrawUnderLine)
			addView(mLineHolder);
	}

	/**
	 * 设置是否在每行底部绘制下划线
	 * 
	 * @param bDraw 是否绘制下划线
	 */
	public void setDragUnderLine(boolean bDraw)
	{
		mDrawUnderLine = bDraw;

		// The holder is added only once, and turning the underline off leaves it attached.
		if (-1 == indexOfChild(mLineHolder))
			addView(mLineHolder);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);

		if (mDrawUnderLine)
		{
			// One rule is drawn for each whole row of the current height, mStrokeWidth above the
			// row's bottom edge; a height of 3 × mLineHeight gives three rules.
			int num = getHeight() / mLineHeight;

			for (int i = 0; i < num; i++)
				canvas.drawLine(0, mLineHeight * (i + 1) - mStrokeWidth, getWidth(), mLineHeight
						* (i + 1) - mStrokeWidth, mPaint);
		}
	}

	public void setOnLayoutCallback(OnLayoutCallback callback)
	{
		mOnLayoutCallback = callback;
	}

	public interface OnLayoutCallback
	{
		public void layout(PlaceInViewportVG view, int width, int height);
	}
}
