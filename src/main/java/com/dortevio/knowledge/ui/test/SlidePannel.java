/*
 * Builds a three-column drill-down menu. A top-level list, a second column and a third column are
 * laid side by side with fixed gaps. Clicking a top item refills the second column with that
 * item's children, slides it in and hides the third. Clicking a non-leaf in the second column
 * fills the third, and a leaf or any third-column item goes to LeafClk. Horizontal drags move the
 * rightmost visible column with the finger, then either fling it off to the right or spring it
 * back. setSubject must precede setAdpter, and both setAdpter and setMenuData need the ListViews
 * found in onFinishInflate.
 */
package com.dortevio.knowledge.ui.test;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dortevio.knowledge.R;
import com.dortevio.knowledge.domain.MenuInfo;
import com.dortevio.textpage.text.Html;

import java.util.ArrayList;
import java.util.List;

/**
 * Satisfies MenuListAdapter.SelectFace by exposing the second-column selection through getTwoSel;
 * setAdpter registers this panel with the second-column adapter only.
 */
public class SlidePannel extends ViewGroup implements MenuListAdapter.SelectFace {

    private static final String TAG = "SlidePannel";
    /**
     * Columns are looked up by id in onFinishInflate and later cast to ListView, so the layout
     * must supply ListViews with the ids menu, leftcontent and rightcontent.
     */
    private View mMenuView = null;
    private View mLeftContentView = null;
    private View mRightContentView = null;
    /**
     * Column dragged in the current gesture, chosen by findTouchingView; null when nothing is
     * being dragged, and cleared on every ACTION_UP.
     */
    private View mTouchingView = null;
    private MenuListAdapter twoadapter;
    private MenuListAdapter threeadapter;
    private MenuOneAdp oneadapter;
    /**
     * X of the last ACTION_DOWN; a drag's translation is measured from this point, not from the
     * previous event.
     */
    private int mXdown = 0;
    /**
     * X of the previous move event, used to work out the per-event step stored in mLastDelta.
     */
    private int mXmove = 0;
    /**
     * Signed step of the last move that changed x; ACTION_UP dismisses a column only if this is
     * positive, meaning the finger was still moving right.
     */
    private int mLastDelta = 0;
    private int mTouchSlop = 0;
    /**
     * MenuOneAdp reads this list directly, so setMenuData must run before the first column is
     * drawn.
     */
    private List<MenuInfo> topList;
    /**
     * Adapter position of the highlighted first-column row, or -1; MenuOneAdp.getView consults it
     * so recycled rows get the right highlight.
     */
    private int oneSelectPos=-1;
    /**
     * Adapter position of the highlighted non-leaf second-column row, or -1; reset when the first
     * column changes or a leaf is clicked.
     */
    private int twoSelectPos=-1;
    /**
     * Passed to both MenuListAdapter constructors, so it must be set through setSubject before
     * setAdpter runs.
     */
    private String msub;
    private String mStage;
    /**
     * Receives leaf clicks through toKnow; while null, those clicks are only logged.
     */
    private LeafClk leafClk;
    
    public interface LeafClk{
    	public void onLeafClk(MenuInfo info);
    }
    public void setLeafClk(LeafClk cl){
    	leafClk=cl;
    }
    public SlidePannel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Minimum horizontal travel, in pixels, before a touch counts as a drag in both touch
        // handlers.
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }
    /**
     * Creates the second- and third-column adapters and attaches the one shared click listener to
     * all three lists; the first column gets its adapter only in setMenuData.
     */
    public void setAdpter(){
    	
    	twoadapter=new MenuListAdapter(msub, getContext(), MenuListAdapter.MenuType.Menu_TWO,mStage);
    	twoadapter.setSlideSel(this);
    	threeadapter=new MenuListAdapter(msub, getContext(), MenuListAdapter.MenuType.Menu_Three,mStage);
    	ListView lv=(ListView)mMenuView;
    	lv.setOnItemClickListener(mOnItemClickListener);
    	lv=(ListView)mLeftContentView;
    	lv.setAdapter(twoadapter);
    	lv.setOnItemClickListener(mOnItemClickListener);
    	lv=(ListView)mRightContentView;
    	lv.setAdapter(threeadapter);
    	lv.setOnItemClickListener(mOnItemClickListener);
    }
    /**
     * Each call builds a fresh first-column adapter over the new list; selection state is left
     * unchanged.
     */
    public void setMenuData(List<MenuInfo> mlist){
    	topList=mlist;
    	ListView lv=(ListView)mMenuView;
    	oneadapter=new MenuOneAdp(getContext());
    	lv.setAdapter(oneadapter);
    	
    	
    }
    public int getSlidePannelCount(){
		if(topList==null){
			return 0;
		}
    	return topList.size();
    }
    /**
     * First-column adapter backed by topList; each row is inflated from menuitem_layout and given
     * the fixed width onewid.
     */
    class MenuOneAdp extends BaseAdapter{
    	private Context cc;
    	/**
    	 * Set to R.id.item_text the first time a row is inflated; getView finds the label by this
    	 * id.
    	 */
    	private int id_2;
    	/**
    	 * Row width taken from the slide_menutwo_wid dimension and applied to rows that have no
    	 * layout params.
    	 */
    	private int onewid;
    	public MenuOneAdp(Context context) {
			cc=context;
			onewid=cc.getResources().getDimensionPixelSize(R.dimen.slide_menutwo_wid);
		}

		@Override
		public int getCount() {
			return topList.size();
		}

		@Override
		public Object getItem(int position) {
			
			return topList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0; the click listener looks items up by position instead.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v=null;
			if(convertView==null){
				
				v=createItemV();
				
			}else{
				v=convertView;
			}
			TextView tv=(TextView)v.findViewById(id_2);
			tv.setText(Html.fromHtml(topList.get(position).getName()));
			// Reapplied on every bind so a recycled row does not keep the highlight of the
			// position it showed before.
			updateArrowItem(oneSelectPos==position, v);
			// Rows inflated with a null root carry no layout params, so an AbsListView width of
			// onewid with wrap-content height is attached here.
			if(v.getLayoutParams()==null){
				Log.d(TAG, "===getLayoutParams====null");
			    AbsListView.LayoutParams params = new AbsListView.LayoutParams(onewid,
			            ViewGroup.LayoutParams.WRAP_CONTENT);
			    v.setLayoutParams(params);
			}
			return v;
		}
    	private View createItemV(){
    		
    		View v=LayoutInflater.from(getContext()).inflate(R.layout.menuitem_layout, null);
    		
    		id_2=R.id.item_text;
    		
    		return v;
    	}
    }

    public SlidePannel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidePannel(Context context) {
        this(context, null);
    }

    /**
     * Gives the menu and left columns their layout-param widths as exact sizes and the right
     * column whatever width is left after two gaps. Every child gets an exact height 30px below
     * the panel's. The checks nest, so the right column is measured only when both other columns
     * exist.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        Log.d("know_debug", "SlidePannel==11=="+height);
        // children get 30px less height than the panel itself
        int heightnew= height-30;
        Log.d("know_debug", "SlidePannel==22=="+heightnew);
        int heightMeasureSpecNew = MeasureSpec.makeMeasureSpec(heightnew, MeasureSpec.EXACTLY);
        if (null != mMenuView) {
            ViewGroup.LayoutParams lp = mMenuView.getLayoutParams();
            // A column's layout width is used directly as an exact pixel size, so the layout must
            // give it a fixed width.
            int wms = MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY);
            mMenuView.measure(wms, heightMeasureSpecNew);
            Log.d("know_debug", "SlidePannel==mMenuView=height="+mMenuView.getMeasuredHeight());
            if (null != mLeftContentView) {
                ViewGroup.LayoutParams lpLeft = mLeftContentView.getLayoutParams();
                wms = MeasureSpec.makeMeasureSpec(lpLeft.width, MeasureSpec.EXACTLY);
                mLeftContentView.measure(wms, heightMeasureSpecNew);
                Log.d("know_debug", "SlidePannel==mLeftContentView=height="+mLeftContentView.getMeasuredHeight());
                if (null != mRightContentView) {
                    // right column takes the remaining width
                    int widAll = width
                            - mMenuView.getMeasuredWidth()
                            - mLeftContentView.getMeasuredWidth()
                            - 2 * getContext().getResources().getDimensionPixelSize(R.dimen.slidepannel_adaper_scale_width)
                            ;
                    // For example, 1280 wide with menu 200, left 300 and gaps of 10 gives 760.
                    wms = MeasureSpec.makeMeasureSpec(widAll, MeasureSpec.EXACTLY);
                    mRightContentView.measure(wms, heightMeasureSpecNew);
                    Log.d("know_debug", "SlidePannel==mRightContentView=height="+mRightContentView.getMeasuredHeight());
                }
            }
        }
        // The panel takes the full spec size in any measure mode; only its children are shortened.
        setMeasuredDimension(width, height);
    }

    /**
     * Places the columns left to right from the left padding, each starting one gap after the
     * previous right edge, all at the top padding with their measured heights. A GONE column is
     * skipped along with every column to its right.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    	
    	// Both gaps read the same dimension, matching the two gaps that onMeasure subtracts from
    	// the right column's width.
    	int CongDian_right_01 = getContext().getResources().getDimensionPixelSize(R.dimen.slidepannel_adaper_scale_width);
    	int CongDian_right_02 = getContext().getResources().getDimensionPixelSize(R.dimen.slidepannel_adaper_scale_width);
        int childLeft = this.getPaddingLeft();
        int childRight = this.getMeasuredWidth() - this.getPaddingRight();
        int childTop = this.getPaddingTop();
        int i=getMeasuredHeight() - this.getPaddingBottom();
        if (null != mMenuView) {
            int width = mMenuView.getMeasuredWidth();
            int left = childLeft;
            mMenuView.layout(left, childTop, left + width, childTop+ mMenuView.getMeasuredHeight());
            if (null != mLeftContentView && mLeftContentView.getVisibility() != View.GONE) {
               left = left + width+0+CongDian_right_01;
                width = mLeftContentView.getMeasuredWidth();
                mLeftContentView.layout(left, childTop, left + width, childTop+mLeftContentView.getMeasuredHeight());
                if (null != mRightContentView && mRightContentView.getVisibility() != View.GONE) {
                    left = left + width+0+CongDian_right_02;
                    width = mRightContentView.getMeasuredWidth();
                    // The right edge is pinned to childRight rather than left plus measured width,
                    // so both gaps come out of the right column. With no padding, width 1280, menu
                    // 200, gap 10 and left 300, it is measured 760 wide and laid out from 520 to
                    // 1280, which is 760.
                    mRightContentView.layout(left, childTop, childRight, childTop+ mRightContentView.getMeasuredHeight());
                }
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Views are cached once after inflation; every other method works on these references.
        mMenuView = findViewById(R.id.menu);
        mLeftContentView = findViewById(R.id.leftcontent);
        mRightContentView = findViewById(R.id.rightcontent);
    }

    /**
     * Animates translationX from its current value to 100px past the panel's right edge,
     * accelerating. Example: panel width 1280 and view left 520 give an end of 860, which puts the
     * view's left edge at 1380.
     */
    private void runDisappearAnimation(final View v, long duration, Animator.AnimatorListener listener) {
        int end_transx = this.getWidth()- v.getLeft()+100;
        int start_transx = (int) v.getTranslationX();
        ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(
        		v, 
        		PropertyValuesHolder.ofFloat("translationX", start_transx, end_transx));
        anim.setDuration(duration);
        anim.setInterpolator(new AccelerateInterpolator());
        if (null != listener) {
            anim.addListener(listener);
        }
        anim.start();
    }

    private void runAppearAnimation(View v, long duration, Animator.AnimatorListener listener) {
        // Starts from the same off-screen offset whatever the current translation is, then
        // decelerates to 0.
        int start_transx = this.getWidth()- v.getLeft()+100;
        ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(
        		v, 
        		PropertyValuesHolder.ofFloat("translationX", start_transx, 0));
        anim.setDuration(duration);
        anim.setInterpolator(new DecelerateInterpolator());
        if (null != listener) {
            anim.addListener(listener);
        }
        anim.start();
    }

    // Slides the column out (if shown), refills it, then slides it back in.
    private void updateContent(
    		final View v, 
    		boolean animate, final long duration, final OnContentUpdateListener content_listener) {
        // When animating a visible column, it slides out over duration minus 100 ms and its
        // content is replaced in onAnimationEnd. The slide-in is posted so it starts after the end
        // callbacks return.
        if (animate) {
            if (View.VISIBLE == v.getVisibility())  {
                runDisappearAnimation(v, duration-100, new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        content_listener.onContentUpdate(v);
                        post(new Runnable() {
                            @Override
                            public void run() {
                        		runAppearAnimation(v, duration, null);
                            }
                        });
                    }
                });
            } else {
            	// A hidden column is refilled at once because there is nothing on screen to
            	// animate away.
            	content_listener.onContentUpdate(v);
            	float a=v.getTranslationX();
            	
            	// Moving the column 1px off zero makes canRunAnimator report busy, so clicks are
            	// ignored until the delayed appear animation brings it back to 0.
            	v.setTranslationX(a+1);
            	postDelayed(new Runnable() {
                    @Override
                    public void run() {
                    	// The column becomes visible just as the slide-in begins, 300 ms later.
                    	v.setVisibility(View.VISIBLE);
                		runAppearAnimation(v, duration, null);
                    }
                },300);
            }
        } else {
            // Without animation, the column is shown and filled immediately.
            v.setVisibility(VISIBLE);
            content_listener.onContentUpdate(v);
        }
    }

    public interface OnContentUpdateListener {
        public void onContentUpdate(View content_view);
    }

    /**
     * Fills the third column with the children of the clicked item; with a duration of 300, any
     * slide-out takes 200 ms.
     */
    private void updateRightContent(MenuInfo cc) {
    	final MenuInfo parent=cc;
        updateContent(mRightContentView, true, 300, new OnContentUpdateListener() {
            @Override
            public void onContentUpdate(View content_view) {
                int count = parent.getChildCount();
                List<MenuInfo> mlist=new ArrayList<MenuInfo>();
                for (int j = 0; j < count; j++) {
                	mlist.add(parent.getChildAt(j));
                }
               // Replaces the third column's items with the new children.
               threeadapter.clear();
               threeadapter.addAll(mlist);
               ListView lv=(ListView)content_view;
               // The list's adapter is threeadapter, set in setAdpter, so this notify redraws the
               // new children.
               BaseAdapter a=(BaseAdapter)lv.getAdapter();
               a.notifyDataSetChanged();
             // Scrolls back to the top so a new list never opens at the old scroll position.
             lv.setSelection(0);
            }
        });
    }
    /**
     * Flies the third column out in 150 ms while the second column is refilled with the top item's
     * children through updateContent.
     */
    private void updateLeftContent(MenuInfo cc) {
    	final MenuInfo parent=cc;
    	
        if (mRightContentView.getVisibility() == View.VISIBLE) {
            runDisappearAnimation(mRightContentView, 150, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // Hiding it and resetting translationX lets canRunAnimator pass again, and the
                    // next updateRightContent takes the hidden-column path.
                    mRightContentView.setVisibility(View.INVISIBLE);
                    mRightContentView.setTranslationX(0);
                }
            });
        }
        
    	
    	
        updateContent(mLeftContentView, true, 300, new OnContentUpdateListener() {
            @Override
            public void onContentUpdate(View content_view) {
                int count = parent.getChildCount();
                List<MenuInfo> mlist=new ArrayList<MenuInfo>();
                for (int j = 0; j < count; j++) {
                	mlist.add(parent.getChildAt(j));
                	 Log.d("know_debug", "===two child=="+parent.getChildAt(j).getName());
                }
                twoadapter.clear();
                twoadapter.addAll(mlist);
                ListView lv=(ListView)content_view;
                BaseAdapter a=(BaseAdapter)lv.getAdapter();
                a.notifyDataSetChanged();
                lv.setSelection(0);
            }
        });
    }
   

    // Only react to clicks while no column is sliding.
    private boolean canRunAnimator(){
        return mRightContentView.getTranslationX() == 0&&mLeftContentView.getTranslationX() == 0;
    }
    /**
     * Selected rows get the select text colour and arrow level 2, others the normal colour and
     * level 1. A null view is ignored, which happens when getChildAt is given a row scrolled off
     * screen. The row layout must contain item_circle, which is always hidden.
     */
    private void updateArrowItem(boolean select,View v){
    	if(v!=null){
    		TextView tv=(TextView)v.findViewById(R.id.item_text);
    		ImageView iv=(ImageView)v.findViewById(R.id.item_arrow);
    		Resources res=getContext().getResources();
    		int color=select?R.color.menuitem_txt_color_select:R.color.menuitem_txt_color_normal;
    		if(tv!=null){
    			tv.setTextColor(res.getColor(color));
    		}
    		if(iv!=null){
    			
    			iv.setImageLevel(select?2:1);
    		}
	    	View viewc=v.findViewById(R.id.item_circle);
	    	viewc.setVisibility(View.GONE);
    	}
    	
    }
    /**
     * One listener serves all three lists and branches on which list was clicked.
     */
    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Object obj = parent.getItemAtPosition(position);
            
            // Clicks are dropped while either column is sliding or dragged, because both must sit
            // at translation 0.
            if(!canRunAnimator()){
            	return;
            }
            
            if(parent==mLeftContentView){
            	MenuInfo t=(MenuInfo)parent.getItemAtPosition(position);
            	// For a leaf, the previous second-column highlight is cleared and the third column
            	// hidden only if a non-leaf was selected; the item is then reported.
            	if(t.isLeaf()){
            		if(twoSelectPos>=0){
            			ListView lv=(ListView)mLeftContentView;
            			// Subtracting the first visible position turns an adapter position into a
            			// child index; selected 7 with first visible 5 gives child 2.
            			updateArrowItem(false, lv.getChildAt(twoSelectPos-lv.getFirstVisiblePosition()));
            			mRightContentView.setVisibility(View.INVISIBLE);
            		}
            		twoSelectPos=-1;
            		toKnow(t);
            	}else{
            		ListView lv=(ListView)mLeftContentView;
            		int firstDPos=lv.getFirstVisiblePosition();
            		if(twoSelectPos>=0){
            			View v=lv.getChildAt(twoSelectPos-firstDPos);
            			updateArrowItem(false, v);
            		}
            		// The new highlight is set directly on the visible row, and twoSelectPos lets
            		// rebinds repeat it through the adapter.
            		View v=lv.getChildAt(position-firstDPos);
            		updateArrowItem(true, v);
            		twoSelectPos=position;
            		 
            		updateRightContent(t);
            	
            	}
            }else if(parent==mMenuView){
            	ListView lv=(ListView)mMenuView;
        		int firstDPos=lv.getFirstVisiblePosition();
        		// Clears the old top-level highlight; twoSelectPos is reset because the second
        		// column is about to be refilled.
        		if(oneSelectPos>=0){
        			View v=lv.getChildAt(oneSelectPos-firstDPos);
        			updateArrowItem(false, v);
        		}
        		View v=lv.getChildAt(position-firstDPos);
        		updateArrowItem(true, v);
            	MenuInfo mmm=(MenuInfo)parent.getItemAtPosition(position);
            	oneSelectPos=position;
            	twoSelectPos=-1;
            	updateLeftContent(mmm);
            	
            }else 
            if(parent==mRightContentView){
            	// Third-column items are reported as leaves without an isLeaf check.
            	MenuInfo mmm=(MenuInfo)parent.getItemAtPosition(position);
               toKnow(mmm);
            }else{
            	Log.e("know_error", "SlidePannel==parent error==");
            }
            
        }
    };

    /**
     * Compares only the horizontal extent of the view's hit rectangle, exclusive at both edges; y
     * is ignored.
     */
    private boolean contains(View v, int x) {
        Rect rect = new Rect();
        v.getHitRect(rect);
        if (rect.left < x && rect.right > x) {
            return true;
        }
        return false;
    }
    /**
     * Logs the item and forwards it to leafClk when one is set.
     */
    protected void toKnow(MenuInfo mmm) {
    	Log.d(TAG, "====tokk==="+mmm.getName());
    	if(leafClk!=null){
    		leafClk.onLeafClk(mmm);
    	}
	}

	/**
	 * The right column has priority whenever visible. If it is visible but x misses it, null is
	 * returned without trying the left column. The menu column is never dragged.
	 */
	private View findTouchingView(int x) {
        View v = null;
        if (null != mRightContentView && mRightContentView.getVisibility() == View.VISIBLE) {
            if (contains(mRightContentView, x)) {
                v = mRightContentView;
            }
        } else if (null != mLeftContentView && mLeftContentView.getVisibility() == View.VISIBLE) {
            if (contains(mLeftContentView, x)) {
                v = mLeftContentView;
            }
        }
        return v;
    }

    /**
     * Claims the gesture from the children once horizontal travel from the down point exceeds the
     * slop. It claims it even when no column lies under that point, in which case onTouchEvent
     * moves nothing.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercepted = false;
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
            	
                // Recorded here because after interception this view never receives the DOWN event
                // itself.
                mXdown = (int) ev.getX();
                break;
            case MotionEvent.ACTION_UP:
                mTouchingView = null;
                break;
            case MotionEvent.ACTION_MOVE:
                mXmove = (int) ev.getX();
                if (Math.abs(mXdown - mXmove) > mTouchSlop) {
                    intercepted = true;
                    mTouchingView = findTouchingView(mXdown);
                }
                break;
            default:
                break;
        }
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean handled = false;
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                handled = true;
                // Setting both to the down point makes the first move step relative to where the
                // finger landed.
                mXmove = mXdown = (int) ev.getX();
                break;
            case MotionEvent.ACTION_UP:
                handled = true;
                final int x = (int) ev.getX();
                if (null != mTouchingView) {
                    // a far enough swipe to the right dismisses the column, otherwise it springs back
                    if (mLastDelta > 0 && x - mXdown > 0) {
                        boolean toPop = false;
                        int deltaX = 0;
                        // mTouchingView is always the left or right column here, and both read the
                        // same threshold dimension.
                        if (mTouchingView == mLeftContentView) {
                            deltaX = getContext().getResources().getDimensionPixelSize(R.dimen.slidepannel_scroll_distance);
                        } else if (mTouchingView == mRightContentView) {
                            deltaX = getContext().getResources().getDimensionPixelSize(R.dimen.slidepannel_scroll_distance);
                        }
                        if (x - mXdown >= deltaX) {
                            toPop = true;
                        }
                        if (toPop) {
                            final View v = mTouchingView;
                            runDisappearAnimation(v, 200, new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);
                                    // Hidden with translation reset, so canRunAnimator passes and
                                    // later updates treat the column as hidden.
                                    v.setVisibility(INVISIBLE);
                                    v.setTranslationX(0);
                                }
                            });
                        } else {
                            // Springs back to translation 0 over 400 ms with overshoot.
                            ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(
                            		mTouchingView, 
                            		PropertyValuesHolder.ofFloat("translationX", mTouchingView.getTranslationX(), 0));
                            anim.setDuration(400);
                            anim.setInterpolator(new OvershootInterpolator());
                            anim.start();
                        }
                    } else {
                        ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(
                        		mTouchingView, 
                        		PropertyValuesHolder.ofFloat("translationX", mTouchingView.getTranslationX(), 0));
                        anim.setDuration(400);
                        anim.setInterpolator(new OvershootInterpolator());
                        anim.start();
                    }
                }
                // Cleared so the next gesture must pick its column again.
                mTouchingView = null;
                break;
            case MotionEvent.ACTION_MOVE:
                // This path covers gestures that reached this view at DOWN because no child
                // consumed them, so onInterceptTouchEvent never chose a column.
                if (null == mTouchingView && Math.abs(mXdown - (int) ev.getX()) > mTouchSlop) {
                    mTouchingView = findTouchingView(mXdown);
                }
                if (null != mTouchingView && Math.abs((int) ev.getX() - mXmove) > 0) {
                    mLastDelta = (int) ev.getX() - mXmove;
                    mXmove = (int) ev.getX();
                    // Translation tracks absolute travel from the down point, so dragging left
                    // gives a negative offset that ACTION_UP springs back.
                    mTouchingView.setTranslationX((int) ev.getX() - mXdown);
                    handled = true;
                }
                break;
            default:
                break;
        }
        return handled;
    }

	/**
	 * Only stores the values; they reach the adapters only when setAdpter is called afterwards.
	 */
	public void setSubject(String tmSubject, String stage) {
		msub=tmSubject;
		mStage=stage;
		
	}

	@Override
	public int getTwoSel() {
		
		return twoSelectPos;
	}
	/**
	 * Posted to the view's message queue, so it can be called from any thread. It refreshes the
	 * second and third columns and skips any adapter not yet created by setAdpter.
	 */
	public void notifyDataSetChanged(){
		post(new Runnable() {
			@Override
			public void run() {
				if(twoadapter!=null){
					twoadapter.notifyDataSetChanged();
				}
				if(threeadapter!=null){
					threeadapter.notifyDataSetChanged();
				}
			}
		});
	}
}
