/*
 * Extends ListView with a pull-to-refresh header and a load-more footer, both hidden by negative
 * padding equal to the header's measured height. onScroll records whether the list sits at its top
 * or bottom, and only then do touch moves stretch the matching panel by half the finger travel,
 * capped at MAX_HEIGHT. Releasing past three fifths of MAX_HEIGHT sets isRefreshing, holds the
 * panel open and posts finishTask, which hides both panels again after 1500 ms. While isRefreshing
 * is true, touches pass straight to the normal list scrolling.
 */
package com.dortevio.clipvideo.view.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

public class RefreshListView extends ListView implements
        AbsListView.OnScrollListener {

    private final String TAG = "RefreshListView";
    private AbsListView.OnScrollListener mOnScrollListener;
    private View mRefreshHeaderView;

    /**
     * Largest extra padding a drag can add, 150 dp in pixels; set once in initHeaderView.
     */
    private int MAX_HEIGHT = 0;

    /**
     * Both flags are set only in onScroll, from the first and last visible adapter positions.
     */
    private boolean isScrollAtTop;
    private boolean isScrollAtBottom;
    /**
     * Finger Y that drag distance is measured from; it follows every touch while the list is away
     * from both edges.
     */
    private float mLastTouchY;
    /**
     * Negative header height; as top padding it pushes the header fully out of view.
     */
    private int mPaddingTop;
    private int mPaddingBottom;
    /**
     * While true, touches bypass the pull handling; cleared only by finishTask.
     */
    private volatile boolean isRefreshing;
    private View mRefreshFooterView;

    public RefreshListView(Context context) {
        this(context, null);
    }

    public RefreshListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RefreshListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The header and footer are added in the constructor, before any adapter is set.
        initHeaderView();
        setOnScrollListener(this);
    }

    private void initHeaderView() {
        mRefreshHeaderView = createFooterOrHeaderView("下拉刷新");
        mRefreshFooterView = createFooterOrHeaderView("加载更多");
        addHeaderView(mRefreshHeaderView);
        addFooterView(mRefreshFooterView);

        MAX_HEIGHT = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 150, getContext().getResources()
                .getDisplayMetrics());

        // Measures with no width limit and a height of at most MAX_HEIGHT to get the panels'
        // natural height before any layout pass.
        int widthMeasureSpec = MeasureSpec.makeMeasureSpec(0,
                MeasureSpec.UNSPECIFIED);
        int heightMeasureSpec = MeasureSpec.makeMeasureSpec(MAX_HEIGHT,
                MeasureSpec.AT_MOST);
        mRefreshHeaderView.measure(widthMeasureSpec, heightMeasureSpec);
        mRefreshFooterView.measure(widthMeasureSpec, heightMeasureSpec);

        mPaddingTop = mRefreshHeaderView.getMeasuredHeight();
        // For example a 60 px tall header gets top padding -60, hiding it completely.
        mPaddingTop = -mPaddingTop;
        mRefreshHeaderView.setPadding(0, mPaddingTop, 0, 0);

        int measuredHeight = mRefreshHeaderView.getMeasuredHeight();
        // The footer is hidden using the header's measured height, not its own.
        mPaddingBottom = -measuredHeight;
        mRefreshFooterView.setPadding(0, 0, 0, mPaddingBottom);
    }

    private LinearLayout createFooterOrHeaderView(String msg) {
        Context context = getContext();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int padding = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 10, dm);
        int progressBarSize = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 40, dm);

        LinearLayout headerPanel = new LinearLayout(context);
        headerPanel.setLayoutParams(new ListView.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        headerPanel.setOrientation(LinearLayout.HORIZONTAL);
        headerPanel.setBackgroundColor(0x33FF0000);
        headerPanel.setGravity(Gravity.CENTER);

        headerPanel.setAccessibilityDelegate(new View.AccessibilityDelegate());

        ProgressBar progressBar = new ProgressBar(context);
        LinearLayout.LayoutParams progressBarLp = new LinearLayout.LayoutParams(
                progressBarSize, progressBarSize);
        progressBarLp.topMargin = padding;
        progressBarLp.bottomMargin = padding;
        progressBar.setLayoutParams(progressBarLp);

        progressBar.setIndeterminate(true);
        progressBar.setFocusable(true);

        TextView tv = new TextView(context);
        tv.setTextSize(12);
        tv.setText(msg);
        tv.setLayoutParams(new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // The text gets the standard text1 id so it can be found with findViewById.
        tv.setId(android.R.id.text1);

        headerPanel.addView(progressBar);
        headerPanel.addView(tv);

        return headerPanel;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // && binds before ||: away from both edges, or while refreshing, the event only updates
        // mLastTouchY and scrolls normally.
        if (!isScrollAtTop && !isScrollAtBottom || isRefreshing) {
            this.mLastTouchY = ev.getY();
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.mLastTouchY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                startHandlePadding(ev);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                endHandlePadding(ev);
                break;

            default:
                break;
        }
        // Always passes the event on, so the list keeps scrolling during a pull.
        return super.onTouchEvent(ev);
    }

    private boolean endHandlePadding(MotionEvent ev) {
        float y;
        if (isScrollAtTop) {
            // Only half the finger travel counts: a 400 px downward drag gives 200.
            y = (ev.getY() - mLastTouchY) / 2;
            if (y < 0) {
                mRefreshHeaderView.setPadding(0, mPaddingTop, 0, 0);
                return false;
            }
            // With MAX_HEIGHT 300 px the threshold is 300 * 3 / 5 = 180, so that 200 px pull
            // starts refreshing and anything shorter snaps back.
            if (y < MAX_HEIGHT * 3 / 5) {
                mRefreshHeaderView.setPadding(0, mPaddingTop, 0, 0);
            } else {
                isRefreshing = true; //进入刷新状态
                // Keeps the header open by MAX_HEIGHT: with a 60 px header and 300 px limit,
                // padding becomes 240.
                mRefreshHeaderView.setPadding(0, mPaddingTop + MAX_HEIGHT, 0,
                        0);

                // The refreshing state always ends after a fixed 1500 ms, through finishTask.
                mRefreshHeaderView.postDelayed(finishTask, 1500);
            }
        } else if (isScrollAtBottom) {
            // At the bottom an upward drag counts as positive, so Y is subtracted.
            y = (-ev.getY() + mLastTouchY) / 2;
            if (y < 0) {
                return false;
            }
            if (y < MAX_HEIGHT * 3 / 5) {
                mRefreshFooterView.setPadding(0, 0, 0, mPaddingBottom);
            } else {
                isRefreshing = true; //进入刷新状态
                mRefreshFooterView.setPadding(0, 0, 0, MAX_HEIGHT + mPaddingBottom);

                mRefreshFooterView.postDelayed(finishTask, 1500);
            }
        }

        return true;
    }

    /**
     * Ends refreshing and hides both panels, whichever one was opened.
     */
    private final Runnable finishTask = new Runnable() {

        @Override
        public void run() {
            isRefreshing = false;
            mRefreshHeaderView.setPadding(0, mPaddingTop, 0, 0);
            mRefreshFooterView.setPadding(0, 0, 0, mPaddingBottom);
        }
    };

    private boolean startHandlePadding(MotionEvent ev) {
        float y;
        if (isScrollAtTop) {
            y = (ev.getY() - mLastTouchY) / 2;
            if (y < 0) {
                mRefreshHeaderView.setPadding(0, mPaddingTop, 0, 0);
                return false;
            }
            // Caps the pull so padding never grows beyond MAX_HEIGHT past hidden.
            y = Math.min(y, MAX_HEIGHT);
            Log.d(TAG, " deltaY=" + y);
            // The header follows the finger: a 100 px pull with a 60 px header gives padding 40.
            mRefreshHeaderView.setPadding(0, (int) y + mPaddingTop, 0, 0);
            return true;
        } else if (isScrollAtBottom) {
            y = (-ev.getY() + mLastTouchY) / 2;
            if (y < 0) {
                return false;
            }
            y = Math.min(y, MAX_HEIGHT);
            Log.d(TAG, " deltaY=" + y);
            // The footer grows the same way from its hidden bottom padding.
            mRefreshFooterView.setPadding(0, 0, 0, (int) y + mPaddingBottom);
            return true;
        }
        return false;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (mOnScrollListener != null) {
            mOnScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        if (mOnScrollListener != null) {
            mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount,
                    totalItemCount);
        }
        // Header and footer count as list items here, so the top is when the header row is first
        // and the bottom is when the footer row is visible last.
        isScrollAtTop = firstVisibleItem == 0;
        isScrollAtBottom = totalItemCount == firstVisibleItem + visibleItemCount;
        onDatasetChanged();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        onDatasetChanged();
    }

    private void onDatasetChanged() {
        int position = getFirstVisiblePosition() + getHeaderViewsCount();
        ListAdapter adapter = getAdapter();
        if (adapter == null)
            return;
        int count = adapter.getCount();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        onDatasetChanged();
    }

}
